/*
 * Checks and requests the storage and location runtime permissions and the system write-settings
 * permission for an activity. Both request methods start an asynchronous request, so the outcome
 * arrives later through the activity's result callbacks.
 */
package kr.co.valsator.navi.mediasharing.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {

    /**
     * The same four permissions that requestStoragePermissions checks one by one, requested
     * together with request code 1.
     */
    private String[] permissions = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
    };

    /**
     * Returns true when no request is needed, either below M or when writing is already allowed.
     * Otherwise it opens the settings screen with request code 200 and returns false.
     */
    public boolean requestWriteSettingsPermission(Activity activity)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !canWriteSettings(activity)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 200);
            return false;
        }
        return true;
    }

    /**
     * Settings.System.canWrite exists only from API 23. requestWriteSettingsPermission checks the
     * version first, but a direct call on an older device fails.
     */
    public boolean canWriteSettings(Activity activity)
    {
        return Settings.System.canWrite(activity.getApplicationContext());
    }

    /**
     * The return value has the opposite sense to requestWriteSettingsPermission. True means a
     * request was launched because at least one of the four permissions is missing, and false
     * means all are granted.
     */
    public boolean requestStoragePermissions(Activity activity)
    {
        Context context = activity.getApplicationContext();
        if(ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(activity, permissions,1);
            return true;
        }
        return false;
    }
}
