/*
 * Stateless static helpers that read device facts through the Context or Activity passed in. They
 * cover density conversion, little-endian byte decoding, the app's version name, Wi-Fi and hotspot
 * state, the top running activity and the SIM operator. They also add and remove framework
 * fragments.
 */
package kr.co.valsator.navi.mediasharing.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kr.co.valsator.navi.mediasharing.data.NetLinkManager;

public class DeviceUtil {

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // applyDimension scales by display density and the cast truncates; for example, 10dp at
        // density 2.75 gives 27.5 and returns 27.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);

        return px;
    }

    public static int bytesToInt(byte[] bArr) {
        // Reads the first four bytes as a little-endian int, so the array needs at least four
        // entries; for example, {0x00, 0x01, 0x00, 0x00} gives 256. Masking with 0xFF stops sign
        // extension, which would otherwise turn byte -1 into 0xFFFFFFFF before shifting.
        int value = (bArr[3] & 0xFF) << 24 | (bArr[2] & 0xFF) << 16 | (bArr[1] & 0xFF) << 8 | (bArr[0] & 0xFF);
        return value;
    }


    public static String getAppVersion(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the Wi-Fi network is checked, so a device that is online through mobile data alone
        // reports false.
        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return ni.isConnected();
    }

    public static String getPhoneNumber(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return "";
    }

    public static boolean isTargetNetwork(Context context) {
        NetLinkManager netLinkManager = NetLinkManager.getInstance();

        // True exactly when NetLinkManager's hotspot state equals its STATE_ERROR constant.
        return netLinkManager.getWifiApState(context) == NetLinkManager.STATE_ERROR;
    }

    public static void addFragment(Activity activity, ViewGroup viewGroup, Fragment fragment, int contentLayoutId) {
        viewGroup.setVisibility(View.VISIBLE);
        // The container's id is overwritten with contentLayoutId before add, so the fragment lands
        // in this container under the tag "fragment_search".
        viewGroup.setId(contentLayoutId);
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.add(viewGroup.getId(), fragment, "fragment_search");
        transaction.commit();
    }

    public static void removeFragment(Activity activity, Fragment fragment) {
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.remove(fragment);
        // commitAllowingStateLoss does not throw when the activity state has already been saved,
        // but the removal can then be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    // 13: 핫스팟 켜짐, 11: 그 외
    public static int getWifiApState(Context context) {
        WifiManager dm = null;
        int stateIdx = 11;

        try {
            dm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // getWifiApState is reached by reflection because WifiManager does not expose it in
            // the public SDK; any of the three caught reflection failures leaves the default
            // result.
            Method apstate = dm.getClass().getMethod("getWifiApState");
            int returnValue = (int) apstate.invoke(dm);

            if (returnValue == 13)
                stateIdx = 13;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return stateIdx;
    }

    public static String getTopActivityName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the top activity of the single most recent task returned by getRunningTasks(1).
        String name = manager.getRunningTasks(1).get(0).topActivity.getClassName();
        return name;
    }

    public static boolean isKoreanCarrier(Context context) {
        TelephonyManager manager= (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String sCountry = context.getResources().getConfiguration().locale.getCountry();

        if(manager != null) {
            String carrier = manager.getNetworkOperatorName();
            // Returns true only when the SIM country ISO code is non-empty and the operator name
            // contains one of the four case-sensitive substrings below. For example, a name
            // containing "KT" passes, while a null TelephonyManager or an empty ISO code gives
            // false.
            String mcc = manager.getSimCountryIso();

            // SKT : TelephonyManager.getNetworkOperatorName() : SK Telecom
            // KT : TelephonyManager.getNetworkOperatorName() : olleh
            // LG : TelephonyManager.getNetworkOperatorName() : LG U+
            if( mcc != null && !mcc.equals("")  &&
                (carrier.contains("SK") || carrier.contains("KT") ||
                        carrier.contains("olleh") || carrier.contains("LG"))){
                return true ;
            }
            return false;
        }
        return false;
    }

    public static Point getDisplaySize(Activity act) {
        DisplayMetrics metrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Point p = new Point();
        p.x = metrics.heightPixels;
        p.y = metrics.widthPixels;

        return p;
    }

}
