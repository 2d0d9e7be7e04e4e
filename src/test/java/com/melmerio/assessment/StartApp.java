package com.melmerio.assessment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README "Start"; `mvn -q test -Pstart`): the host's part only. The stand-in
 * server runs and env is "debug" (AppTestCase); the manifest's launcher activity is built, and each
 * activity it opens is followed: the main looper is idled, started services are run as the system
 * would, and each screen's activity and visible texts are printed and its PNG written under
 * target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new File("target/screens").mkdirs();
        // Started twice: the second start shows the splash ad that the first one downloaded.
        for (String start : new String[]{"first", "second"}) {
            System.out.println(start + " start");
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            for (int n = 1; intent != null; n++) {
                Activity activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                // First the screen settles (answers from the server arrive in real time), then the
                // clock runs on until it opens the next screen or ten seconds pass.
                intent = follow(app, 100, 0);
                show(start + "-" + n, activity);
                if (intent == null) {
                    intent = follow(app, 100, 100);
                }
            }
        }
    }

    /** Idles the main looper and runs started services for the given rounds; the next activity started, or null. */
    private static Intent follow(Application app, int rounds, long clockStep) throws Exception {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockStep));
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                Class<? extends Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                if (IntentService.class.isAssignableFrom(cls)) {
                    Robolectric.buildIntentService(cls.asSubclass(IntentService.class), service).create().handleIntent();
                } else {
                    Robolectric.buildService(cls, service).create().startCommand(0, 1);
                }
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static void show(String n, Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(decor, texts);
        String name = activity.getClass().getSimpleName();
        System.out.println("  screen " + n + ": " + activity.getClass().getName() + "\n    texts: " + texts);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screens", n + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("    png: " + png);
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
