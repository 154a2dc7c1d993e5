/*
 * A chat user whose name reaches EaseUser already lower-cased; a null name throws
 * NullPointerException.
 */
package com.dorrobex.shop.bean;

import com.hyphenate.easeui.domain.EaseUser;

public class RobotUser extends EaseUser{

    public RobotUser(String username) {
        super(username.toLowerCase());
    }
}
