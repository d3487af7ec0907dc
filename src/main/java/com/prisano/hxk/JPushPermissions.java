package com.prisano.hxk;

public final class JPushPermissions
{
    public static final class Permissions
    {
        /**
         * The prefix is this app's package name com.prisano.hxk; change both together.
         */
        public static final String messagePermission = "com.prisano.hxk.permission.JPUSH_MESSAGE";
    }
}
