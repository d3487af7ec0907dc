/*
 * Stand-in for Umeng's analytics (MobclickAgent). The served Umeng AAR does not pass the JVM's
 * bytecode verifier, so it cannot run here; analytics calls do nothing.
 */
package com.umeng.analytics;

public class MobclickAgent {
    public enum PageMode {
        AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
