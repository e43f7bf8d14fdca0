package stubs.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvivel.qmy.R;
import com.syvivel.qmy.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.stream.Collectors;

import stubs.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the Android device and its launcher, which can't be had here (the start, not a
 * test). It starts the backend replacement on this machine, points the app at it through the
 * qmy.base.url setting, launches SplashActivity as the launcher would (Robolectric creates
 * MainApplication first), lets the countdown run to the home BrowserActivity, prints each screen
 * it passes through and saves a PNG of it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    private final File screens = new File("target/screens");
    private int shot;

    @Test
    public void start() throws Exception {
        // The build reserves backend.port and sets qmy.base.url to it (pom.xml).
        BackendServer.start(Integer.getInteger("backend.port"));
        screens.mkdirs();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch).create();
        Activity splash = controller.get();
        TextView jump = splash.findViewById(R.id.jump);
        System.out.println("  " + jump.getText());
        controller.start().postCreate(null).resume().visible();
        // The ad and the menu come from the backend on OkHttp's threads; their results are posted
        // to the main looper, which runs here only when idled.
        ImageView ad = splash.findViewById(R.id.iv_advertisement);
        for (int i = 0; i < 100 && ad.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        save(splash, "splash");
        CharSequence shown = jump.getText();
        System.out.println("  " + shown);
        while (!splash.isFinishing()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (!splash.isFinishing() && !shown.equals(jump.getText())) {
                shown = jump.getText();
                System.out.println("  " + shown);
            }
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        while (next != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Bundle extras = next.getExtras();
            System.out.println(type.getSimpleName() + " started with " + extras.keySet().stream()
                    .map(key -> key + "=" + extras.get(key)).collect(Collectors.joining(", ")));
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            save(activity, type.getSimpleName());
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    private void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getSimpleName() + " -> " + file);
    }
}
