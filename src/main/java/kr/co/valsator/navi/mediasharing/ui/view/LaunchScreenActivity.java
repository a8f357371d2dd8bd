/*
 * Runs the splash screen: it shows the app version, checks the permissions the app needs, then
 * lets the presenter schedule the next step through proceedAfterPermission. onCreate starts the
 * presenter and posts handler message 1, which calls checkPermissions. The result arrives in one
 * of three ways: at once, through onActivityResult for the write-settings screen, or through
 * onRequestPermissionsResult for runtime permissions. Each denial path posts message 3, which
 * shows a toast and then finishes the activity through message 2.
 */
package kr.co.valsator.navi.mediasharing.ui.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.valsator.navi.mediasharing.R;
import kr.co.valsator.navi.mediasharing.data.PermissionHelper;
import kr.co.valsator.navi.mediasharing.ui.presenter.SplashPresenter;

public class LaunchScreenActivity extends AppCompatActivity implements SplashView.SplashListener {
    SplashPresenter presenter;
    String pendingMessage = "";
    private Handler handler;
    private PermissionHelper permissionHelper;
    private TextView versionText;

    /**
     * The new-task and clear-task flags replace the whole task with LoginActivity, so Back does
     * not return here. The zero transition arguments suppress the animation.
     */
    public void openLogin(String message) {
        Intent mIntent = new Intent(this, LoginActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mIntent);
        overridePendingTransition(0, 0);
    }

    /**
     * A null message leaves the version text unchanged.
     */
    public void showVersion(String message) {
        if (message != null) {
            this.versionText.setText(message);
        }
    }

    public void proceedAfterPermission() {
        this.presenter.scheduleNext();
    }

    public void checkPermissions() {
        // Because && binds tighter than ||, below Android M the flow goes on at once. On M or
        // later it goes on only when requestWriteSettingsPermission returns true and
        // requestStoragePermissions then returns false. A false first result skips the storage
        // call entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || this.permissionHelper.requestWriteSettingsPermission(this) && !this.permissionHelper.requestStoragePermissions(this)) {
            proceedAfterPermission();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 200 is the return from the write-settings screen; once that is granted,
        // storage permissions are asked next (or, when all are held, the flow goes on), otherwise
        // message 3 warns and closes after 3 s.
        if (requestCode == 200 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.permissionHelper.canWriteSettings(this)) {
                if (!this.permissionHelper.requestStoragePermissions(this)) proceedAfterPermission();
            } else {
                this.handler.sendEmptyMessageDelayed(3, 3000);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_screen);
        this.versionText = (TextView) findViewById(R.id.tv_launch_app_version);
        this.presenter = new SplashPresenter(this, this);
        this.presenter.start();
        this.permissionHelper = new PermissionHelper();
        this.handler = new Handler(this.handlerCallback);
        // Posting message 1 instead of calling checkPermissions directly defers the check to a
        // later main-looper turn, after onCreate returns.
        this.handler.sendEmptyMessage(1);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any request code other than 1 are ignored here.
        if (requestCode != 1) {
            return;
        }
        // An empty result array (a cancelled request) counts as denied, as does a first result
        // other than PERMISSION_GRANTED.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            this.handler.sendEmptyMessageDelayed(3, 1000);
        } else {
            proceedAfterPermission();
        }
    }

    // 1: check permissions, 2: close, 3: ask for permissions and close shortly after
    Handler.Callback handlerCallback = new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    LaunchScreenActivity.this.checkPermissions();
                    return false;
                case 2:
                    LaunchScreenActivity.this.finish();
                    return false;
                // Worked timing: a runtime denial posts message 3 after 1000 ms and the toast
                // shows. Message 2 follows 1000 ms later, so the screen closes about 2 s after the
                // denial.
                case 3:
                    Toast.makeText(LaunchScreenActivity.this.getApplicationContext(), "권한 체크를 해주세요.", Toast.LENGTH_SHORT).show();
                    LaunchScreenActivity.this.handler.sendEmptyMessageDelayed(2, 1000);
                    return false;
                default:
                    return false;
            }
        }
    };
}
