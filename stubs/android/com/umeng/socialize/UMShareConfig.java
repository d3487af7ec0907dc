/*
 * Stand-in for Umeng's social SDK (com.umeng.socialize, served by no registry; its login and
 * share services cannot be reached here). Holds the one option the app sets.
 */
package com.umeng.socialize;

public class UMShareConfig {
    private boolean needAuthOnGetUserInfo;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean needAuth) {
        this.needAuthOnGetUserInfo = needAuth;
        return this;
    }
}
