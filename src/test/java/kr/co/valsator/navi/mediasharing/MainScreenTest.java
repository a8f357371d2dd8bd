/*
 * Drives MainActivity under Robolectric against a RealmManager store seeded with three places, and
 * checks its four tabs: bookmarks, recent destinations and search history as editable lists, then
 * the settings page. Each test changes the store first and builds the activity afterwards, so the
 * screen opens on that data. Rows are found as children of the pager's page for a tab. The shared
 * editAndDelete helper takes one list tab through edit mode, select-all, a single check and a
 * delete. The tests then compare the screen with what the store still holds.
 */
package kr.co.valsator.navi.mediasharing;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import kr.co.valsator.navi.mediasharing.adapter.BookmarkAdapter;
import kr.co.valsator.navi.mediasharing.adapter.DestAdapter;
import kr.co.valsator.navi.mediasharing.adapter.RecentSearchAdapter;
import kr.co.valsator.navi.mediasharing.data.PlaceInfo;
import kr.co.valsator.navi.mediasharing.ui.view.HelpActivity;
import kr.co.valsator.navi.mediasharing.ui.view.MainActivity;
import kr.co.valsator.navi.mediasharing.util.PreferenceHelper;
import kr.co.valsator.navi.mediasharing.util.RealmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Rebuilt in setUp before every test, so the store and activity are never handed a context
     * from an earlier test.
     */
    private Application app;
    private RealmManager store;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.freshPhone();
        // setUp calls init(app) before any other use of the store, and every test keeps that
        // order.
        store = new RealmManager();
        store.init(app);
        // Seeds each list with the same three station names. The store counts checked after
        // deletions show which list backs which tab: addBooking feeds the bookmark tab,
        // saveRecentSearch the recent destinations tab, and recordSearch the search history tab.
        // The names are distinct, which editAndDelete relies on when it proves that one title is
        // gone.
        for (String name : new String[]{"부산역", "서울역", "대전역"}) {
            store.addBooking(RouteTest.place(name, name + " 주소", "", "", 35.0, 129.0));
            store.saveRecentSearch(RouteTest.place(name, name + " 주소", "", "", 35.0, 129.0));
            store.recordSearch(name);
            // Keeps the saves a few milliseconds apart so they are not simultaneous; RouteTest
            // pauses the same way before it expects newest first.
            Thread.sleep(3);
        }
    }

    /**
     * setup() creates, starts and resumes the activity, so its views and lists are in place when a
     * test reads them.
     */
    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Reads the pager's child at the tab's index as that tab's page without selecting the tab. The
     * list tests treat that page's children as rows, so the index must match the tab order.
     */
    private ViewGroup page(MainActivity main, int tab) {
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.viewPager)).getChildAt(tab);
    }

    /**
     * Returns the resource id that a tab's top compound drawable was loaded from. Index 1 of
     * getCompoundDrawables is the top slot, which is how a selected or unselected icon such as
     * place_sel or bookmark_uns shows up.
     */
    private int icon(MainActivity main, int tab) {
        TextView view = (TextView) ((ViewGroup) main.findViewById(R.id.tabLayout)).getChildAt(tab);
        return Shadows.shadowOf(view.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void tabsSwitchPagesIconsAndEditButton() {
        // Empties the three-entry search history from the front, one entry at a time, so the
        // search tab has no rows when the pager reaches it below.
        store.removeHistory(store.getHistoryList().get(0));
        store.removeHistory(store.getHistoryList().get(0));
        store.removeHistory(store.getHistoryList().get(0));
        MainActivity main = open();
        View edit = main.findViewById(R.id.ib_main_edit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick(); // edit mode on tab 0, left by the tab change below

        ((ViewGroup) main.findViewById(R.id.tabLayout)).getChildAt(1).performClick();
        // Selecting tab 1 shows its page, hides tab 0's page, and swaps both tabs' icons between
        // their selected and unselected forms.
        assertEquals(View.VISIBLE, page(main, 1).getVisibility());
        assertEquals(View.GONE, page(main, 0).getVisibility());
        assertEquals(R.drawable.place_sel, icon(main, 1));
        assertEquals(R.drawable.bookmark_uns, icon(main, 0));
        assertEquals(View.GONE, main.findViewById(R.id.linear_main_list_all_check).getVisibility());
        assertEquals("편집", ((TextView) edit).getText().toString());
        assertEquals(View.VISIBLE, edit.getVisibility());

        ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2); // by the pager
        assertEquals(R.drawable.search_sel, icon(main, 2));
        assertEquals(View.INVISIBLE, edit.getVisibility()); // no recent searches
        ((ViewGroup) main.findViewById(R.id.tabLayout)).getChildAt(3).performClick();
        // The settings tab hides the edit button in the same INVISIBLE state that an empty list
        // gives.
        assertEquals(R.drawable.setup_sel, icon(main, 3));
        assertEquals(View.INVISIBLE, edit.getVisibility());
    }

    /** Edit, check a row, delete: exactly that row goes, in each of the three list tabs. */
    private void editAndDelete(MainActivity main, int tab, int checkId, int titleId, int remaining) {
        ((ViewGroup) main.findViewById(R.id.tabLayout)).getChildAt(tab).performClick();
        // Read after the tab is clicked; each list starts with the three seeded places, so rows 0
        // to 2 exist.
        ViewGroup list = page(main, tab);
        TextView edit = main.findViewById(R.id.ib_main_edit);
        View delete = main.findViewById(R.id.btn_main_list_delete);
        // Entering edit mode relabels the button to 완료 and shows the select-all bar and each row's
        // checkbox, none of them checked yet.
        edit.performClick();
        assertEquals("완료", edit.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.linear_main_list_all_check).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(checkId).getVisibility());
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(checkId)).isChecked());

        main.findViewById(R.id.cb_main_list_all_check).performClick(); // select all
        for (int row = 0; row < list.getChildCount(); row++) {
            assertTrue(((CheckBox) list.getChildAt(row).findViewById(checkId)).isChecked());
        }
        // This second select-all tap must clear every row. The delete button hides after row 1 is
        // checked and then unchecked only if nothing else is still checked.
        main.findViewById(R.id.cb_main_list_all_check).performClick();
        list.getChildAt(1).findViewById(checkId).performClick();
        // Delete appears with one row checked and hides again when no row is checked.
        assertEquals(View.VISIBLE, delete.getVisibility());
        list.getChildAt(1).findViewById(checkId).performClick();
        assertEquals(View.GONE, delete.getVisibility());

        // The title is captured before deleting, because after the delete row 1 holds a different
        // place.
        String second = ((TextView) list.getChildAt(1).findViewById(titleId)).getText().toString();
        list.getChildAt(1).findViewById(checkId).performClick();
        delete.performClick();
        assertEquals("선택한 항목을 삭제하였습니다.", ShadowToast.getTextOfLatestToast());
        // Three rows with one checked leave two, and none of them may carry the captured title;
        // because the seeded names are distinct, this check is exact.
        assertEquals(remaining, list.getChildCount());
        for (int row = 0; row < list.getChildCount(); row++) {
            assertFalse(second.equals(((TextView) list.getChildAt(row).findViewById(titleId)).getText().toString()));
        }
        // Leaving edit mode restores the 편집 label and hides the checkboxes, so the next tab's run
        // starts from normal mode.
        edit.performClick();
        assertEquals("편집", edit.getText().toString());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(checkId).getVisibility());
    }

    @Test
    public void editModeDeletesCheckedRowsInEachListTab() {
        MainActivity main = open();
        // Each call taps its own tab first and leaves edit mode at the end, so the three runs do
        // not interfere with one another.
        editAndDelete(main, 0, R.id.cb_bookmark_delete, R.id.tv_bookmark_item_title, 2);
        editAndDelete(main, 1, R.id.cb_dest_delete, R.id.tv_dest_title, 2);
        editAndDelete(main, 2, R.id.cb_recent_search_delete, R.id.tv_recent_search_title, 2);
        // Each store drops from three to two, which shows that the deletions reached storage and
        // not only the adapters.
        assertEquals(2, store.getBookingList().size());
        assertEquals(2, store.getRecentList().size());
        assertEquals(2, store.getHistoryList().size());
    }

    @Test
    public void deletingEveryRowHidesEditControls() {
        // Works on tab 0, the tab shown when the activity opens, without clicking any tab.
        MainActivity main = open();
        main.findViewById(R.id.ib_main_edit).performClick();
        main.findViewById(R.id.cb_main_list_all_check).performClick();
        main.findViewById(R.id.btn_main_list_delete).performClick();
        // Once the list is empty, the edit button becomes INVISIBLE rather than GONE and the
        // select-all bar becomes GONE.
        assertEquals(0, page(main, 0).getChildCount());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ib_main_edit).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.linear_main_list_all_check).getVisibility());
    }

    @Test
    public void placeWithoutRoadAddressShowsItsAddress() {
        // Both places have a null road address and are added after setUp's three places, yet they
        // are read from row 0; each list therefore puts its latest addition first, and the address
        // column shows the plain address instead.
        store.addBooking(RouteTest.place("남포동", "부산 중구 남포동", null, "", 35.1, 129.0));
        store.saveRecentSearch(RouteTest.place("남포동", "부산 중구 남포동", null, "", 35.1, 129.0));
        MainActivity main = open();
        assertEquals("부산 중구 남포동", ((TextView) page(main, 0).getChildAt(0).findViewById(R.id.tv_bookmark_item_addr)).getText().toString());
        ((ViewGroup) main.findViewById(R.id.tabLayout)).getChildAt(1).performClick();
        assertEquals("부산 중구 남포동", ((TextView) page(main, 1).getChildAt(0).findViewById(R.id.tv_dest_addr)).getText().toString());
    }

    /** A list that grew through replaceItems can check its new rows, in each list adapter. */
    @Test
    public void listsGrownByReplaceItemsCheckTheirNewRows() {
        // Each adapter starts with a copy of only the first place and is put in edit mode before
        // replaceItems hands it all three, so row 2 exists only after the replacement. Clicking
        // row 2's checkbox must then set index 2 of getCheckedStates, which requires the
        // checked-state array to have grown with the items.
        ArrayList<PlaceInfo> three = store.getBookingList();
        // One RecyclerView is reused; each setAdapter call swaps in the next adapter's rows.
        android.support.v7.widget.RecyclerView list = new android.support.v7.widget.RecyclerView(app, null);
        BookmarkAdapter bookmarks = new BookmarkAdapter(new ArrayList<>(three.subList(0, 1)));
        // The listeners do nothing; only the checked states are asserted.
        bookmarks.setOnItemClickListener((adapter, view, position) -> { });
        list.setAdapter(bookmarks);
        bookmarks.setEditMode(true);
        bookmarks.replaceItems(three);
        list.getChildAt(2).findViewById(R.id.cb_bookmark_delete).performClick();
        assertTrue(bookmarks.getCheckedStates()[2]);

        DestAdapter destinations = new DestAdapter(store, new ArrayList<>(three.subList(0, 1)));
        destinations.setOnItemClickListener((adapter, view, position) -> { });
        list.setAdapter(destinations);
        destinations.setEditMode(true);
        destinations.replaceItems(three);
        list.getChildAt(2).findViewById(R.id.cb_dest_delete).performClick();
        assertTrue(destinations.getCheckedStates()[2]);

        RecentSearchAdapter searches = new RecentSearchAdapter(new ArrayList<>(three.subList(0, 1)));
        // RecentSearchAdapter's listener takes a view and a position, without the adapter argument
        // that the other two listeners receive.
        searches.setOnItemClickListener((view, position) -> { });
        list.setAdapter(searches);
        searches.setEditMode(true);
        searches.replaceItems(three);
        list.getChildAt(2).findViewById(R.id.cb_recent_search_delete).performClick();
        assertTrue(searches.getCheckedStates()[2]);
    }

    @Test
    public void addButtonExpandsAndCollapsesLinkAndMirrorButtons() {
        MainActivity main = open();
        // The first tap on fab spreads the two buttons upward: fab1 gets a negative translationY
        // and fab2 a more negative one, so fab2 ends farther up. idle(1000) lets the movement
        // finish before the offsets are read.
        main.findViewById(R.id.fab).performClick();
        AppTestSupport.idle(1000);
        assertTrue(main.findViewById(R.id.fab1).getTranslationY() < 0);
        assertTrue(main.findViewById(R.id.fab2).getTranslationY() < main.findViewById(R.id.fab1).getTranslationY());
        // A second tap brings both buttons back to exactly zero offset.
        main.findViewById(R.id.fab).performClick();
        AppTestSupport.idle(1000);
        assertEquals(0f, main.findViewById(R.id.fab1).getTranslationY(), 0f);
        assertEquals(0f, main.findViewById(R.id.fab2).getTranslationY(), 0f);
    }

    /**
     * Text of one view, found by id inside one settings row.
     */
    private String body(ViewGroup settings, int row, int id) {
        return ((TextView) settings.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void settingsTabRowsSwitchesHelpAndCustomerCentre() {
        // Sets a carrier name and a kr SIM country on the shadow telephony service before the
        // activity opens. customerCentreHiddenWithoutKoreanCarrier shows row 5 hidden when this
        // step is skipped.
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        Shadows.shadowOf(phone).setNetworkOperatorName("SK Telecom");
        Shadows.shadowOf(phone).setSimCountryIso("kr");
        // Saves four version strings. Row 1 shows the fourth, first and third joined by newlines
        // (NAVI-1, 1.2.0, 2.1.3), and the second, 0.9.7, does not appear. Row 0's v1.0.0 is not
        // among the saved values.
        new PreferenceHelper(app).saveVersionInfo("1.2.0", "0.9.7", "2.1.3", "NAVI-1");
        MainActivity main = open();
        ViewGroup settings = page(main, 3);
        assertEquals("앱 버전", body(settings, 0, R.id.tv_setting_item_title));
        assertEquals("v1.0.0", body(settings, 0, R.id.tv_setting_itme_body));
        assertEquals("NAVI-1\n1.2.0\n2.1.3", body(settings, 1, R.id.tv_setting_itme_body_right));

        // Tapping row 2's switch stores true under book_destination_set, the same flag RouteTest
        // sets before it expects the map screen's booking button.
        settings.getChildAt(2).findViewById(R.id.switch_setting_item_bottom_menu).performClick();
        assertTrue(new PreferenceHelper(app).getBoolean("book_destination_set", false));
        // Row 3's switch is shown on and cannot be toggled.
        Switch hotspot = settings.getChildAt(3).findViewById(R.id.switch_setting_item_bottom_menu);
        assertTrue(hotspot.isChecked());
        assertFalse(hotspot.isEnabled());

        // Row 4 opens HelpActivity. Row 5 is visible here, and tapping its lower part starts an
        // ACTION_DIAL intent.
        settings.getChildAt(4).findViewById(R.id.linear_setting_item_bottom_menu).performClick();
        assertEquals(HelpActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, settings.getChildAt(5).findViewById(R.id.linear_setting_item_top_menu).getVisibility());
        settings.getChildAt(5).findViewById(R.id.linear_setting_item_bottom_menu).performClick();
        Intent dial = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
    }

    @Test
    public void customerCentreHiddenWithoutKoreanCarrier() {
        // With the telephony values left as freshPhone sets them, both the upper and lower part of
        // row 5 are GONE.
        ViewGroup settings = page(open(), 3);
        assertEquals(View.GONE, settings.getChildAt(5).findViewById(R.id.linear_setting_item_top_menu).getVisibility());
        assertEquals(View.GONE, settings.getChildAt(5).findViewById(R.id.linear_setting_item_bottom_menu).getVisibility());
    }
}
