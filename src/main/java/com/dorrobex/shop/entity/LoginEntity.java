package com.dorrobex.shop.entity;

/**
 * 登录结果 of User/userlogin; nothing reads its content.
 */
public class LoginEntity {
}
