/*
 * Runs the main screen's link and mirroring controls and deletes the checked list entries through
 * RealmManager. Link toggling follows the same path as on the login screen: on Android O and
 * later, a hotspot already at state 13 is taken over; otherwise a guide leads to the tethering
 * settings, and pendingEnable lets message 4, posted on each resume, finish the job. Mirroring
 * runs as a chain of handler messages: 1 asks for screen capture, 3 polls captureMode every 500
 * ms, and 2 starts mirroring. Link-off and hotspot broadcasts post message 5, which tears the link
 * down five seconds later if the hotspot then reads 11 while the main activity is on top.
 */
package kr.co.valsator.navi.mediasharing.ui.presenter;

import android.app.Activity;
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

import kr.co.valsator.navi.mediasharing.data.NetLinkManager;
import kr.co.valsator.navi.mediasharing.ui.dialog.CustomDialog;
import kr.co.valsator.navi.mediasharing.ui.fragment.BookmarkFragment;
import kr.co.valsator.navi.mediasharing.ui.fragment.DestinationFragment;
import kr.co.valsator.navi.mediasharing.ui.fragment.RecentSearchFragment;
import kr.co.valsator.navi.mediasharing.ui.view.MainView;
import kr.co.valsator.navi.mediasharing.util.DeviceUtil;
import kr.co.valsator.navi.mediasharing.util.RealmManager;

public class MainPresenter extends BasePresenter {

    private MainView.MainListener view;
    private Context context;
    private Handler handler;
    private CustomDialog dialog;

    /**
     * Set when mirroring is requested and cleared by message 2 once mirroring starts.
     */
    private boolean waiting = false;

    /**
     * Set only by the tethering dialog's first button; message 4 reads it and then always clears
     * it.
     */
    private boolean pendingEnable = false;

    private IntentFilter filter;

    private static String TAG = MainPresenter.class.getName();

    public MainPresenter(MainView.MainListener view, Context context) {
        this.view = view;
        this.context = context;
        handler = new Handler(messageCallback);
    }



    @Override
    public void start() {
        super.start();
        filter = new IntentFilter();
        filter.addAction("kr.co.valsator.navi.mediasharing.mirror_off");
        filter.addAction("kr.co.valsator.navi.mediasharing.fab_link_off");
        filter.addAction("kr.co.valsator.navi.mediasharing.link_off");
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        // Registered here and unregistered in destroy, which throws if start never ran.
        context.registerReceiver(receiver, filter);
    }

    /**
     * With no link up, a toast asks the user to connect first and no capture is requested.
     */
    public void toggleMirroring(Activity activity) {
        if(!NetLinkManager.mirroring) {
            if(!NetLinkManager.hotspotEnabled) {
                Toast.makeText(activity.getApplicationContext(), "\ub0b4\ube44\uc640 \uc5f0\uacb0\uc744 \uba3c\uc800 \ud574\uc8fc\uc138\uc694.", Toast.LENGTH_SHORT).show();
            }
            else {
                startMirroring(activity);
            }
        } else {
            stopMirroring();
        }
    }

    /**
     * Unlike the login screen's version, the off branch runs even while a guide dialog is open.
     */
    public void toggleLink(Context context) {
        if(!NetLinkManager.hotspotEnabled) {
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
           disableHotspot(context);
        }
    }

    public void startMirroring(Activity activity) {
        // The Activity travels in msg.obj because requestScreenCapture takes it. Posting it means
        // the request runs after the current call returns.
        waiting = true;
        Message message = new Message();
        message.what = 1;
        message.obj = activity;
        handler.sendMessage(message);
    }

    public void showTetheringDialog(Context context) {

        dialog = new CustomDialog(context);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName("com.android.settings", "com.android.settings.TetherSettings");
                context.startActivity(intent);
                pendingEnable = true;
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


    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
        Log.d(TAG,"Resume");
        scheduleResumeCheck();
    }

