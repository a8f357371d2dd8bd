/*
 * Builds toasts through one shared instance. The constructor stores the context statically,
 * displayMessage makes a toast from it and keeps it so dismiss can cancel the latest one, and
 * Duration maps to the two Toast lengths.
 */
package kr.co.valsator.navi.mediasharing.util;

import android.content.Context;
import android.widget.Toast;

public class AppToast extends Toast
{
    public enum Duration {
        SHORT(Toast.LENGTH_SHORT), LONG(Toast.LENGTH_LONG);

        private int value;

        Duration(int duration) {
            value = duration;
        }

        public int getDuration() {
            return value;
        }
    }

    /**
     * Static, so every constructor call replaces it; getInstance constructs only once, so later
     * contexts passed there are ignored.
     */
    private static Context appContext;
    private static AppToast instance;
    private static Toast toast;

    public AppToast(Context ctx)
    {
        super(ctx);
        appContext = ctx;
    }

    public static synchronized AppToast getInstance(Context ctx){
        if (instance == null) {
            synchronized (AppToast.class) {
                if (instance == null)
                        instance = new AppToast(ctx);
            }
        }
        return instance;
    }

    public Toast displayMessage(String message, Duration duration)
    {
        // The toast is built but not shown; the caller must call show() on the result.
        toast = Toast.makeText(appContext, message, duration.getDuration());
        return toast;
    }

    public void dismiss() {
        if (toast != null)
            toast.cancel();
    }
}
