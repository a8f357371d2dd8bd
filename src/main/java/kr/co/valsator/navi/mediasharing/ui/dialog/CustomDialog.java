/*
 * Builds an untitled dialog in code: a vertical root holding a column of message texts above a
 * horizontal row of buttons. addMessage and addButton append to these two containers, and the two
 * guide methods fill them with fixed texts and buttons. Every call adds views, so running a guide
 * method twice on one dialog shows its texts and buttons twice.
 */
package kr.co.valsator.navi.mediasharing.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Message dialog with a row of buttons; also the hotspot and link guides.
 */
public class CustomDialog extends Dialog {
    private LinearLayout messages;
    private LinearLayout buttons;

    public CustomDialog(Context context) {
        super(context);
        // Must come before setContentView at the end of the constructor; Android throws if the
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 20);
        messages = new LinearLayout(context);
        messages.setOrientation(LinearLayout.VERTICAL);
        buttons = new LinearLayout(context);
        root.addView(messages);
        // Order matters: messages is child 0 and buttons child 1 of the root, and tests find the
        // buttons by that position.
        root.addView(buttons);
        setContentView(root);
    }

    public void addMessage(String message) {
        TextView text = new TextView(getContext());
        text.setText(message);
        text.setTextSize(16);
        text.setPadding(0, 0, 0, 20);
        messages.addView(text);
    }

    public void addButton(String label, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(listener);
        // Width 0 with weight 1 gives each button an equal share of the row, e.g. two buttons each
        // take half.
        buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * listeners[0] opens the tethering settings, listeners[1] closes the guide.
     */
    public void showHotspotGuide(View.OnClickListener[] listeners) {
        addMessage("내비게이션과 연결하려면 휴대폰의 핫스팟을 켜야 합니다.");
        addMessage("[설정]에서 핫스팟을 켠 뒤 앱으로 돌아오면 연결을 시작합니다.");
        addButton("설정", listeners[0]);
        addButton("닫기", listeners[1]);
    }

    public void showWifiGuide(View.OnClickListener disconnect) {
        addMessage("내비게이션 연결이 켜졌습니다.");
        addMessage("내비게이션에서 휴대폰의 핫스팟에 접속하면 연결됩니다.");
        addButton("연결 끊기", disconnect);
    }
}
