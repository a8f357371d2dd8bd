/*
 * Robolectric tests of the start path: the launch screen's permission request and write-settings
 * check, each leading to LoginActivity, the refusal toast that closes it, the login screen's pass
 * button into MainActivity, the main screen's four tabs and pages, and the help screen. Each test
 * starts from AppTestSupport.freshPhone(), moves delayed steps forward with AppTestSupport.idle,
 * and reads started activities from Robolectric's shadows rather than launching them.
 */
package kr.co.valsator.navi.mediasharing;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import kr.co.valsator.navi.mediasharing.ui.view.HelpActivity;
import kr.co.valsator.navi.mediasharing.ui.view.LaunchScreenActivity;
import kr.co.valsator.navi.mediasharing.ui.view.LoginActivity;
import kr.co.valsator.navi.mediasharing.ui.view.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;

    @Before
    public void setUp() {
        app = AppTestSupport.freshPhone();
    }

    @Test
    public void splashAsksForPermissionsThenOpensLogin() {
        LaunchScreenActivity splash = Robolectric.buildActivity(LaunchScreenActivity.class).setup().get();
        assertEquals("v1.0.0", ((TextView) splash.findViewById(R.id.tv_launch_app_version)).getText().toString());
        // Idles briefly so the permission request, made after the screen starts, can be read.
        AppTestSupport.idle(10);
        String[] asked = Shadows.shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        Shadows.shadowOf(splash).getNextStartedActivity(); // the system's permission prompt
        Shadows.shadowOf(app).grantPermissions(asked);
        // Request code 1 with four 0s, the value of PackageManager.PERMISSION_GRANTED, one for
        // each permission.
        splash.onRequestPermissionsResult(1, asked, new int[]{0, 0, 0, 0});
        AppTestSupport.idle(2900);
        // Nothing has started after idle(2900) but Login has after a further idle(200), which
        // places the delay before Login between those two points.
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());
        AppTestSupport.idle(200);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void returnFromWriteSettingsWithPermissionsHeldOpensLogin() {
        // Setting the write-settings app-op to MODE_ERRORED while all four runtime permissions are
        // granted isolates the write-settings branch.
        android.app.AppOpsManager appOps = (android.app.AppOpsManager) app.getSystemService(android.content.Context.APP_OPS_SERVICE);
        Shadows.shadowOf(appOps).setMode(android.app.AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(),
                app.getPackageName(), android.app.AppOpsManager.MODE_ERRORED);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LaunchScreenActivity splash = Robolectric.buildActivity(LaunchScreenActivity.class).setup().get();
        AppTestSupport.idle(10);
        // The first started activity is then the system screen for managing write settings.
        Intent settings = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());

        Shadows.shadowOf(appOps).setMode(android.app.AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(),
                app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED); // the user allowed it there
        // Returns RESULT_OK from that screen to the splash, as when the user comes back.
        Shadows.shadowOf(splash).receiveResult(settings, android.app.Activity.RESULT_OK, null);
        // 3100 is past the same point at which the first test saw Login start.
        AppTestSupport.idle(3100);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusedPermissionsToastAndClose() {
        LaunchScreenActivity splash = Robolectric.buildActivity(LaunchScreenActivity.class).setup().get();
        AppTestSupport.idle(10);
        // One refused permission; -1 is PackageManager.PERMISSION_DENIED.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1});
        // The toast appears within the first idle(1100) and the activity is finishing after the
        // second.
        AppTestSupport.idle(1100);
        assertEquals("권한 체크를 해주세요.", ShadowToast.getTextOfLatestToast());
        AppTestSupport.idle(1100);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginShowsVersionAndPassOpensMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("v1.0.0", ((TextView) login.findViewById(R.id.tv_login_app_version)).getText().toString());
        login.findViewById(R.id.ib_login_link_pass).performClick();
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mainBuildsFourTabsWithIconsAndBoundLists() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.view.ViewGroup tabs = main.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getChildCount());
        // Only tab 0 starts with its selected icon; the other three use the unselected ones.
        int[] icons = {R.drawable.bookmark_sel, R.drawable.place_uns, R.drawable.search_uns, R.drawable.setup_uns};
        for (int i = 0; i < 4; i++) {
            // Index 1 of getCompoundDrawables() is the top drawable, where Tab.setIcon puts the
            // icon.
            android.graphics.drawable.Drawable top = ((TextView) tabs.getChildAt(i)).getCompoundDrawables()[1];
            assertEquals(icons[i], Shadows.shadowOf(top).getCreatedFromResId());
        }
        android.view.ViewGroup pager = main.findViewById(R.id.viewPager);
        // The pager holds all four pages as children at once, page 3 being settings.
        assertEquals(4, pager.getChildCount());
        // the settings page binds its six rows
        assertEquals(6, ((android.view.ViewGroup) pager.getChildAt(3)).getChildCount());
    }

    @Test
    public void helpShowsHelpPageAndCloses() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        android.webkit.WebView web = help.findViewById(R.id.help_webview);
        // The help page is an HTML file loaded from the app's assets.
        assertEquals("file:///android_asset/help_kr.html", Shadows.shadowOf(web).getLastLoadedUrl());
        help.findViewById(R.id.iv_login_help).performClick();
        assertTrue(help.isFinishing());
    }
}
