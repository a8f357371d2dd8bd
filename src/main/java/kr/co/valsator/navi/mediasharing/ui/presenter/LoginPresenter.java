/*
 * Runs the login screen's link control by turning the phone hotspot and the NetLinkManager link on
 * or off and keeping the view's link button in step. start registers a receiver for link-off and
 * hotspot-state broadcasts, and destroy unregisters it and empties the handler, so start must come
 * before destroy. All delayed work goes through one Handler whose callback switches on the message
 * code: 0 re-checks after a trip to the tethering settings, 1 reacts to a hotspot state change, 2
 * tries an automatic connect, and 3 hides progress and shows the link off. The connectPending flag
 * carries the user's trip to settings from the dialog listener over to message 0.
 */
package kr.co.valsator.navi.mediasharing.ui.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.Random;

import kr.co.valsator.navi.mediasharing.R;
import kr.co.valsator.navi.mediasharing.data.NetLinkManager;
import kr.co.valsator.navi.mediasharing.ui.dialog.CustomDialog;
import kr.co.valsator.navi.mediasharing.ui.view.LoginView;
import kr.co.valsator.navi.mediasharing.util.AppToast;
import kr.co.valsator.navi.mediasharing.util.DeviceUtil;
import kr.co.valsator.navi.mediasharing.util.PreferenceHelper;

public class LoginPresenter extends BasePresenter {
    private LoginView.LoginListener view;

    private PreferenceHelper prefs;
    private Context context;

    /**
     * Holds the most recent guide dialog; each show method replaces it, and checkAndConnect and
     * dismissDialog look at it.
     */
    private CustomDialog dialog;

    private Handler handler;

    /**
     * Set only by the tethering dialog's first button; message 0 reads it and always clears it, so
     * a resume without that trip does nothing.
     */
    private boolean connectPending = false;

    private static final String TAG = LoginPresenter.class.getName();

    private IntentFilter filter;

    public LoginPresenter(LoginView.LoginListener view, Context context) {
        this.view = view;
        this.context = context;
        this.prefs = new PreferenceHelper(context);

        // Handler(Callback) binds to the Looper of the thread that builds the presenter, so every
        // case of messageCallback runs on that thread.
        handler = new Handler(messageCallback);

    }
    @Override
    public void start() {
        super.start();
        NetLinkManager.projectionActive = true;
        filter = new IntentFilter();
        filter.addAction("kr.co.valsator.navi.mediasharing.link_off");
        filter.addAction("kr.co.valsator.navi.mediasharing.btn_link_off");
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");

        // The receiver is unregistered in destroy, and unregisterReceiver throws for a receiver
        // that is not registered, so destroy relies on start having run.
        context.registerReceiver(linkReceiver, filter);

        String versionName = DeviceUtil.getAppVersion(context);
        view.showVersion("v" + versionName);
    }

    /**
     * On Android O and later, the link starts only if the system already reports hotspot state 13;
     * otherwise the user gets a guide dialog that leads to the tethering settings. Before O, the
     * hotspot is started directly.
     */
    public void checkAndConnect(Context context) {
        if(!NetLinkManager.getInstance().isHotspotEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 13: hotspot already enabled
                if(DeviceUtil.getWifiApState(context) == 13) {
                    enableHotspot(context);
                    showDisconnectDialog(context);
                }
                else {
                    showTetheringDialog(context);
                }
            }
            else {
                enableHotspot(context);
                showDisconnectDialog(context);
            }
        }
        else {
            Log.d(TAG, "connect off");
            // The link is not turned off while a guide dialog is showing, so a tap behind an open
            // dialog leaves it up.
            if (dialog == null || !dialog.isShowing())
                disableHotspot(context);
        }
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
        // Each resume posts message 0 after 500 ms, and that is how a return from the tethering
        // settings is noticed.
        scheduleHotspotCheck();
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void detach() {
        super.detach();
    }
    @Override
    public void destroy() {
        super.destroy();
        // Queued messages are dropped before NetLinkManager is destroyed, so no pending check runs
        // against it afterwards.
        handler.removeCallbacksAndMessages(null);
        NetLinkManager.getInstance().destroy(context);
        context.unregisterReceiver(linkReceiver);
    }


    /**
     * Starts the hotspot and then the link, records the shared flag, and only then tells the view
     * the link is on.
     */
    public void enableHotspot(Context context) {
        NetLinkManager.getInstance().startHotspot(context);
        NetLinkManager.getInstance().startNetLink();
        NetLinkManager.getInstance().setHotspotEnabled(true);
        view.onLinkChanged(true);
    }

    public void dismissDialog() {
        if(dialog!=null && dialog.isShowing())
            dialog.dismiss();
    }


    /**
     * Mirroring is stopped first when it is active, before the link is stopped, the flag cleared
     * and the manager reset.
     */
    public void disableHotspot(Context context) {

        if(NetLinkManager.mirroring) {
            NetLinkManager.getInstance().stopMirroring();
        }
        NetLinkManager.getInstance().stopNetLink();
        NetLinkManager.getInstance().setHotspotEnabled(false);
        NetLinkManager.getInstance().reset(context);
        view.onLinkChanged(false);
    }

