/*
 * Parcelable wrapper around one image file path, so selections can travel back in an Intent as a
 * parcelable list. It defines no equals, so list lookups such as the grid's selection check match
 * by instance, not by path.
 */
package com.lzy.imagepicker.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描    述：图片信息
 */
public class ImageItem implements Parcelable
{
    public String path;       //图片的路径

    public ImageItem()
    {
    }

    protected ImageItem(Parcel in)
    {
        this.path = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.path);
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>()
    {
        @Override
        public ImageItem createFromParcel(Parcel source)
        {
            return new ImageItem(source);
        }

        @Override
        public ImageItem[] newArray(int size)
        {
            return new ImageItem[size];
        }
    };
}
