/*
 * Shows the app version on the splash screen and, once scheduleNext is called, opens the login
 * screen three seconds later with the status text. The handler is created in start, so
 * scheduleNext must be called after start.
 */
package kr.co.valsator.navi.mediasharing.ui.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import kr.co.valsator.navi.mediasharing.ui.view.SplashView;
import kr.co.valsator.navi.mediasharing.util.DeviceUtil;

public class SplashPresenter extends BasePresenter {
    private static final String TAG = LoginPresenter.class.getName();

    private SplashView.SplashListener view;

    private Context context;

    private String statusText = "";

    private Handler handler;

    public SplashPresenter (SplashView.SplashListener view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void start() {
        super.start();
        String versionName = DeviceUtil.getAppVersion(context);
        view.showVersion("v" + versionName);
        handler = new Handler(messageCallback);
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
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
    }

    public void scheduleNext() {
        // Posts message 0 after 3000 ms; its case calls openLogin with statusText, and the
        // callback returns false.
        handler.sendEmptyMessageDelayed(0,3000);
    }

    Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    view.openLogin(statusText);
                    break;
            }
            return false;
        }
    };


}
