/*
 * Drives the main activity's JavaScript bridge methods under Robolectric and checks what each one
 * hands back to the page, either as a return value or as a javascript: callback string read
 * through Phone.script. Each test starts from an Act_Main made by TestApp.startMain in setUp.
 * Activities it launches are read back with Phone.started, which takes a predicate over the
 * started intents. The tests cover page navigation and the back key, local storage, push
 * registration, the clipboard, WeChat calls with and without the app, and saving a backend picture
 * to the album.
 */
package com.prisano.hxk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prisano.hxk.ui.Act_Main;
import com.prisano.hxk.ui.Act_WebView;
import com.prisano.hxk.update.AppCache;
import com.prisano.hxk.update.SystemUtils;
import com.prisano.hxk.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import host.Phone;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * Set by setUp before every test, so each test works on its own activity and page.
     */
    private Act_Main activity;

    @Before
    public void setUp() throws Exception {
        activity = TestApp.startMain();
    }

    @Test
    public void pagesOpenAndBackAsksThePage() {
        // openNewPage does not load the URL in the current view. It starts Act_WebView, and that
        // intent is then built into a real activity so the first URL its own WebView loads can be
        // checked.
        activity.openNewPage("https://app.example/site/next.html");
        Intent page = Phone.started(i -> true);
        assertEquals(Act_WebView.class.getName(), page.getComponent().getClassName());
        Act_WebView next = Robolectric.buildActivity(Act_WebView.class, page).setup().get();
        WebView nextView = next.findViewById(R.id.webView);
        assertEquals("https://app.example/site/next.html", shadowOf(nextView).getLastLoadedUrl());

        WebView webView = activity.findViewById(R.id.webView);
        // only the site's own pages stay in the WebView with the bridge, and no plain-HTTP parts load in them
        for (WebView view : new WebView[]{webView, nextView}) {
            WebViewClient client = shadowOf(view).getWebViewClient();
            // A same-site URL returns false, so the WebView loads it itself. A host that only
            // carries the site's name in its path still counts as elsewhere: it is overridden and
            // handed to an ACTION_VIEW intent with that URI as data.
            assertFalse(client.shouldOverrideUrlLoading(view, "https://app.example/site/other.html"));
            assertTrue(client.shouldOverrideUrlLoading(view, "https://elsewhere.example/app.example"));
            assertEquals(Uri.parse("https://elsewhere.example/app.example"), Phone.started(i -> Intent.ACTION_VIEW.equals(i.getAction())).getData());
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
        }
        // With history available, the back key does not go back at once. The activity first
        // evaluates isCloseApp() in the page and waits for the page's answer.
        shadowOf(webView).setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:isCloseApp()", shadowOf(webView).getLastEvaluatedJavascript());
        // An answer of "false" makes the activity call goBack exactly once and stay open. A later
        // "true" finishes it.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedValues() {
        // Saving and deleting both report true, and a key that is no longer stored reads back as
        // the empty string, not null.
        assertTrue(activity.saveLocalStorageValue("k", "v"));
        assertEquals("v", activity.getLocalStorageValue("k"));
        assertTrue(activity.deleteLocalStorageValue("k"));
        assertEquals("", activity.getLocalStorageValue("k"));
    }

    @Test
    public void pushRegistrationReachesThePageAndAnOpenedNotificationStartsMain() {
        // The id is read from the JPush SDK itself, so the expected JSON matches whatever id the
        // test environment gives. appType is fixed at "2".
        String regId = JPushInterface.getRegistrationID(activity);
        assertEquals("{\"jgRegId\":\"" + regId + "\",\"appType\":\"2\"}", activity.getJgRegIdAndAppType());
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE).setPackage(activity.getPackageName());
        // The register broadcast updates AppCache asynchronously, so the test idles until the new
        // id appears before it goes on.
        activity.sendBroadcast(new Intent(push).putExtra(JPushInterface.EXTRA_EVENT, JPushInterface.EVENT_REGISTER).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "newId"));
        Phone.idleUntil(() -> "newId".equals(AppCache.getInstance().getJgRegistrationId()));
        // Clears the recorded starts, so the only activity counted afterwards is the one the
        // notification-opened event launches.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        activity.sendBroadcast(new Intent(push).putExtra(JPushInterface.EXTRA_EVENT, JPushInterface.EVENT_NOTIFICATION_OPENED));
        Intent started = Phone.started(i -> true);
        assertEquals(Act_Main.class.getName(), started.getComponent().getClassName());
        // The receiver starts Act_Main from a non-activity context, which Android only allows with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void clipboard() {
        // An empty string is refused with false. paste returns the text that was copied last.
        assertFalse(activity.copy(""));
        assertTrue(activity.copy("hello"));
        assertEquals("hello", activity.paste());
    }

    @Test
    public void weChatWithoutTheApp() {
        // WeChat is not installed here, so every WeChat call below answers the page at once
        // through its callback instead of opening WeChat.
        assertFalse(activity.isInstalledWX());
        // Valid pay JSON and unparsable text give the same status '0' with the same message, each
        // tagged with the caller's order id.
        activity.wxPayOrderWithPayInfo("p1", "{\"appId\":\"wx1\",\"prepayId\":\"pp\"}");
        assertEquals("javascript:wxPayOrderCallback('p1', '0', '支付失败')", Phone.script("wxPayOrderCallback"));
        activity.wxPayOrderWithPayInfo("p2", "not json");
        assertEquals("javascript:wxPayOrderCallback('p2', '0', '支付失败')", Phone.script("wxPayOrderCallback"));
        activity.getWxUserInfo();
        assertEquals("javascript:wxUserInfoCallback('')", Phone.script("wxUserInfoCallback"));
        // Sharing answers '0' whether the image URL is absolute or relative.
        activity.wxShare("{\"type\":\"1\",\"url\":\"https://app.example/site/a.html\",\"title\":\"t\",\"content\":\"c\",\"imgUrl\":\"https://app.example/a.png\"}");
        assertEquals("javascript:wxShareCallback('0')", Phone.script("wxShareCallback"));
        activity.wxShare("{\"type\":\"1\",\"url\":\"https://app.example/site/a.html\",\"title\":\"t\",\"content\":\"c\",\"imgUrl\":\"a.png\"}");
        assertEquals("javascript:wxShareCallback('0')", Phone.script("wxShareCallback"));
    }

    @Test
    public void payResultFromWeChatReachesThePage() {
        // No pay request was started in this test, so the value startWxPay would have set is put
        // in place by hand.
        SystemUtils.wxPayCallbackAction = "com.wxCallback.Act_Main"; // what startWxPay sets once WeChat opens
        PayResp resp = new PayResp();
        resp.errCode = 0;
        // Builds the message WeChat sends back. It targets WXPayEntryActivity and carries the
        // SDK's token key and the serialized PayResp in its bundle, so MMessageActV2.send starts
        // that activity.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://pay";
        args.bundle = new Bundle();
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        resp.toBundle(args.bundle);
        MMessageActV2.send(activity, args);
        Intent fromWeChat = Phone.started(i -> true);
        assertEquals(new ComponentName(activity, WXPayEntryActivity.class), fromWeChat.getComponent());
        // The entry activity handles the response during setup and finishes. errCode 0 reaches the
        // page as status '1' with the success message.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get();
        assertTrue(entry.isFinishing());
        assertTrue(Phone.script("wxPayOrderCallback").endsWith("'1', '支付成功')"));
    }

    @Test
    public void savePictureFromTheBackend() throws Exception {
        // backend.dir is the folder the backend serves files from, so a copy written to
        // files/saved.png is what the /files/saved.png URL below returns.
        File stored = new File(System.getProperty("backend.dir"), "files/saved.png");
        Files.copy(new File("src/main/res/drawable/ic_default_image.png").toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
        activity.saveImgToAlbum("https://api.example/files/saved.png");
        assertEquals("javascript:saveImageCallback('1')", Phone.script("saveImageCallback"));
        // Exactly one file lands in the HxkPic folder on the test SD card.
        assertEquals(1, new File(TestApp.sdCard, "HxkPic").list().length);
        // A file: URL is not saved, and the page is told '0'.
        activity.saveImgToAlbum("file:///sdcard/a.png");
        assertEquals("javascript:saveImageCallback('0')", Phone.script("saveImageCallback"));
    }
}
