package com.dorrobex.shop.model;

/**
 * 合伙人信息 of Partner/getPartnerCode; nothing reads its content.
 */
public class Partner {
}