    @Override
    public void detach() {
        super.detach();
    }
    @Override
    public void destroy() {
        super.destroy();
        handler.removeCallbacksAndMessages(null);
        context.unregisterReceiver(receiver);
    }


    Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Activity activity = (Activity) msg.obj;
                    NetLinkManager.getInstance().requestScreenCapture(activity);
                    // Starts polling: the capture result is first checked 500 ms after the
                    // request.
                    handler.sendEmptyMessageDelayed(3, 500);
                    break;
                case 2:
                    NetLinkManager.getInstance().startMirroring();
                    view.onMirroringChanged(true);
                    waiting = false;
                    break;
                case 3:
                    // A captureMode of 0 posts message 2 after another 500 ms, so a request at t=0
                    // polls at 500 ms and starts mirroring at 1000 ms. A value of 1 ends the chain
                    // without touching the view. Any other value polls again in 500 ms.
                    if(NetLinkManager.captureMode == 0) {
                        handler.sendEmptyMessageDelayed(2, 500);
                    }
                    else if(NetLinkManager.captureMode == 1){
                        return false;
                    }
                    else {
                        // capture result not known yet, check again
                        handler.sendEmptyMessageDelayed(3, 500);
                    }
                    break;
                case 4:
                    // back from the tethering settings screen
                    if(pendingEnable) {
                        // The user turned the hotspot on in settings, so the link starts and the
                        // disconnect guide appears; otherwise a short toast is shown.
                        if(DeviceUtil.getWifiApState(context) == 13) {
                            enableHotspot(context);
                            showDisconnectDialog(context);
                        }
                        else {
                            Toast.makeText(context, "\ud56b\uc2a4\ud31f\uc744 \ucf1c\uc8fc\uc138\uc694.", Toast.LENGTH_SHORT).show();
                        }
                    }
                    pendingEnable = false;
                    break;
                case 5:
                    // Runs five seconds after a link-off or hotspot broadcast. It acts only if the
                    // hotspot reads 11, the main activity is on top, and the shared flag still
                    // says the link is up.
                    int state = DeviceUtil.getWifiApState(context);
                    String activityClass = DeviceUtil.getTopActivityName(context);
                    // 11: hotspot disabled
                    if(state == 11 && activityClass.equals("kr.co.valsator.navi.mediasharing.ui.view.MainActivity")) {
                        if(NetLinkManager.hotspotEnabled) {
                            dismissDialog();
                            if(NetLinkManager.mirroring) {
                                stopMirroring();
                            }
                            disableHotspot(context);
                            // Each broadcast queues its own 5; the first one that tears down the
                            // link removes the rest.
                            handler.removeMessages(5);
                        }
                    }
                    break;
            }
            return false;
        }
    };

    public void dismissDialog() {
        if(dialog!=null && dialog.isShowing())
            dialog.dismiss();
    }
    public void showDisconnectDialog(Context context) {
        dialog = new CustomDialog(context);
        dialog.showWifiGuide(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableHotspot(context);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void enableHotspot(Context context) {
        // The flag is set before the hotspot and link are started, the reverse of the login
        // screen's order.
        NetLinkManager.getInstance().setHotspotEnabled(true);
        NetLinkManager.getInstance().startHotspot(context);
        NetLinkManager.getInstance().startNetLink();

        view.onLinkChanged(true);
    }


    public void stopMirroring() {
        // Queued capture requests and starts are dropped so they cannot fire after the stop.
        handler.removeMessages(1);
        handler.removeMessages(2);
        NetLinkManager.getInstance().stopMirroring();

        view.onMirroringChanged(false);
    }

    public void disableHotspot(Context context) {
        // Mirroring is stopped first when it is active, before the link is stopped, the flag
        // cleared and the manager reset.
        if(NetLinkManager.mirroring) {
            stopMirroring();
        }
        NetLinkManager.getInstance().stopNetLink();
        NetLinkManager.getInstance().setHotspotEnabled(false);
        NetLinkManager.getInstance().reset(context);
        view.onLinkChanged(false);
    }

    public void toggleFabMenu() {
        view.toggleFabMenu();
    }

    public void scheduleResumeCheck() {
        handler.sendEmptyMessageDelayed(4,500);
    }

    public void deleteCheckedBookmarks(BookmarkFragment fragment, RealmManager realmManager) {
        // Index i of the checked states matches adapter position i, and the adapter is refilled
        // only after the loop, so positions stay valid while items are removed. For example,
        // states {true, false, true} remove items 0 and 2.
        final boolean[] temp = fragment.getCheckedStates();
        for(int count = 0; count < temp.length; count++) {
            if(temp[count]) {
                realmManager.removeBooking(fragment.adapter.getItem(count));
            }
        }
        fragment.adapter.replaceItems(realmManager.getBookingList());

        view.onBookmarksDeleted();
        showDeletedToast();
    }

    public void deleteCheckedDestinations(DestinationFragment fragment, RealmManager realmManager) {
        // Same pattern as bookmarks, but the checked states come from the adapter and entries are
        // removed as recents.
        final boolean[] temp = fragment.adapter.getCheckedStates();
        for(int count = 0; count < temp.length; count++) {
            if(temp[count]) {
                realmManager.removeRecent(fragment.adapter.getItem(count));
            }
        }
        fragment.adapter.replaceItems(realmManager.getRecentList());
        view.onDestinationsDeleted();

        showDeletedToast();
    }

    public void deleteCheckedRecentSearches(RecentSearchFragment fragment, RealmManager realmManager) {
        // Same pattern, removing history entries and refilling from the history list.
        final boolean[] temp = fragment.adapter.getCheckedStates();
        for(int count = 0; count < temp.length; count++) {
            if(temp[count]) {
                realmManager.removeHistory(fragment.adapter.getItem(count));
            }
        }
        fragment.adapter.replaceItems(realmManager.getHistoryList());
        view.onRecentSearchesDeleted();
        showDeletedToast();
    }

    public void showDeletedToast() {
        Toast.makeText(context, "\uc120\ud0dd\ud55c \ud56d\ubaa9\uc744 \uc0ad\uc81c\ud558\uc600\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "BroadcastReceiver action :" + intent.getAction());
            // mirror_off only updates the view; NetLinkManager is not touched here.
            if(intent.getAction().equals("kr.co.valsator.navi.mediasharing.mirror_off")) {
                view.onMirroringChanged(false);
            }

            if(intent.getAction().equals("kr.co.valsator.navi.mediasharing.link_off") || intent.getAction().equals("android.net.wifi.WIFI_AP_STATE_CHANGED")) {
                // The check is delayed five seconds, and a new broadcast in that window queues
                // another one.
                handler.sendEmptyMessageDelayed(5, 5000);
            }

            if(intent.getAction().equals("kr.co.valsator.navi.mediasharing.fab_link_off")) {
                // Both view states are shown as off without calling NetLinkManager.
                view.onMirroringChanged(false);
                view.onLinkChanged(false);
            }
        }
    };
}
