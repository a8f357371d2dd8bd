package kr.co.valsator.navi.mediasharing;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.time.Duration;

import kr.co.valsator.navi.mediasharing.data.BookingManager;
import kr.co.valsator.navi.mediasharing.data.NetLinkManager;
import kr.co.valsator.navi.mediasharing.util.AppToast;
import kr.co.valsator.navi.mediasharing.util.net.TcpClientManager;

/**
 * Gives each test a fresh phone: what a real phone always has (the app's signature) and none of
 * the link state a previous test left in the app's singletons.
 */
public class AppTestSupport {

    public static Application freshPhone() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = Shadows.shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName());
        // Replaces any signature list on each call, so every test sees the same one.
        info.signatures = new Signature[]{new Signature("3082010a0282010100c4")};
        // 11 and 13 are the WifiManager AP states for disabled and enabled; every test starts with
        // the hotspot off.
        WifiApShadow.state = 11;
        NetLinkManager.hotspotEnabled = false;
        NetLinkManager.mirroring = false;
        NetLinkManager.serverRunning = false;
        NetLinkManager.broadcasting = false;
        NetLinkManager.projectionIntent = null;
        NetLinkManager.captureMode = 2;
        TcpClientManager.getInstance().clearClients();
        kr.co.valsator.navi.mediasharing.data.MirroringService.session = null;
        // Nulls the static instance fields so the next getInstance builds a new object; a renamed
        // field fails every test here.
        clear(NetLinkManager.class, "instance");
        clear(BookingManager.class, "instance");
        clear(AppToast.class, "instance");
        return app;
    }

    private static void clear(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            // Allows the write whatever the field's access.
            field.setAccessible(true);
            // Null target, as the fields are static.
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void idle(long millis) {
        // Runs main-looper tasks due within this many ms of looper time; no real time passes.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The hotspot the user turned on: WifiManager reports AP state 13. */
    public static void hotspotOn(Application app) {
        WifiApShadow.state = 13;
    }

    /** What a phone's ActivityManager reports as its running task: this screen on top. */
    public static void onTop(Application app, Class<?> screen) {
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = new android.content.ComponentName(app, screen);
        Shadows.shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
    }

    /** Runs the main looper in step with real time until the condition holds, at most about 20 s. */
    public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 100 ms: about 20 s. The sleep lets worker threads progress; idle runs what
        // they posted.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle(100);
        }
        // Checks once more, so a condition that turns true in the last round still counts.
        return condition.getAsBoolean();
    }

    /** Turns the link off as the app does, so the next test finds its ports free. */
    public static void linkDown(Application app) {
        // Stop before reset, in the app's own order.
        NetLinkManager.getInstance().stopNetLink();
        NetLinkManager.getInstance().reset(app);
    }

    /** Login screen with the hotspot on, link button tapped, unit connected: the main screen opens. */
    public static kr.co.valsator.navi.mediasharing.ui.view.LoginActivity linkFromLogin(Application app,
            standin.NaviUnitStandIn unit) throws Exception {
        hotspotOn(app);
        kr.co.valsator.navi.mediasharing.ui.view.LoginActivity login = org.robolectric.Robolectric
                .buildActivity(kr.co.valsator.navi.mediasharing.ui.view.LoginActivity.class).setup().get();
        // On top before the click, as the screen a user taps would be.
        onTop(app, kr.co.valsator.navi.mediasharing.ui.view.LoginActivity.class);
        login.findViewById(R.id.ib_login_link_on).performClick();
        // The unit comes up only after the link is switched on.
        unit.start(10000);
        // Fails the test if no screen starts within about 20 s.
        org.junit.Assert.assertTrue(await(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null));
        return login;
    }

    /** Taps a row of the list in a dialog, as a finger would. */
    public static void tapRow(android.app.Dialog dialog, int row) {
        // Lets the list lay out its rows first; getChildAt returns null for a row not laid out.
        idle(10);
        android.view.ViewGroup list = find(dialog.getWindow().getDecorView(), android.support.v7.widget.RecyclerView.class);
        android.view.View child = list.getChildAt(row);
        // Aims at the row's centre, e.g. a row from 0 to 100 high is hit at y 50.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Up 10 ms after down: a tap, well short of a long press.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The buttons a CustomDialog shows, in order. */
    public static android.view.ViewGroup dialogButtons(android.app.Dialog dialog) {
        android.view.ViewGroup content = dialog.findViewById(android.R.id.content);
        // The root is child 0 of the content; the buttons row is its child 1, after the messages,
        // as CustomDialog adds them.
        return (android.view.ViewGroup) ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(1);
    }

    /**
     * Depth-first; returns the first match in child order, or null.
     */
    static <T extends android.view.View> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
