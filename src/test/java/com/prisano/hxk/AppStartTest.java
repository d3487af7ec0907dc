package com.prisano.hxk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.text.TextUtils;
import android.webkit.WebView;

import com.prisano.hxk.ui.Act_Main;
import com.prisano.hxk.update.AppCache;

import host.Phone;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startLoadsIndexWithBridge() {
        Act_Main activity = Robolectric.buildActivity(Act_Main.class).setup().get();
        Phone.answerPermissionPrompt(true, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebView webView = activity.findViewById(R.id.webView);
        Phone.idleUntil(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertEquals("https://app.example/site/index.html", shadowOf(webView).getLastLoadedUrl());
        assertSame(activity, shadowOf(webView).getJavascriptInterface("JSInterface"));
        String regId = JPushInterface.getRegistrationID(activity);
        assertFalse(TextUtils.isEmpty(regId));
        assertEquals(regId, AppCache.getInstance().getJgRegistrationId());
    }
}
