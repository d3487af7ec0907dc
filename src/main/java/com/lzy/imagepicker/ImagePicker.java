/*
 * Process-wide picker settings held in one lazily created instance. The grid screen reads the
 * image loader and the selection limit from it, and the other fields hold cropping, camera and
 * output options with their defaults. Callers set it up through the setters before a picker screen
 * opens. getImageLoader has no default, so a loader must be set before any image is displayed.
 */
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

/**
 * 描    述：图片选择的设置，单例
 */
public class ImagePicker
{
    private static ImagePicker mInstance;

    private ImageLoader imageLoader;
    private boolean showCamera = true;
    private boolean crop = true;
    private boolean isSaveRectangle = false;
    /**
     * Maximum number of images the grid lets the user pick. With the default of 9, a tenth new
     * pick shows a toast instead of being added.
     */
    private int selectLimit = 9;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    private int focusWidth = 280;
    private int focusHeight = 280;
    private int outPutX = 800;
    private int outPutY = 800;

    private ImagePicker()
    {
    }

    public static ImagePicker getInstance()
    {
        // The null check is repeated inside the lock, so two threads that both saw null still
        // create only one instance.
        if (mInstance == null)
        {
            synchronized (ImagePicker.class)
            {
                if (mInstance == null)
                {
                    mInstance = new ImagePicker();
                }
            }
        }
        return mInstance;
    }

    public ImageLoader getImageLoader()
    {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader)
    {
        this.imageLoader = imageLoader;
    }

    public void setShowCamera(boolean showCamera)
    {
        this.showCamera = showCamera;
    }

    public void setCrop(boolean crop)
    {
        this.crop = crop;
    }

    public void setSaveRectangle(boolean isSaveRectangle)
    {
        this.isSaveRectangle = isSaveRectangle;
    }

    public int getSelectLimit()
    {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit)
    {
        this.selectLimit = selectLimit;
    }

    public void setStyle(CropImageView.Style style)
    {
        this.style = style;
    }

    public void setFocusWidth(int focusWidth)
    {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight)
    {
        this.focusHeight = focusHeight;
    }

    public void setOutPutX(int outPutX)
    {
        this.outPutX = outPutX;
    }

    public void setOutPutY(int outPutY)
    {
        this.outPutY = outPutY;
    }
}
