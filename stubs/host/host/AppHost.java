/*
 * The start's host: runs the app under Robolectric as the phone would (HxkApplication, then
 * Act_Main with storage permission granted at its prompt), with the backend stand-in in this JVM.
 * It then reads bridge calls, one a line (the method name, then its arguments: for two, one word
 * and the rest of the line), calls that @JavascriptInterface method on the activity as the page
 * would, and prints each script the app evaluates, each activity it starts, each dialog it shows
 * and each method's return value. End of input ends it. Started by stubs/start.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.prisano.hxk.ui.Act_Main;

import backend.BackendServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
    private int dialogsShown;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        BackendServer.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        BackendServer.start();
        File sdCard = new File("target/sdcard");
        Phone.mountSdCard(sdCard);
        System.out.println("sd card: " + sdCard.getAbsolutePath() + " (photo folder HxkPic/)");
        Act_Main activity = Robolectric.buildActivity(Act_Main.class).setup().get();
        Phone.answerPermissionPrompt(true, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            String[] words = line.split("\\s+", 2);
            Method method = bridgeMethod(words[0]);
            if (method == null) {
                System.out.println("no bridge method " + words[0]);
                continue;
            }
            String rest = words.length > 1 ? words[1] : "";
            Object[] arguments;
            if (method.getParameterCount() == 0) {
                arguments = new Object[0];
            } else if (method.getParameterCount() == 1) {
                arguments = new Object[]{rest};
            } else {
                String[] two = rest.split("\\s+", 2);
                arguments = new Object[]{two[0], two.length > 1 ? two[1] : ""};
            }
            Object value = method.invoke(activity, arguments);
            if (method.getReturnType() != void.class) {
                System.out.println("return: " + value);
            }
            settle();
        }
    }

    private static Method bridgeMethod(String name) {
        for (Method method : Act_Main.class.getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(JavascriptInterface.class)) {
                return method;
            }
        }
        return null;
    }

    /** Lets the main looper and the network answers run, printing what the app does, until 1.5 s pass quietly (20 s at most). */
    private void settle() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 20000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 1500 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean printed = false;
            synchronized (RecordingWebView.scripts) {
                for (String script : RecordingWebView.scripts) {
                    System.out.println(script);
                    printed = true;
                }
                RecordingWebView.scripts.clear();
            }
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                System.out.println("activity: " + started.toUri(0));
                printed = true;
            }
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (; dialogsShown < dialogs.size(); dialogsShown++) {
                Dialog dialog = dialogs.get(dialogsShown);
                List<String> texts = new ArrayList<>();
                if (dialog.getWindow() != null) texts(dialog.getWindow().getDecorView(), texts);
                System.out.println("dialog: " + dialog.getClass().getSimpleName() + " " + texts);
                printed = true;
            }
            if (printed) quietSince = System.currentTimeMillis();
            Thread.sleep(20);
        }
    }

    private static void texts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
