/*
 * Application subclass that sets up the app's services once per process. The constructor registers
 * WeChat platform keys, attachBaseContext then tries to stop the finalizer watchdog on older
 * Android versions, and onCreate stores the context and initializes xUtils, Umeng sharing and
 * analytics, JPush, Universal Image Loader and the image picker in that order.
 */
package com.prisano.hxk;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.prisano.hxk.update.ImageLoaderImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.xutils.x;

public class HxkApplication extends Application
{
    /**
     * Set in onCreate; getAppContext returns null to any caller that runs before it.
     */
    private static Context appContext;

    /**
     * Runs when the system instantiates the application, before attachBaseContext and onCreate, so
     * the WeChat keys are registered before any Umeng setup.
     */
    public HxkApplication()
    {
        //微信 appid appsecret
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
    }

    public static Context getAppContext()
    {
        return appContext;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        appContext = this;

        //XUtils3初始化
        x.Ext.init(this);

        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);

        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        JPushInterface.init(this);

        // Universal Image Loader's singleton must be initialized before use; this gives it default
        // settings for the whole process.
        initImageLoader();

        initImagePicker();
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Called here so the watchdog is handled before onCreate does any setup.
        disableFinalizerWatchdog();
    }

    private void initImageLoader(){
        // 初始化图片加载器
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

    }

    /**
     * 图片选择器
     */
    private void initImagePicker(){

        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new ImageLoaderImpl());
        imagePicker.setShowCamera(false);                  //显示拍照按钮
        imagePicker.setCrop(false);                  //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                  //是否按矩形区域保存
        imagePicker.setSelectLimit(9);             //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);          //裁剪框的形状
        imagePicker.setFocusWidth(800);                    //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                   //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                 //保存文件的宽度。单位像素
        // Output height in pixels, paired with the 1000 px width above.
        imagePicker.setOutPutY(1000);
    }

    /**
     * 通过反射停止 FinalizerWatchdogDaemon
     */
    private void disableFinalizerWatchdog()
    {
        // Only below Android 9 (API 28) is anything attempted; on newer versions this returns at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return;
        try
        {
            // Reads the static INSTANCE of the hidden FinalizerWatchdogDaemon by reflection; if
            // the class or field is absent, the outer catch prints the error and startup goes on.
            Class<?> daemonClass = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field instanceField = daemonClass.getDeclaredField("INSTANCE");
            instanceField.setAccessible(true);
            Object daemon = instanceField.get(null);
            try
            {
                // First attempt: clear the thread field declared in the daemon's superclass.
                Field threadField = daemonClass.getSuperclass().getDeclaredField("thread");
                threadField.setAccessible(true);
                threadField.set(daemon, null);
            } catch (Throwable e)
            {
                e.printStackTrace();
                try
                {
                    // Fallback when the field cannot be cleared: call the superclass stop method
                    // on the same instance.
                    Method stopMethod = daemonClass.getSuperclass().getDeclaredMethod("stop");
                    stopMethod.setAccessible(true);
                    stopMethod.invoke(daemon);
                } catch (Throwable e1)
                {
                    e1.printStackTrace();
                }
            }
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
    }
}
