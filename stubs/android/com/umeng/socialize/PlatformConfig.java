/*
 * Stand-in for Umeng's social SDK (com.umeng.socialize, served by no registry; its login and
 * share services cannot be reached here). The platform keys are kept and not used.
 */
package com.umeng.socialize;

public class PlatformConfig {
    private static String weixinAppId;
    private static String weixinAppSecret;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }
}
