/*
 * Part of the start's host (the phone's side under Robolectric, not the app), used by the tests
 * too: what the phone and its user do around the app.
 */
package host;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.yanzhenjie.permission.bridge.BridgeActivity;

import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

public class Phone {
    /** Mounts an SD card at the given folder, as a phone with one has. */
    public static void mountSdCard(File folder) {
        folder.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(folder.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Lets the main looper run until the condition holds, 10 s at most. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the app to evaluate a script that starts with javascript:prefix, and returns it. */
    public static String script(String prefix) {
        String[] found = new String[1];
        idleUntil(() -> {
            synchronized (RecordingWebView.scripts) {
                for (String s : RecordingWebView.scripts) {
                    if (s.startsWith("javascript:" + prefix)) found[0] = s;
                }
            }
            return found[0] != null;
        });
        RecordingWebView.scripts.clear();
        return found[0];
    }

    /** Waits for the app to start an activity that matches, passing over the others it starts, and returns its intent. */
    public static Intent started(Predicate<Intent> which) {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && which.test(next)) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    /** Answers AndPermission's runtime prompt as the user would. */
    public static void answerPermissionPrompt(boolean grant, String... permissions) {
        Application app = RuntimeEnvironment.getApplication();
        Intent bridge = started(i -> i.getComponent() != null && BridgeActivity.class.getName().equals(i.getComponent().getClassName()));
        BridgeActivity activity = Robolectric.buildActivity(BridgeActivity.class, bridge).setup().get();
        if (grant) {
            shadowOf(app).grantPermissions(permissions);
        } else {
            shadowOf(app).denyPermissions(permissions);
        }
        activity.onRequestPermissionsResult(1, permissions, new int[permissions.length]);
    }
}
