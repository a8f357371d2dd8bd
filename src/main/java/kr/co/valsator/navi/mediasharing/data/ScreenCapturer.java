/*
 * Turns the screen into JPEG frames: a MediaProjection feeds a VirtualDisplay whose surface
 * belongs to an ImageReader. Each new image is converted to a bitmap, compressed at quality 70 and
 * passed to the FrameCallback. A looper thread started by the constructor runs the display, image
 * and teardown work through one handler. The static projection must be set by
 * NetLinkManager.createMediaProjection before start2. stop asks the projection to stop, after
 * which ProjectionStopCallback releases the display, the reader and the orientation watcher.
 */
package kr.co.valsator.navi.mediasharing.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class ScreenCapturer {
    /**
     * Static and shared with NetLinkManager, which assigns it; startCapture does nothing while it
     * is null.
     */
    public static MediaProjection projection;
    private Context context;
    private OrientationWatcher orientationWatcher;
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;
    private Handler handler;
    private Display display;
    private int width;
    private int height;
    private int densityDpi;
    private int rotation;
    private MediaProjectionManager projectionManager;
    /**
     * Guards start2 and stop, which are both synchronized, so repeated calls do not start or stop
     * twice.
     */
    private boolean capturing = false;

    private FrameCallback frameCallback;

    private long lastFrameTime = 0;
    public interface FrameCallback {
        void onFrame(byte[] frame);
    }

    public ScreenCapturer(Context context) {
        this.context = context;
        projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        // Looper.prepare binds the Handler to this thread, and Looper.loop then blocks, running
        // everything posted to that handler on this one thread.
        Thread t = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                handler = new Handler();
                Looper.loop();
            }
        };
        t.start();
    }

    private class ProjectionStopCallback extends MediaProjection.Callback {
        @Override
        public void onStop() {
            Log.e("ScreenCapture", "stopping projection.");
            // Cleanup runs on the capture thread so it does not race with frame callbacks. The
            // ImageReader loses its listener and is closed.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (virtualDisplay != null) {
                        virtualDisplay.release();
                        virtualDisplay = null;
                    }
                    if (imageReader != null) {
                        imageReader.setOnImageAvailableListener(null, null);
                        imageReader.close();
                    }
                    if (orientationWatcher != null) {
                        orientationWatcher.disable();
                        orientationWatcher = null;
                    }
                    projection.unregisterCallback(ProjectionStopCallback.this);
                }
            });
        }
    }

    private void createVirtualDisplay() {
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;

        // The measured display size is overwritten, so capture is always 800 by 480. FrameReader
        // sizes its bitmaps from these fields, so they must match the reader.
        width = 800;
        height = 480;

        // At most two images are held. FrameReader takes only the latest and closes it, so older
        // queued frames are dropped rather than piling up.
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);

        virtualDisplay = projection.createVirtualDisplay("screencap",
                width, height, densityDpi,
                9,
                imageReader.getSurface(),
                null, handler);

        imageReader.setOnImageAvailableListener(new FrameReader(), handler);
    }

    private class OrientationWatcher extends OrientationEventListener {
        OrientationWatcher(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // onOrientationChanged fires on small sensor angle changes, so work is done only when
            // the display's rotation value differs from the stored one.
            int rotation = display.getRotation();
            if (rotation != ScreenCapturer.this.rotation) {
                ScreenCapturer.this.rotation = rotation;
                try {
                    if (virtualDisplay != null) {
                        virtualDisplay.release();
                        virtualDisplay = null;
                    }
                    if (imageReader != null) {
                        imageReader.setOnImageAvailableListener(null, null);
                        imageReader.close();
                    }

                    // The old reader loses its listener and is closed before a new reader and
                    // display are built at the same fixed size. Errors are printed, and the
                    // watcher keeps running.
                    createVirtualDisplay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setFrameCallback(FrameCallback callback) {
        frameCallback = callback;
    }

    public void startCapture() {
        if (projection != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            WindowManager mgr = (WindowManager)
                    context.getSystemService(Context.WINDOW_SERVICE);

            densityDpi = metrics.densityDpi;
            display = mgr.getDefaultDisplay();
            createVirtualDisplay();
            orientationWatcher = new OrientationWatcher(context);
            if (orientationWatcher.canDetectOrientation()) {
                orientationWatcher.enable();
            }
            // The stop callback is registered on the looper handler, so its onStop runs there and
            // posts the cleanup to the same thread.
            projection.registerCallback(new ProjectionStopCallback(), this.handler);
        }
    }


    /**
     * capturing becomes true even when startCapture did nothing because projection was null. Later
     * calls then return true without retrying until stop resets the flag.
     */
    public synchronized boolean start2() {
        if (!capturing) {
            startCapture();
            capturing = true;
        }
        return capturing;
    }

    /**
     * projection.stop is posted to the looper thread. Releasing the display and reader happens
     * later in ProjectionStopCallback, so this returns true before that cleanup runs.
     */
    public synchronized boolean stop() {
        if (capturing) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (projection != null) {
                        projection.stop();
                    }
                }
            });
            capturing = false;
        }
        return !capturing;
    }


    private class FrameReader implements ImageReader.OnImageAvailableListener {
        @Override
        public void onImageAvailable(ImageReader reader) {
            Image image = null;
            try {
                image = reader.acquireLatestImage();
                if (image != null) {
                    long ts = System.currentTimeMillis();
                    lastFrameTime = ts;
                    synchronized (this) {
                        Image.Plane[] planes = image.getPlanes();
                        ByteBuffer buffer = planes[0].getBuffer();
                        int pixelStride = planes[0].getPixelStride();
                        int rowStride = planes[0].getRowStride();
                        // Rows can be wider than the image. For width 800, pixelStride 4 and
                        // rowStride 3328, rowPadding is 128 bytes, so the bitmap is 832 pixels
                        // wide to match the buffer's row layout, and the padding columns end up in
                        // the JPEG.
                        int rowPadding = rowStride - pixelStride * width;
                        int w = width + rowPadding / pixelStride;
                        int h = height;

                        Bitmap mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

                        mBitmap.copyPixelsFromBuffer(buffer);

                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                        if(frameCallback != null){
                           frameCallback.onFrame(bos.toByteArray());
                        }
                        buffer.clear();
                        bos.close();
                        mBitmap.recycle();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally returns the image to the reader even when conversion or the
                // callback throws, which keeps its two slots free.
                if (image != null) image.close();
            }
        }
    }
}
