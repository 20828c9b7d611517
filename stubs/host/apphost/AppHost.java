/*
 * Stand-in for Android as the app's host (the app runs in Robolectric here). It starts the stand-in
 * API server, launches the manifest's launcher activity, lets the main looper and the clock run
 * (the app's own timers and callbacks; nothing is tapped or typed), follows each activity the app
 * starts, and prints every screen it reaches, at its app time, with its visible texts, dialogs and
 * toasts, until nothing has changed for 10 s of app time. Run it with the README's start command.
 */
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import apiserver.ApiServer;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        ApiServer server = new ApiServer(new File("stubs/server"));
        server.start();
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity current = start(launch);
            String shown = "";
            long startTime = SystemClock.uptimeMillis();
            long quietSince = startTime;
            while (SystemClock.uptimeMillis() - quietSince < 10000) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    current = start(next);
                }
                String screen = describe(current);
                if (!screen.equals(shown)) {
                    System.out.printf("%.1f s %s%n", (SystemClock.uptimeMillis() - startTime) / 1000.0, screen);
                    shown = screen;
                    quietSince = SystemClock.uptimeMillis();
                }
            }
        } finally {
            server.stop();
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String describe(Activity activity) {
        StringBuilder screen = new StringBuilder("[" + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? ", finished" : "") + "]");
        texts(activity.getWindow().getDecorView(), screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screen.append("\n  dialog:");
            texts(dialog.getWindow().getDecorView(), screen);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            screen.append("\n  toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        return screen.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString();
            if (text.isEmpty() && view instanceof EditText && textView.getHint() != null) {
                text = "[" + textView.getHint() + "]";
            }
            if (!text.isEmpty()) {
                out.append("\n  ").append(text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
