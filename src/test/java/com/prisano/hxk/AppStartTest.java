/*
 * Robolectric tests of the main screen's start-up around the storage permission prompt. Each test
 * builds Act_Main and answers the prompt through Phone. It then checks that the page loads in the
 * WebView or follows the refusal dialog, including the return from the app settings screen after
 * granting.
 */
package com.prisano.hxk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.prisano.hxk.ui.Act_Main;
import com.prisano.hxk.update.AppCache;

import cn.jpush.android.api.JPushInterface;
import host.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    @Test
    public void startLoadsIndexWithBridge() {
        Act_Main activity = Robolectric.buildActivity(Act_Main.class).setup().get();
        Phone.answerPermissionPrompt(true, STORAGE);
        WebView webView = activity.findViewById(R.id.webView);
        // Loading follows the answered prompt, so the test idles until the WebView reports a URL
        // before asserting it is the index page.
        Phone.idleUntil(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertEquals("https://app.example/site/index.html", shadowOf(webView).getLastLoadedUrl());
        // The bridge registered under the name JSInterface must be the activity itself.
        assertSame(activity, shadowOf(webView).getJavascriptInterface("JSInterface"));
        String regId = JPushInterface.getRegistrationID(activity);
        assertFalse(TextUtils.isEmpty(regId));
        // The push registration id must be non-empty and cached in AppCache.
        assertEquals(regId, AppCache.getInstance().getJgRegistrationId());
    }

    @Test
    public void storageRefusedShowsDialogAndCancelCloses() {
        Act_Main activity = Robolectric.buildActivity(Act_Main.class).setup().get();
        Phone.answerPermissionPrompt(false, STORAGE);
        Phone.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The refusal dialog is found by its title text, and its negative button must finish the
        // activity.
        assertEquals("权限申请失败", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Phone.idleUntil(activity::isFinishing);
    }

    @Test
    public void storageGrantedInSettingsLoadsTheIndexOnReturn() {
        ActivityController<Act_Main> controller = Robolectric.buildActivity(Act_Main.class).setup();
        Phone.answerPermissionPrompt(false, STORAGE);
        Phone.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button must start the app details settings screen. The test captures that
        // intent so it can deliver a result for it later.
        Intent settings = Phone.started(i -> Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(i.getAction()));
        controller.pause().stop();
        // Permission is granted while the activity is stopped, as if done in settings, so it is
        // already granted when the activity restarts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        controller.restart();
        // Settings returns a canceled result, so the test expects the index page to load from the
        // granted permission alone, not from the result code.
        shadowOf(controller.get()).receiveResult(settings, Activity.RESULT_CANCELED, null);
        controller.resume();
        WebView webView = controller.get().findViewById(R.id.webView);
        assertEquals("https://app.example/site/index.html", shadowOf(webView).getLastLoadedUrl());
    }
}
