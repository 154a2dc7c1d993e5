package com.dorrobex.shop.test;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.baby.shop.LocationEvent";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "qinqinbaby";
  public static final int VERSION_CODE = 155;
  public static final String VERSION_NAME = "3.5.5";
}
