/*
 * A single Robolectric test walks the app from its launcher screen to the main screen and saves a
 * 480x800 PNG of each screen and of the link guide. A local place search service runs for the
 * whole walk. follow turns each started intent into the next activity and marks it as the top
 * task. snapshot lays out and draws a view into a bitmap.
 */
package kr.co.valsator.navi.mediasharing;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

import kr.co.valsator.navi.mediasharing.ui.view.LaunchScreenActivity;
import standin.PlaceSearchService;

/**
 * The app's start (README): launches LaunchScreenActivity as a phone's launcher would, follows the
 * screens it opens, each as the phone's top running task, and writes a PNG of each to target/. With
 * -Dnavi=link the login screen links to a navigation-unit stand-in already running (NaviUnitStandIn);
 * otherwise the pass button is used.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = AppTestSupport.freshPhone();
        PlaceSearchService search = new PlaceSearchService();
        // Started before the first screen so search requests have a server; the finally block
        // stops it even when a step fails.
        search.start(PlaceSearchService.PORT);
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(app, LaunchScreenActivity.class);
            Activity screen = Robolectric.buildActivity(LaunchScreenActivity.class, launcher).setup().get();
            AppTestSupport.idle(100);
            snapshot(screen, "1-splash");
            // Removes the intent started before the permission answer from the queue, so the later
            // follow picks up the screen started after it.
            Shadows.shadowOf(screen).getNextStartedActivity();
            String[] asked = Shadows.shadowOf(screen).getLastRequestedPermission().requestedPermissions;
            Shadows.shadowOf(app).grantPermissions(asked);
            // Answers request code 1 with four grant results of 0,
            // PackageManager.PERMISSION_GRANTED.
            screen.onRequestPermissionsResult(1, asked, new int[]{0, 0, 0, 0});
            // Advances the main looper 3.1 s of simulated time so messages posted with delays up
            // to that long are delivered.
            AppTestSupport.idle(3100);

            screen = follow(screen);
            snapshot(screen, "2-login");
            if ("link".equals(System.getProperty("navi"))) {
                AppTestSupport.hotspotOn(app);
                screen.findViewById(R.id.ib_login_link_on).performClick();
                snapshot(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "3-link-guide");
                // Polls at most 120 times, each waiting 250 ms of real time and 500 ms of looper
                // time, so the link gets about 30 s of real time to open the next screen.
                for (int i = 0; i < 120 && Shadows.shadowOf(screen).peekNextStartedActivity() == null; i++) {
                    Thread.sleep(250);
                    AppTestSupport.idle(500);
                }
            } else {
                screen.findViewById(R.id.ib_login_link_pass).performClick();
            }
            screen = follow(screen);
            AppTestSupport.idle(1000);
            snapshot(screen, "4-main");
        } finally {
            search.stop();
        }
    }

    private Activity follow(Activity from) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        try {
            // Loads the started class by its name; asSubclass throws ClassCastException if it is
            // not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Marked as the running top task before it is built, so screen code that asks
            // ActivityManager sees itself on top.
            AppTestSupport.onTop(from.getApplication(), type);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void snapshot(Activity activity, String name) throws IOException {
        snapshot(activity.getWindow().getDecorView(), name);
    }

    private void snapshot(View root, String name) throws IOException {
        // EXACTLY specs force 480x800 whatever the content wants, matching the bitmap so the
        // drawing fills it.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative, so target/ must exist under the working directory or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + name + ": target/" + name + ".png");
    }
}
