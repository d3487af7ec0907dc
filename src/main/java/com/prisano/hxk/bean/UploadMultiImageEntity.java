/*
 * Batch image upload response; getList returns a new empty list when none was parsed, so it never
 * returns null.
 */
package com.prisano.hxk.bean;

import java.util.ArrayList;

public class UploadMultiImageEntity extends BaseEntity {
    private ArrayList<String> list;

    public ArrayList<String> getList() {
        if (list == null) {
            return new ArrayList<>();
        } else {
            return list;
        }
    }
}
