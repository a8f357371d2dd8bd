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
        org.robolectric.shadows.ShadowLog.stream = System.out;
        PackageInfo info = Shadows.shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature("3082010a0282010100c4")};
        WifiApShadow.state = 11;
        NetLinkManager.hotspotEnabled = false;
        NetLinkManager.mirroring = false;
        NetLinkManager.serverRunning = false;
        NetLinkManager.lockAcquired = false;
        NetLinkManager.projectionIntent = null;
        NetLinkManager.captureMode = 2;
        TcpClientManager.getInstance().clearClients();
        clear(NetLinkManager.class, "instance");
        clear(BookingManager.class, "instance");
        clear(AppToast.class, "instance");
        return app;
    }

    private static void clear(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void idle(long millis) {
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
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle(100);
        }
        return condition.getAsBoolean();
    }

    /** Turns the link off as the app does, so the next test finds its ports free. */
    public static void linkDown(Application app) {
        NetLinkManager.getInstance().stopNetLink();
        NetLinkManager.getInstance().reset(app);
    }
}
