/*
 * Shows a local HTML help page in a WebView and closes when a button is tapped. onCreate sets the
 * layout, wires the close button, then configures the WebView and loads the page from the app's
 * assets. onResume resumes WebView timers, and onDestroy tears the WebView down and sets the field
 * to null.
 */
package kr.co.valsator.navi.mediasharing.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import kr.co.valsator.navi.mediasharing.R;

public class HelpActivity extends Activity {
    private WebView helpWebView;
    private Button loginHelpButton;

    /**
     * Finishes the activity only for clicks from the view with id iv_login_help; clicks from any
     * other view are ignored.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.iv_login_help:
                HelpActivity.this.finish();
                return;
            default:
                return;
            }
        }
    };

    /**
     * Pinch zoom is enabled while the on-screen zoom buttons stay hidden. Wide viewport with
     * overview mode fits the page to the screen width, and JavaScript and DOM storage are turned
     * on before the page loads.
     */
    private void setupWebView() {

        helpWebView = (WebView) findViewById(R.id.help_webview);

        WebSettings helpWebSettings = helpWebView.getSettings();
        helpWebSettings.setBuiltInZoomControls(true);
        helpWebSettings.setSupportZoom(true);

        helpWebView.getSettings().setJavaScriptEnabled(true);
        helpWebView.getSettings().setDomStorageEnabled(true);

        helpWebView.getSettings().setLoadWithOverviewMode(true);
        helpWebView.getSettings().setUseWideViewPort(true);
        helpWebView.getSettings().setDisplayZoomControls(false);
        helpWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        helpWebView.getSettings().setLoadsImagesAutomatically(true);

        helpWebView.loadUrl("file:///android_asset/help_kr.html");

    }

    public void setupCloseButton() {
        this.loginHelpButton = (Button) findViewById(R.id.iv_login_help);
        this.loginHelpButton.setOnClickListener(this.closeListener);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_view);

        setupCloseButton();
        setupWebView();
    }

    protected void onResume() {
        super.onResume();
        // Timers are process-wide and onDestroy pauses them, so they are resumed here.
        helpWebView.resumeTimers();
    }

    /**
     * The page is blanked and the history and cache are cleared before the WebView is paused and
     * destroyed. The field is null after this, so nothing may use it afterwards.
     */
    protected void onDestroy() {
        super.onDestroy();
        Log.d("HelpViewActivity", "onDestroy");

        helpWebView.removeAllViews();

        helpWebView.clearHistory();
        helpWebView.clearCache(true);

        helpWebView.loadUrl("about:blank");

        helpWebView.onPause();
        helpWebView.removeAllViews();
        helpWebView.destroyDrawingCache();
        helpWebView.pauseTimers();

        helpWebView.destroy();

        helpWebView = null;

        System.gc();
    }
}
