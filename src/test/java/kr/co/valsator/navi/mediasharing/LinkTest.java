package kr.co.valsator.navi.mediasharing;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import kr.co.valsator.navi.mediasharing.data.HostInfo;
import kr.co.valsator.navi.mediasharing.data.NetLinkManager;
import kr.co.valsator.navi.mediasharing.ui.view.LoginActivity;
import kr.co.valsator.navi.mediasharing.ui.view.MainActivity;
import kr.co.valsator.navi.mediasharing.util.net.TcpClientManager;
import standin.NaviUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LinkTest {
    private Application app;
    private NaviUnitStandIn unit;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.freshPhone();
        unit = new NaviUnitStandIn("127.0.0.1", "127.0.0.2");
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.linkDown(app);
    }

    private int background(View view) {
        return Shadows.shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private LoginActivity linkFromLogin() throws Exception {
        return AppTestSupport.linkFromLogin(app, unit);
    }

    @Test
    public void hotspotOffShowsGuideWhoseSettingsButtonLinksOnReturn() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        login.findViewById(R.id.ib_login_link_on).performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        AppTestSupport.dialogButtons(guide).getChildAt(0).performClick();
        Intent settings = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals("com.android.settings.TetherSettings", settings.getComponent().getClassName());

        controller.pause().resume(); // back without turning the hotspot on
        AppTestSupport.idle(600);
        assertEquals("핫스팟을 켜주세요.", ShadowToast.getTextOfLatestToast());
        assertFalse(NetLinkManager.hotspotEnabled);

        login.findViewById(R.id.ib_login_link_on).performClick();
        AppTestSupport.dialogButtons(ShadowDialog.getLatestDialog()).getChildAt(0).performClick();
        AppTestSupport.hotspotOn(app);
        controller.pause().resume();
        AppTestSupport.idle(600);
        assertTrue(NetLinkManager.hotspotEnabled);
        assertEquals(R.drawable.link_button_on, background(login.findViewById(R.id.ib_login_link_on)));
    }

    @Test
    public void linkButtonLinksUnitOpensMainAndTurnsOffAndOnAgain() throws Exception {
        LoginActivity login = linkFromLogin();
        assertEquals(MainActivity.class.getName(),
                Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.drawable.link_button_on, background(login.findViewById(R.id.ib_login_link_on)));

        ShadowDialog.getLatestDialog().dismiss();
        login.findViewById(R.id.ib_login_link_on).performClick();
        assertFalse(NetLinkManager.hotspotEnabled);
        assertEquals(R.drawable.link_button_off, background(login.findViewById(R.id.ib_login_link_on)));
        new ServerSocket(20030).close(); // the server's port is free again
        assertTrue(AppTestSupport.await(() -> TcpClientManager.getInstance().getClients().isEmpty()));

        unit = new NaviUnitStandIn("127.0.0.1", "127.0.0.2");
        linkFromLogin();
    }

    @Test
    public void versionPacketShowsInSettings() throws Exception {
        linkFromLogin();
        assertTrue(AppTestSupport.await(() -> !new kr.co.valsator.navi.mediasharing.util.PreferenceHelper(app)
                .loadVersionInfo().getModel().isEmpty()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup settings = (ViewGroup) ((ViewGroup) main.findViewById(R.id.viewPager)).getChildAt(3);
        TextView values = settings.getChildAt(1).findViewById(R.id.tv_setting_itme_body_right);
        assertEquals(NaviUnitStandIn.MODEL + "\n1.2.0\n2.1.3", values.getText().toString());
    }

    @Test
    public void unitSwitchedOffDropsLinkOnLoginScreen() throws Exception {
        LoginActivity login = linkFromLogin();
        unit.close();
        assertTrue(AppTestSupport.await(() -> !NetLinkManager.hotspotEnabled));
        AppTestSupport.idle(100);
        assertEquals("내비게이션과 연결이 끊겼습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.link_button_off, background(login.findViewById(R.id.ib_login_link_on)));
        assertTrue(TcpClientManager.getInstance().getClients().isEmpty());
    }

    @Test
    public void mainLinkButtonTogglesLinkAndIconFollowsDrop() throws Exception {
        AppTestSupport.hotspotOn(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.onTop(app, MainActivity.class);
        View fab1 = main.findViewById(R.id.fab1);
        fab1.performClick();
        assertTrue(NetLinkManager.serverRunning);
        unit.start(10000);
        assertTrue(AppTestSupport.await(() -> R.drawable.fab_link_on
                == Shadows.shadowOf(((android.widget.ImageView) fab1).getDrawable()).getCreatedFromResId()));

        unit.close();
        assertTrue(AppTestSupport.await(() -> R.drawable.fab_link_off
                == Shadows.shadowOf(((android.widget.ImageView) fab1).getDrawable()).getCreatedFromResId()));
        assertFalse(NetLinkManager.hotspotEnabled);
    }

    @Test
    public void keepAliveHoldsLiveUnitAndSilenceDropsIt() throws Exception {
        LoginActivity login = linkFromLogin();
        HostInfo host = TcpClientManager.getInstance().getClients().get(0);
        host.setTimestamp(System.currentTimeMillis() - 40000); // last heard 40 s ago
        Thread.sleep(3000); // its test packets mark it, the broadcast loop refreshes its time
        AppTestSupport.idle(5000);
        assertEquals(1, TcpClientManager.getInstance().getClients().size());

        unit.mute();
        Thread.sleep(5500); // the broadcast loop clears the mark that no test packet sets again
        host.setTimestamp(System.currentTimeMillis() - 31000);
        AppTestSupport.idle(5000);
        assertTrue(TcpClientManager.getInstance().getClients().isEmpty());
        assertFalse(NetLinkManager.hotspotEnabled);
        assertEquals(R.drawable.link_button_off, background(login.findViewById(R.id.ib_login_link_on)));
    }
}
