/*
 * One-permission String arrays for storage read, storage write and camera, passed as the
 * permission lists that a request or check expects.
 */
package com.prisano.hxk.update;

import android.Manifest;

/**
 * 权限组，交给AndPermission申请或检查
 */
public class PermissionConstants {
    public static final class PermissionGroups {
        public static final String[] STORAGE_READ = {Manifest.permission.READ_EXTERNAL_STORAGE};
        public static final String[] STORAGE_WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        public static final String[] CAMERA = {Manifest.permission.CAMERA};
    }
}
