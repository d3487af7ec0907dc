/*
 * Part of the start's host (the phone's side under Robolectric, not the app): a WebView shadow
 * that keeps every script the app evaluates in the page, in order, where Robolectric keeps only
 * the last. Like a phone's WebView, it refuses a call from any thread but the main one.
 */
package host;

import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    public static final List<String> scripts = Collections.synchronizedList(new ArrayList<String>());

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("A WebView method was called on thread '" + Thread.currentThread().getName() + "'");
        }
        scripts.add(script);
        super.evaluateJavascript(script, callback);
    }
}
