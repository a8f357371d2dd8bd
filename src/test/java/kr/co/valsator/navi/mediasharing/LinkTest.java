/*
 * Robolectric tests for the link between phone and navigation unit: the hotspot guide, the link
 * buttons on the login and main screens, the version packet, keep-alive, drops when the unit or
 * the hotspot goes away, and packet delivery to clients. Each test starts from
 * AppTestSupport.freshPhone and ends with linkDown, so static flags, singletons and ports are
 * reset between tests. Most tests link through AppTestSupport.linkFromLogin, which turns the
 * hotspot on, taps the login link button, starts the unit and waits until the main screen is
 * started.
 */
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

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kr.co.valsator.navi.mediasharing.data.HostInfo;
import kr.co.valsator.navi.mediasharing.data.NetLinkManager;
import kr.co.valsator.navi.mediasharing.data.Packet;
import kr.co.valsator.navi.mediasharing.ui.view.LoginActivity;
import kr.co.valsator.navi.mediasharing.ui.view.MainActivity;
import kr.co.valsator.navi.mediasharing.util.net.PacketBuilder;
import kr.co.valsator.navi.mediasharing.util.net.TcpClientManager;
import kr.co.valsator.navi.mediasharing.util.net.TcpImageSender;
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
        // A fresh NaviUnitStandIn per test, built on two loopback addresses; it connects only when
        // a test calls start.
        unit = new NaviUnitStandIn("127.0.0.1", "127.0.0.2");
    }

    @After
    public void tearDown() throws Exception {
        // Runs after failed assertions too, so a broken test does not leave the server's port
        // bound for the next one.
        AppTestSupport.linkDown(app);
    }

    private int background(View view) {
        // Returns the resource id the background drawable was created from, so icons are compared
        // by id rather than by pixels.
        return Shadows.shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private LoginActivity linkFromLogin() throws Exception {
        return AppTestSupport.linkFromLogin(app, unit);
    }

    @Test
    public void hotspotOffShowsGuideWhoseSettingsButtonLinksOnReturn() throws Exception {
        // The controller is kept so the test can pause and resume the screen, as a user leaving
        // for the settings and coming back would.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        // freshPhone left the AP state at 11, so this tap shows the hotspot guide instead of
        // linking.
        login.findViewById(R.id.ib_login_link_on).performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        // Child 0 of the CustomDialog button row is the settings button.
        AppTestSupport.dialogButtons(guide).getChildAt(0).performClick();
        Intent settings = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals("com.android.settings.TetherSettings", settings.getComponent().getClassName());

        controller.pause().resume(); // back without turning the hotspot on
        // 600 ms of looper time lets the hotspot check posted on resume run.
        AppTestSupport.idle(600);
        assertEquals("핫스팟을 켜주세요.", ShadowToast.getTextOfLatestToast());
        assertFalse(NetLinkManager.hotspotEnabled);

        login.findViewById(R.id.ib_login_link_on).performClick();
        AppTestSupport.dialogButtons(ShadowDialog.getLatestDialog()).getChildAt(0).performClick();
        // The hotspot turns on while the app is away, before the resume, as if the user enabled it
        // in the settings.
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

        // Closes the dialog still open after linking so the link button can be tapped again.
        ShadowDialog.getLatestDialog().dismiss();
        // The second tap on the linked button turns the link off.
        login.findViewById(R.id.ib_login_link_on).performClick();
        assertFalse(NetLinkManager.hotspotEnabled);
        assertEquals(R.drawable.link_button_off, background(login.findViewById(R.id.ib_login_link_on)));
        // Binding succeeds only if nothing holds 20030; if the app's server still listened, the
        // constructor would throw BindException and fail the test.
        new ServerSocket(20030).close(); // the server's port is free again
        // The client list empties on another thread, so the test waits for it.
        assertTrue(AppTestSupport.await(() -> TcpClientManager.getInstance().getClients().isEmpty()));

        // A new unit object for the second link, which linkFromLogin starts again.
        unit = new NaviUnitStandIn("127.0.0.1", "127.0.0.2");
        linkFromLogin();
    }

    @Test
    public void versionPacketShowsInSettings() throws Exception {
        linkFromLogin();
        // Waits until the saved version info has a non-empty model, meaning the unit's version
        // packet arrived and was stored.
        assertTrue(AppTestSupport.await(() -> !new kr.co.valsator.navi.mediasharing.util.PreferenceHelper(app)
                .loadVersionInfo().getModel().isEmpty()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fourth child of the pager holds the settings page; its second row carries the unit's
        // values.
        ViewGroup settings = (ViewGroup) ((ViewGroup) main.findViewById(R.id.viewPager)).getChildAt(3);
        TextView values = settings.getChildAt(1).findViewById(R.id.tv_setting_itme_body_right);
        // The right-hand text joins the model and the two version strings with newlines.
        assertEquals(NaviUnitStandIn.MODEL + "\n1.2.0\n2.1.3", values.getText().toString());
    }

    @Test
    public void unitSwitchedOffDropsLinkOnLoginScreen() throws Exception {
        LoginActivity login = linkFromLogin();
        unit.close();
        // The drop happens on a network thread, so the test waits for the flag instead of checking
        // at once.
        assertTrue(AppTestSupport.await(() -> !NetLinkManager.hotspotEnabled));
        // Lets the toast posted to the main looper be shown.
        AppTestSupport.idle(100);
        assertEquals("내비게이션과 연결이 끊겼습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.link_button_off, background(login.findViewById(R.id.ib_login_link_on)));
        assertTrue(TcpClientManager.getInstance().getClients().isEmpty());
    }

    @Test
    public void mainLinkButtonTogglesLinkAndIconFollowsDrop() throws Exception {
        AppTestSupport.hotspotOn(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Marks the main screen as the running task before the link starts.
        AppTestSupport.onTop(app, MainActivity.class);
        View fab1 = main.findViewById(R.id.fab1);
        fab1.performClick();
        // True straight after the click, before any unit has connected.
        assertTrue(NetLinkManager.serverRunning);
        unit.start(10000);
        // The fab icon is updated on the main looper, which await advances between checks.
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
        // With its last-heard time 40 s old, the client would be dropped unless something
        // refreshes it.
        host.setTimestamp(System.currentTimeMillis() - 40000); // last heard 40 s ago
        Thread.sleep(3000); // its test packets mark it, the broadcast loop refreshes its time
        AppTestSupport.idle(5000);
        // The client survived because its time was refreshed during the real-time sleep.
        assertEquals(1, TcpClientManager.getInstance().getClients().size());

        unit.mute();
        Thread.sleep(5500); // the broadcast loop clears the mark that no test packet sets again
        // After muting, nothing refreshes this 31 s old time, so the next 5 s of looper time
        // removes the client.
        host.setTimestamp(System.currentTimeMillis() - 31000);
        AppTestSupport.idle(5000);
        assertTrue(TcpClientManager.getInstance().getClients().isEmpty());
        assertFalse(NetLinkManager.hotspotEnabled);
        assertEquals(R.drawable.link_button_off, background(login.findViewById(R.id.ib_login_link_on)));
    }

    @Test
    public void loginLeftRightAfterReturningFromSettingsTurnsNothingOn() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        controller.get().findViewById(R.id.ib_login_link_on).performClick();
        AppTestSupport.dialogButtons(ShadowDialog.getLatestDialog()).getChildAt(0).performClick(); // to the settings
        AppTestSupport.hotspotOn(app);
        controller.pause().resume().pause().stop().destroy(); // back, and straight out again
        // Lets any hotspot check posted on the brief resume run after the screen is gone; the link
        // must stay off.
        AppTestSupport.idle(600);
        assertFalse(NetLinkManager.hotspotEnabled);
    }

    @Test
    public void hotspotSwitchedOffOutsideTheAppDropsLinkOnLoginAndMain() {
        AppTestSupport.hotspotOn(app);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppTestSupport.onTop(app, LoginActivity.class);
        login.findViewById(R.id.ib_login_link_on).performClick();
        assertTrue(NetLinkManager.hotspotEnabled);
        WifiApShadow.state = 11; // switched off in the phone's quick settings
        // Sends the system's AP state action, so the app reads the new state 11 as it would after
        // a real switch.
        app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED"));
        AppTestSupport.idle(100);
        assertFalse(NetLinkManager.hotspotEnabled);
        assertEquals(R.drawable.link_button_off, background(login.findViewById(R.id.ib_login_link_on)));

        AppTestSupport.hotspotOn(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.onTop(app, MainActivity.class);
        main.findViewById(R.id.fab1).performClick();
        assertTrue(NetLinkManager.hotspotEnabled);
        WifiApShadow.state = 11;
        app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED"));
        // The main screen needs 5.1 s of looper time before the flag falls, against 100 ms on the
        // login screen.
        AppTestSupport.idle(5100);
        assertFalse(NetLinkManager.hotspotEnabled);
    }

    @Test
    public void mainScreenClosedWhileWaitingForTheUnitStopsPolling() throws Exception {
        AppTestSupport.hotspotOn(app);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View fab1 = controller.get().findViewById(R.id.fab1);
        fab1.performClick(); // link on, polling for the unit
        AppTestSupport.idle(1000);
        // The screen is destroyed before the unit connects.
        controller.pause().stop().destroy();
        unit.start(10000);
        // The server keeps running, so the unit still joins the client list.
        assertTrue(AppTestSupport.await(() -> !TcpClientManager.getInstance().getClients().isEmpty()));
        AppTestSupport.idle(1000);
        // The icon stays off because the destroyed screen no longer updates it.
        assertEquals(R.drawable.fab_link_off,
                Shadows.shadowOf(((android.widget.ImageView) fab1).getDrawable()).getCreatedFromResId());
    }

    /** A client just added gets its first packets whole; dead and closed clients leave the list. */
    @Test
    public void clientsGetWholePacketsAndLeaveTheListWhenGone() throws Exception {
        try (ServerSocket server = new ServerSocket(0);
             Socket unitSide = new Socket("127.0.0.1", server.getLocalPort());
             Socket secondUnit = new Socket("127.0.0.2", server.getLocalPort())) {
            // The accepted socket becomes the first client; its handler is used to send directly.
            TcpClientManager.getInstance().addClient(server.accept());
            TcpClientManager.ClientHandler client = TcpClientManager.getInstance().getClients().get(0).getCallback();
            byte[] start = new PacketBuilder().buildCommand(Packet.Command.START);
            client.send(start);
            Thread.sleep(200);
            client.send(new PacketBuilder().buildStatus());
            unitSide.setSoTimeout(3000);
            DataInputStream in = new DataInputStream(unitSide.getInputStream());
            byte[] header = new byte[16];
            in.readFully(header);
            // Bytes 12 to 15 of the 16-byte header hold the packet's total length, little-endian.
            int total = ByteBuffer.wrap(header, 12, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            assertEquals(19, total); // header, type, flag and the one command byte
            // Reads the 3 bytes after the header so the next read starts at the status packet's
            // header.
            in.readFully(new byte[total - 16]);
            in.readFully(header);
            // The first four header bytes are an ASCII tag.
            assertEquals("ESV_", new String(header, 0, 4, "US-ASCII")); // the status packet follows at once

            // A linger time of 0 makes close reset the connection, so the app's next write fails
            // instead of being buffered.
            unitSide.setSoLinger(true, 0);
            unitSide.close(); // the unit is gone: a later write fails
            // Sends again on each poll until a failed write removes the client.
            assertTrue(AppTestSupport.await(() -> {
                client.send(start);
                return TcpClientManager.getInstance().getClients().isEmpty();
            }));

            TcpClientManager.getInstance().addClient(server.accept());
            // Closes the handler's socket directly; onFrame then tries to send to it, and the
            // closed client leaves the list at once.
            TcpClientManager.getInstance().getClients().get(0).getCallback().socket.close();
            new TcpImageSender().onFrame(new byte[]{1, 2, 3});
            assertTrue(TcpClientManager.getInstance().getClients().isEmpty());
        }
    }
}
