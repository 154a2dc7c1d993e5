package com.dorrobex.shop.utils.roomutil.commondef;

/**
 * 当前用户的 IM 登录信息 of Chat/get_im_login_info.
 */
public class SelfAccountInfo {
}