    /**
     * Builds a default SSID only when none is saved. It takes the hotspot_ssid string plus the
     * last four digits of the phone number, for example "01012345678" (length 11) gives
     * subSequence(7, 11) = "5678". With four digits or fewer it uses a random number from
     * nextInt(8999) + 1000, which is 1000 to 9998.
     */
    public void ensureDefaultSsid(Context context) {
        String ap = prefs.getString("default_ssid", "");

        if(ap.equals("")) {
            String phoneNumber = DeviceUtil.getPhoneNumber(context);
            int length = phoneNumber.length();
            String ssid;
            if(length > 4) {
                ssid = context.getString(R.string.hotspot_ssid) + phoneNumber.subSequence(length-4, length);
            }
            else {
                ssid = context.getString(R.string.hotspot_ssid) + (new Random().nextInt(8999) + 1000);
            }

            prefs.saveString("default_ssid", ssid);
        }

    }

    /**
     * The guide's button is the way to cut the link from this dialog: it disables the hotspot,
     * asks the view to cancel message 0 and set the link button to state 11, then closes itself.
     */
    public void showDisconnectDialog(Context context) {
        dialog = new CustomDialog(context);
        dialog.showWifiGuide(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableHotspot(context);
                LoginPresenter.this.view.cancelMessage(0);
                LoginPresenter.this.view.setLinkButtonState(11);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The first button opens the system TetherSettings activity and sets connectPending, so the
     * message 0 posted on the next resume finishes the connect. The second button only closes the
     * dialog.
     */
    public void showTetheringDialog(Context context) {

        dialog = new CustomDialog(context);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName("com.android.settings", "com.android.settings.TetherSettings");
                context.startActivity(intent);
                connectPending = true;
                dialog.dismiss();
            }
        };
        View.OnClickListener listener2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.showHotspotGuide(new View.OnClickListener[]{listener, listener2});
        dialog.show();
    }

    Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // back from the tethering settings screen
                    if(connectPending) {
                        // If the user did turn the hotspot on in settings, the link starts and the
                        // disconnect guide appears; if not, a short toast is shown instead.
                        if(DeviceUtil.getWifiApState(context) == 13) {
                            enableHotspot(context);
                            showDisconnectDialog(context);
                        }
                        else {
                            Toast.makeText(context, "\ud56b\uc2a4\ud31f\uc744 \ucf1c\uc8fc\uc138\uc694.", Toast.LENGTH_SHORT).show();
                        }
                    }
                    connectPending = false;
                    break;
                case 1:
                    // Acts only when the hotspot reads 11 while the login activity is on top and
                    // the shared flag still says the link is up. It then tears everything down and
                    // drops any queued 1 messages, so repeated broadcasts do not repeat the
                    // teardown.
                    int state = DeviceUtil.getWifiApState(context);
                    String activity = DeviceUtil.getTopActivityName(context);

                    // 11: hotspot disabled
                    if(state == 11 && activity.equals("kr.co.valsator.navi.mediasharing.ui.view.LoginActivity")) {
                        if(NetLinkManager.hotspotEnabled) {

                            if(NetLinkManager.mirroring) {
                                NetLinkManager.getInstance().stopMirroring();
                            }

                            disableHotspot(context);
                            dismissDialog();
                            view.cancelMessage(0);
                            view.setLinkButtonState(11);
                            handler.removeMessages(1);
                        }
                    }

                    break;
                case 2:
                    // Posted by scheduleAutoConnect. checkAndConnect is called only while the link
                    // is off, so this path never turns an active link off.
                    boolean enabled = NetLinkManager.hotspotEnabled;

                    if(!enabled) {
                        checkAndConnect(context);
                        AppToast.getInstance(context).displayMessage("\uc790\ub3d9\uc5f0\uacb0\uc744 \uc2dc\ub3c4\ud569\ub2c8\ub2e4. [\ubcc0\uacbd] \uc124\uc815 -> \uc774\uc804\uc5f0\uacb0 \uc790\ub3d9\uc5f0\uacb0", AppToast.Duration.LONG).show();
                    }
                    break;
                case 3:
                    view.setProgressVisibility(View.GONE);
                    view.onLinkChanged(false);
                    break;
            }
            return false;
        }
    };

    private BroadcastReceiver linkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
                Log.d(TAG,"Login broadcastReceiver" + intent.getAction());
                // link_off is logged and then ignored on this screen.
                if(intent.getAction().equals("kr.co.valsator.navi.mediasharing.link_off")) {
                    return;
                }

                if(intent.getAction().equals("kr.co.valsator.navi.mediasharing.btn_link_off")) {
                    view.setLinkButtonState(11);
                }

                // The hotspot was switched on or off by the system; message 1 checks it.
                if(intent.getAction().equals("android.net.wifi.WIFI_AP_STATE_CHANGED")) {
                    handler.sendEmptyMessage(1);
                }
            }
    };

    public void openMainScreen() {
        view.openMainScreen();
    }

    public void scheduleHotspotCheck() {
        handler.sendEmptyMessageDelayed(0, 500);
    }

    public void scheduleAutoConnect() {
        // Auto-connect is scheduled only when DeviceUtil does not report Oreo or later and the
        // auto_conn preference (default false) is set. It then posts message 2 one second later.
        if(!DeviceUtil.isOreoOrLater()) {
            boolean autoConnectEnabled = prefs.getBoolean("auto_conn", false);
            if(autoConnectEnabled) {
                handler.sendEmptyMessageDelayed(2, 1000);
            }
        }

    }
}
