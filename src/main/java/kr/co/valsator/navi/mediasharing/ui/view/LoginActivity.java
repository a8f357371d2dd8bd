/*
 * Drives the login screen that links the device to a host before opening the main screen.
 * LoginPresenter receives lifecycle and click events, while this activity shows state through the
 * link button, progress bar and version text. A Handler runs a 500 ms polling loop (message 0)
 * that onLinkChanged(true) starts. The loop opens MainActivity once a network check passes,
 * NetLinkManager reports connected hosts, and more than two polls have run. State is shared with
 * NetLinkManager through its static hotspotEnabled and mirroring flags.
 */
package kr.co.valsator.navi.mediasharing.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kr.co.valsator.navi.mediasharing.R;
import kr.co.valsator.navi.mediasharing.data.AppConfig;
import kr.co.valsator.navi.mediasharing.data.NetLinkManager;
import kr.co.valsator.navi.mediasharing.ui.presenter.LoginPresenter;
import kr.co.valsator.navi.mediasharing.util.AppToast;
import kr.co.valsator.navi.mediasharing.util.DeviceUtil;
import kr.co.valsator.navi.mediasharing.util.PreferenceHelper;

public class LoginActivity extends AppCompatActivity implements LoginView.LoginListener {
    private static String logTag = LoginActivity.class.getName();
    /**
     * Set when the polling loop opens MainActivity and cleared by onLinkChanged(true). While it is
     * false, a poll that finds the network up reschedules itself.
     */
    public boolean loginInProgress = false;
    public ProgressBar progressBar;
    public int retryCount = 0;
    private Handler handler;
    private ImageButton linkButton;
    private TextView versionText;
    private LoginPresenter presenter;
    private PreferenceHelper contextHelper;
    private boolean progressVisible = false;

