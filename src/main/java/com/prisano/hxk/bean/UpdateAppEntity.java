/*
 * Holds the server's reply to the version check: an AppInfo with the update flag, the kind of
 * update, the download URL, the prompt and a reminder interval. UpdateManager reads it only
 * through the getters, shows a dialog when isUpdate is true, and picks its branch from updateType.
 * It uses scn for plain updates and interVals with intervalUnit for interval reminders.
 */
package com.prisano.hxk.bean;

public class UpdateAppEntity extends BaseEntity {

    private AppInfo app;

    public AppInfo getApp() {
        return app;
    }

    public static class AppInfo {
        private String versionName;
        private int scn;//This is not real version name, but to identify the common update version.
        private int updateType;//1：普通更新；2：按间隔提醒的更新；3：取消则关闭应用
        private String prompt;
        private String url;
        private int interVals;
        private String intervalUnit;
        private boolean update;

        public String getVersionName() {
            return versionName;
        }

        public int getScn() {
            return scn;
        }

        public int getUpdateType() {
            return updateType;
        }

        public String getPrompt() {
            return prompt;
        }

        public String getUrl() {
            return url;
        }

        public int getInterVals() {
            return interVals;
        }

        public String getIntervalUnit() {
            return intervalUnit;
        }

        public boolean isUpdate() {
            return update;
        }
    }
}
