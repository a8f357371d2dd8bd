package kr.co.valsator.navi.mediasharing;

import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * The phone's hotspot state, which Robolectric's WifiManager lacks: 11 off, 13 on as the user set it.
 */
@Implements(WifiManager.class)
public class WifiApShadow extends ShadowWifiManager {
    public static int state = 11;

    @Implementation
    protected int getWifiApState() {
        return state;
    }
}
