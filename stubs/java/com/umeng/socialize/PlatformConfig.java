// Stand-in for the UMeng social share SDK (com.umeng.socialize.PlatformConfig): only its nested Platform type.
package com.umeng.socialize;

/**
 * Per-platform share settings.
 */
public class PlatformConfig {

    /** One configured platform. */
    public static class Platform {
    }
}