    // Base64 of the SHA digest of the first usable signing certificate
    public static String getKeyHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info == null) {
                return null;
            }
            // The loop returns on the first signature that hashes. A NoSuchAlgorithmException is
            // logged and the next signature is tried, and null results when none succeeds or the
            // package is not found.
            for (Signature signature : info.signatures) {
                try {
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    // NO_WRAP, so the result has no line breaks.
                    return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
                } catch (NoSuchAlgorithmException e) {
                    Log.w(LoginActivity.logTag, "Unable to get MessageDigest. signature=" + signature, e);
                }
            }
            return null;
        } catch (PackageManager.NameNotFoundException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public void showVersion(String title) {
        this.versionText.setText(title);
    }

    /**
     * A link clears loginInProgress and starts polling with message 0 after 500 ms. An unlink
     * drops any pending poll.
     */
    public void onLinkChanged(boolean linked) {
        if (linked) {
            this.loginInProgress = false;
            this.linkButton.setBackgroundResource(R.drawable.link_button_on);
            this.handler.sendEmptyMessageDelayed(0, 500);
            return;
        }
        this.linkButton.setBackgroundResource(R.drawable.link_button_off);
        this.handler.removeMessages(0);
    }

    public void setLinkButtonState(int value) {
        // Only 10 (on) and 11 (off) change the button; other values are ignored.
        switch (value) {
            case 10:
                this.linkButton.setBackgroundResource(R.drawable.link_button_on);
                return;
            case 11:
                this.linkButton.setBackgroundResource(R.drawable.link_button_off);
                return;
            default:
                return;
        }
    }

    public void setProgressVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            showProgressBar();
        } else {
            hideProgressBar();
        }
    }

    /**
     * Only a pending message with that what value is cancelled.
     */
    public void cancelMessage(int what) {
        this.handler.removeMessages(what);
    }

    public void openMainScreen() {
        Log.d(logTag, "clickPass");
        Intent mIntent = new Intent(this, MainActivity.class);
        // An existing MainActivity at the top of the stack is reused instead of started again.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mIntent);
    }

    public void initLogin() {
        this.presenter.ensureDefaultSsid(this);
        this.presenter.scheduleAutoConnect();
        // Message 1 is due at once while mirroring and after 3000 ms otherwise. Its handler case
        // does nothing besides returning, and onDestroy drops it if it is still pending.
        this.handler.sendEmptyMessageDelayed(1, NetLinkManager.mirroring ? 0 : 3000);
        NetLinkManager.getInstance().configureHotspot(this);
        Point displaySize = DeviceUtil.getDisplaySize(this);
        AppConfig.setRange(displaySize.x, displaySize.y);
    }

    public void refreshLinkButton() {
        // Called from onResume, so the button follows the static hotspotEnabled flag, which the
        // polling loop sets to true when it opens MainActivity.
        this.linkButton.setBackgroundResource(NetLinkManager.hotspotEnabled ? R.drawable.link_button_on : R.drawable.link_button_off);
    }

    public void showProgressBar() {
        this.progressVisible = true;
        this.progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        this.progressVisible = false;
        this.progressBar.setVisibility(View.GONE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            // Request 100 forwards the result code and data to NetLinkManager, whatever the result
            // code is.
            NetLinkManager.getInstance().createMediaProjection(resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClickIB(View v) {
        switch (v.getId()) {
            case R.id.ib_login_link_on:
                // isShown is true only while the bar and its ancestors are visible, so a tap
                // during a running attempt is ignored.
                if (!this.progressBar.isShown()) {
                    this.presenter.checkAndConnect(this);
                    return;
                }
                return;
            case R.id.ib_login_link_pass:
            case R.id.linear_login_link_pass:
                this.presenter.openMainScreen();
                return;
            default:
                return;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        // The handler is created before presenter.start and initLogin, since initLogin posts
        // message 1 on it.
        this.handler = new Handler(this.handlerCallback);
        this.contextHelper = new PreferenceHelper(this);
        this.linkButton = (ImageButton) findViewById(R.id.ib_login_link_on);
        this.progressBar = (ProgressBar) findViewById(R.id.progressbar_main);
        this.versionText = (TextView) findViewById(R.id.tv_login_app_version);
        this.presenter = new LoginPresenter(this, this);
        this.presenter.start();
        initLogin();
        // The key hash is only logged.
        String hash = getKeyHash(getApplicationContext());
        Log.d(logTag, "getkeyhash : " + hash);
    }

    public void onDestroy() {
        super.onDestroy();
        this.presenter.destroy();
        // Removing messages 0 and 1 keeps the polling loop from starting MainActivity after this
        // activity is gone.
        this.handler.removeMessages(0);
        this.handler.removeMessages(1);
    }

    public void onResume() {
        super.onResume();
        this.presenter.resume();
        refreshLinkButton();
    }

    public void onStart() {
        super.onStart();
        this.presenter.pause();
    }

    public void onStop() {
        super.onStop();
        this.presenter.detach();
    }

    // 0: poll the connection until hosts are linked, then open the main screen; 5: refresh hosts
    Handler.Callback handlerCallback = new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The non-short-circuit | evaluates both network checks on every poll.
                    boolean isNetworkAvailable = DeviceUtil.isNetworkConnected(LoginActivity.this.getApplicationContext()) | DeviceUtil.isTargetNetwork(LoginActivity.this.getApplicationContext());
                    if (isNetworkAvailable) {
                        // Worked example: with retryCount at 0, onLinkChanged(true) posts the
                        // first poll at 500 ms. Polls at 0.5, 1.0 and 1.5 s raise the count to 3,
                        // so with hosts connected the earliest success is the fourth poll, about 2
                        // s after the link.
                        if (NetLinkManager.getInstance().hasConnectedHosts() && LoginActivity.this.retryCount > 2) {
                            LoginActivity.this.retryCount = 0;
                            LoginActivity.this.presenter.dismissDialog();
                            NetLinkManager.hotspotEnabled = true;
                            LoginActivity.this.loginInProgress = true;
                            AppToast.getInstance(LoginActivity.this).dismiss();
                            Intent mIntent = new Intent(LoginActivity.this, MainActivity.class);
                            LoginActivity.this.startActivity(mIntent);
                        }
                        // Polling stops once loginInProgress is set, either by the success branch
                        // above or by a reset in onLinkChanged(false), which removes the
                        // pending message.
                        if (!LoginActivity.this.loginInProgress) {
                            LoginActivity.this.handler.sendEmptyMessageDelayed(0, 500);
                        }
                    } else {
                        // Without a network the poll repeats every 500 ms, whatever
                        // loginInProgress is.
                        LoginActivity.this.handler.sendEmptyMessageDelayed(0, 500);
                    }
                    // This also runs after a success, so the count after a successful poll is 1,
                    // not 0.
                    LoginActivity.this.retryCount++;
                    return false;
                case 1:
                    break;
                case 5:
                    NetLinkManager.getInstance().refreshHosts();
                    break;
            }
            return false;
        }
    };
}
