/*
 * Runs screen mirroring end to end under Robolectric. A linked MainActivity's mirror button asks
 * for capture permission, the test answers that request, and the test then drives the
 * MirroringService the activity starts through its lifecycle by hand. Two shadows make capture
 * work inside the JVM: one lifts the projection callback requirement, and one gives each captured
 * image real pixel memory. NaviUnitStandIn collects the lines the app sends, and the tests await
 * START, FRAME and STOP lines there while checking the static NetLinkManager.mirroring flag and
 * the mirror button's icon.
 */
package kr.co.valsator.navi.mediasharing;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import kr.co.valsator.navi.mediasharing.data.MirroringService;
import kr.co.valsator.navi.mediasharing.data.NetLinkManager;
import kr.co.valsator.navi.mediasharing.ui.view.MainActivity;
import standin.NaviUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Screen capture is the phone's own service and the user's consent: the test stands in for that
 * part only (a projection handed back with the permission result, and drawing into the app's
 * ImageReader as the virtual display would). Everything else runs through the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MirroringTest.TargetSdk30Projection.class, MirroringTest.CapturedScreen.class})
public class MirroringTest {
    private Application app;
    private NaviUnitStandIn unit;
    // Set only by askForCapture and read by mirrorIcon, so mirrorIcon needs askForCapture to have
    // run first.
    private MainActivity main;

    /**
     * The platform asks for a projection callback only from target SDK 34 on; Robolectric enables
     * that change whatever the target, this app's is 30.
     */
    @Implements(MediaProjection.class)
    public static class TargetSdk30Projection {
        @Implementation
        protected boolean shouldMediaProjectionRequireCallback() {
            // Answering false lets a MediaProjection be built from the binder below without first
            // registering a callback.
            return false;
        }
    }

    /**
     * The screen the virtual display captured: Robolectric's images have no pixel planes, so each
     * gets one RGBA plane of blue pixels, as the display would fill it.
     */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class CapturedScreen extends ShadowImageReader.ShadowSurfaceImage {
        /**
         * The SurfaceImage behind this shadow; it is passed as the enclosing instance when the
         * plane is constructed below.
         */
        @org.robolectric.annotation.RealObject
        private Object image;

        @Implementation
        protected Object nativeCreatePlanes(int numPlanes, int hardwareBufferFormat, long usage) throws Exception {
            int width = getWidth();
            // Four bytes per pixel. For the 800 by 480 reader in the first test that is 800 * 480
            // * 4 = 1,536,000 bytes, allocated direct.
            java.nio.ByteBuffer pixels = java.nio.ByteBuffer.allocateDirect(width * getHeight() * 4);
            while (pixels.hasRemaining()) {
                pixels.putInt(0xFFFF0000); // R 0, G 0, B 255, A 255
            }
            // Filling moved the position to the end; rewinding makes the whole buffer readable
            // from byte 0.
            pixels.rewind();
            // SurfacePlane is reached by name, and its constructor is made accessible; the image
            // is the first constructor argument.
            Class<?> planeType = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            java.lang.reflect.Constructor<?> plane = planeType.getDeclaredConstructor(image.getClass(), int.class, int.class, java.nio.ByteBuffer.class);
            plane.setAccessible(true);
            Object planes = java.lang.reflect.Array.newInstance(planeType, 1);
            // The single plane gets width * 4 (3,200 for width 800) and 4 as its two ints, the
            // byte distance between rows and between pixels in this buffer.
            java.lang.reflect.Array.set(planes, 0, plane.newInstance(image, width * 4, 4, pixels));
            return planes;
        }
    }

