/*
 * Data of the current user, including the chat password in name, a uid and tokens. location starts
 * as a new RegionCombination rather than null, and there is no setter to replace it.
 */
package com.dorrobex.shop.entity;

import com.dorrobex.shop.model.RegionCombination;
import com.dorrobex.shop.model.Token;

/**
 * 当前用户. name holds the chat password.
 */
public class User {

    private String username;
    /**
     * Holds the chat password, not a display name.
     */
    private String name;
    /**
     * Has no setter, so only a parser that sets fields by name can fill it.
     */
    private String uid;
    private String wxToken;
    private Token token;
    private RegionCombination location = new RegionCombination();

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public String getWxToken() {
        return wxToken;
    }

    public void setWxToken(String wxToken) {
        this.wxToken = wxToken;
    }

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public RegionCombination getLocation() {
        return location;
    }
}
