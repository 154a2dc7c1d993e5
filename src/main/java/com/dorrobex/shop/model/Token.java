/*
 * Holds the API access values: token, interface id, key and partner uid. It has getters only, so a
 * JSON parser fills it; code elsewhere reads them to build signed requests.
 */
package com.dorrobex.shop.model;

/**
 * 接口令牌: sign = md5(interfaceid + mtime + key).
 */
public class Token {

    private String token;
    private String interfaceid;
    private String key;
    private String partneruid;

    public String getToken() {
        return token;
    }

    public String getInterfaceid() {
        return interfaceid;
    }

    public String getKey() {
        return key;
    }

    public String getPartneruid() {
        return partneruid;
    }
}
