package com.dorrobex.shop.event;

/**
 * Posted when the wxtoken has been refreshed.
 */
public class WxTokenEvent {
}
