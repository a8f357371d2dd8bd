// Stand-in for the Android support library's ContextCompat/ActivityCompat permission calls
// (shrunk name android.support.v4.a.a).
package android.support.v4.a;

import android.app.Activity;
import android.content.Context;

public class a {
    // checkSelfPermission
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    // requestPermissions
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