    /** The system's projection, as the capture permission hands it back. */
    static class SystemProjection extends IMediaProjection.Stub {
        @Override public void start(IMediaProjectionCallback callback) { }
        @Override public void stop() { }
        @Override public boolean canProjectAudio() { return false; }
        /**
         * Reports itself valid and able to project video, and returns display flags unchanged. The
         * other methods do nothing or answer no audio, no secure video, no cookie and task id -1.
         */
        @Override public boolean canProjectVideo() { return true; }
        @Override public boolean canProjectSecureVideo() { return false; }
        @Override public int applyVirtualDisplayFlags(int flags) { return flags; }
        @Override public void registerCallback(IMediaProjectionCallback callback) { }
        @Override public void unregisterCallback(IMediaProjectionCallback callback) { }
        @Override public android.app.ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
        @Override public int getTaskId() { return -1; }
        @Override public void setLaunchCookie(android.app.ActivityOptions.LaunchCookie cookie) { }
        @Override public void setTaskId(int id) { }
        @Override public boolean isValid() { return true; }
        @Override public void notifyVirtualDisplayCreated(int displayId) { }
    }

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.freshPhone();
        // A new unit for each test, whose lines list collects what the app sends; tearDown drops
        // the link after each test.
        unit = new NaviUnitStandIn("127.0.0.1", "127.0.0.2");
    }

    @After
    public void tearDown() {
        AppTestSupport.linkDown(app);
    }

    private int mirrorIcon() {
        // Resource id of fab2's current drawable: fab_mir_on while mirroring and fab_mir_off
        // otherwise in these tests.
        return Shadows.shadowOf(((ImageView) main.findViewById(R.id.fab2)).getDrawable()).getCreatedFromResId();
    }

    /** Linked main screen, mirror button tapped: returns the capture request it made. */
    private Intent askForCapture() throws Exception {
        // The activity is built after linking and registered as the top activity before the tap.
        // The capture request is then read as its next intent started for a result.
        AppTestSupport.linkFromLogin(app, unit);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.onTop(app, MainActivity.class);
        main.findViewById(R.id.fab2).performClick();
        AppTestSupport.idle(10);
        // Returned so that receiveResult can answer this exact request.
        Intent request = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        assertNotNull(request);
        return request;
    }

    private ServiceController<MirroringService> startMirroring() throws Exception {
        Intent request = askForCapture();
        // The grant carries the projection's binder under EXTRA_MEDIA_PROJECTION, the way the
        // platform's permission result does.
        Intent granted = new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new SystemProjection().asBinder());
        Shadows.shadowOf(main).receiveResult(request, Activity.RESULT_OK, granted);
        // Advances the main looper 1100 ms so that work posted after the result has run before the
        // test looks for the started service.
        AppTestSupport.idle(1100);
        Intent service = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(MirroringService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records startService, so the service is built from the recorded intent
        // and taken through onCreate and onStartCommand with start id 1.
        return Robolectric.buildService(MirroringService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void grantedCaptureStartsServiceAndStreamsFramesToUnit() throws Exception {
        ServiceController<MirroringService> service = startMirroring();
        assertTrue(NetLinkManager.mirroring);
        assertEquals(R.drawable.fab_mir_on, mirrorIcon());
        // The service must be in the foreground, with its notification on channel MIRROR_8837.
        Notification notification = Shadows.shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("MIRROR_8837", notification.getChannelId());
        assertTrue(AppTestSupport.await(() -> unit.lines.contains("COMMAND START")));

        // Reads imageReader by reflection from MirroringService's static session, so these lines
        // depend on that field's name.
        Field readerField = MirroringService.session.getClass().getDeclaredField("imageReader");
        readerField.setAccessible(true);
        ImageReader reader = (ImageReader) readerField.get(MirroringService.session);
        assertEquals(800, reader.getWidth());
        assertEquals(480, reader.getHeight());
        // Posting a canvas to the reader's surface produces an image, which CapturedScreen fills
        // with a pixel plane; a line starting with FRAME is then expected on the unit.
        Canvas screen = reader.getSurface().lockCanvas(null); // the virtual display posts a frame
        screen.drawColor(Color.BLUE);
        reader.getSurface().unlockCanvasAndPost(screen);
        assertTrue(AppTestSupport.await(() -> unit.lines.stream().anyMatch(line -> line.startsWith("FRAME "))));
    }

    @Test
    public void refusedCaptureToastsAndStartsNothing() throws Exception {
        Intent request = askForCapture();
        // A cancelled result with no data.
        Shadows.shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        AppTestSupport.idle(1100);
        assertEquals("취소하시면 미러링을 실행할 수 없습니다.", ShadowToast.getTextOfLatestToast());
        // A null next service means no service start was recorded.
        assertNull(Shadows.shadowOf(app).getNextStartedService());
        assertFalse(NetLinkManager.mirroring);
        assertEquals(R.drawable.fab_mir_off, mirrorIcon());
    }

    @Test
    public void mirrorButtonAgainStopsServiceAndSendsStop() throws Exception {
        ServiceController<MirroringService> service = startMirroring();
        // Tapping the mirror button again while mirroring records a stop request for
        // MirroringService.
        main.findViewById(R.id.fab2).performClick();
        assertEquals(MirroringService.class.getName(), Shadows.shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Robolectric does not destroy a stopped service by itself, so onDestroy is run here. The
        // flag, the icon and the STOP line are checked only after it.
        service.destroy();
        AppTestSupport.idle(100);
        assertFalse(NetLinkManager.mirroring);
        assertEquals(R.drawable.fab_mir_off, mirrorIcon());
        assertTrue(AppTestSupport.await(() -> unit.lines.contains("COMMAND STOP")));
    }

    @Test
    public void notificationTapAndLinkDropStopMirroring() throws Exception {
        ServiceController<MirroringService> service = startMirroring();
        // The intent inside the notification's PendingIntent is replayed as start command 2, as a
        // tap on the notification would deliver it. It leads to a stop request for the service.
        Intent tap = Shadows.shadowOf(Shadows.shadowOf(service.get()).getLastForegroundNotification().contentIntent).getSavedIntent();
        service.withIntent(tap).startCommand(0, 2);
        assertEquals(MirroringService.class.getName(), Shadows.shadowOf(app).getNextStoppedService().getComponent().getClassName());

        unit.close(); // the unit is switched off while mirroring
        // The service is never destroyed in this test, so the flag must clear and the icon reset
        // because of the dropped link itself.
        assertTrue(AppTestSupport.await(() -> !NetLinkManager.mirroring));
        assertEquals(R.drawable.fab_mir_off, mirrorIcon());
    }
}
