/*
 * Checks the route actions that send a place to the linked unit as a POSITION line carrying its
 * name, latitude and longitude, and checks the recent destinations tab and the map screen. Places
 * come from the static place helper, which MainScreenTest also uses. They are stored in a
 * RealmManager or PreferenceHelper before each activity is built. Sends start from a bookmark row,
 * a search result row, or the booked-route question that MainActivity shows on opening, and each
 * is followed by a dialog choice tapped by position. Linked tests use AppTestSupport.linkFromLogin
 * with a NaviUnitStandIn, and tearDown drops the link.
 */
package kr.co.valsator.navi.mediasharing;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.valsator.navi.mediasharing.data.NetLinkManager;
import kr.co.valsator.navi.mediasharing.data.PlaceInfo;
import kr.co.valsator.navi.mediasharing.ui.view.MainActivity;
import kr.co.valsator.navi.mediasharing.ui.view.MapsActivity;
import kr.co.valsator.navi.mediasharing.util.PreferenceHelper;
import kr.co.valsator.navi.mediasharing.util.RealmManager;
import standin.NaviUnitStandIn;
import standin.PlaceSearchService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {
    private Application app;
    private NaviUnitStandIn unit;
    /**
     * Has both a road address and a phone number, so the map test can check each of them; its
     * coordinates reappear exactly in the POSITION lines.
     */
    private final PlaceInfo busan = place("부산역", "부산 동구 초량동 1187-1", "부산 동구 중앙대로 206", "1544-7788", 35.1151, 129.0422);

    /**
     * Arguments go in the order name, address, road address, phone, latitude, longitude;
     * MainScreenTest also seeds its store through this helper.
     */
    static PlaceInfo place(String name, String address, String road, String phone, double lat, double lng) {
        PlaceInfo place = new PlaceInfo();
        place.setName(name);
        place.setAddress(address);
        place.setRoadAddress(road);
        place.setPhone(phone);
        place.setLatitude(lat);
        place.setLongitude(lng);
        return place;
    }

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.freshPhone();
        unit = new NaviUnitStandIn("127.0.0.1", "127.0.0.2");
    }

    @After
    public void tearDown() {
        AppTestSupport.linkDown(app);
    }

    /**
     * Unlike MainScreenTest's helper, this one taps the tab first, so the page is selected before
     * its rows are read.
     */
    private ViewGroup page(MainActivity main, int tab) {
        ((ViewGroup) main.findViewById(R.id.tabLayout)).getChildAt(tab).performClick();
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.viewPager)).getChildAt(tab);
    }

    private String title(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A bookmarked place, its row's route guidance, the dialog's send choice. */
    private MainActivity sendFromBookmarkRow() {
        // Linking is left to the caller, so the same steps serve the linked and the unlinked test.
        // Busan is the only bookmark, so row 0 is busan.
        RealmManager store = new RealmManager();
        store.init(app);
        store.addBooking(busan);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        page(main, 0).getChildAt(0).findViewById(R.id.linear_bookmark_item_route_guidance).performClick();
        AppTestSupport.tapRow(ShadowDialog.getLatestDialog(), 0);
        return main;
    }

    @Test
    public void guidanceFromBookmarkAndSearchRowSendsPlaceAndRecordsIt() throws Exception {
        AppTestSupport.linkFromLogin(app, unit);
        MainActivity main = sendFromBookmarkRow();
        // The dialog is dismissed after the choice, and the unit receives the name and coordinates
        // exactly as stored.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppTestSupport.await(() -> unit.lines.contains("POSITION 부산역 35.1151 129.0422")));

        // PlaceSearchService answers the search on its fixed PORT, and the finally block stops it
        // even when an assertion inside fails.
        PlaceSearchService service = new PlaceSearchService();
        service.start(PlaceSearchService.PORT);
        try {
            ViewGroup frame = main.findViewById(R.id.frame_main_search_list);
            ViewGroup results = SearchTest.search(main, frame, "제주");
            results.getChildAt(1).findViewById(R.id.linear_search_route_guidance).performClick();
            AppTestSupport.tapRow(ShadowDialog.getLatestDialog(), 0);
            assertTrue(AppTestSupport.await(() -> unit.lines.contains("POSITION 성산일출봉 33.4581 126.9425")));
            main.onBackPressed();
        } finally {
            service.stop();
        }
        // Both places sent were recorded as recent destinations, the latest send first.
        ViewGroup recent = page(main, 1);
        assertEquals(2, recent.getChildCount());
        assertEquals("성산일출봉", title(recent.getChildAt(0), R.id.tv_dest_title));
    }

    @Test
    public void guidanceWithoutLinkToastsAndSendsNothing() {
        // No link is made here, so the send choice only shows a toast.
        MainActivity main = sendFromBookmarkRow();
        RealmManager store = new RealmManager();
        store.init(app);
        // A new store reads what was saved; the recent list stays empty, so a place that was not
        // sent is not recorded.
        assertEquals("내비와 연결을 먼저 해주세요.", ShadowToast.getTextOfLatestToast());
        assertTrue(store.getRecentList().isEmpty());
    }

    @Test
    public void recentDestinationsNewestFirstWithBookmarkToggleAndMap() throws Exception {
        RealmManager store = new RealmManager();
        store.init(app);
        // Pauses separate the three saves in time. The expected order, busan above Seoul, depends
        // on the third save being the newest.
        store.saveRecentSearch(busan);
        Thread.sleep(5);
        store.saveRecentSearch(place("서울역", "서울 용산구 동자동 43-205", "", "", 37.5547, 126.9706));
        Thread.sleep(5);
        store.saveRecentSearch(busan); // sent again: back on top, not twice
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup recent = page(main, 1);
        assertEquals(2, recent.getChildCount());
        assertEquals("부산역", title(recent.getChildAt(0), R.id.tv_dest_title));
        assertEquals("서울 용산구 동자동 43-205", title(recent.getChildAt(1), R.id.tv_dest_addr));

        // Toggles the bookmark on Seoul's row: the first tap adds it to the store and shows
        // bookmark_list_sel, and the second removes it and shows bookmark_list_unsel.
        recent.getChildAt(1).findViewById(R.id.btn_dest_bookmark).performClick();
        assertEquals(R.drawable.bookmark_list_sel, Shadows.shadowOf(
                recent.getChildAt(1).findViewById(R.id.btn_dest_bookmark).getBackground()).getCreatedFromResId());
        assertEquals(1, store.getBookingList().size());
        recent.getChildAt(1).findViewById(R.id.btn_dest_bookmark).performClick();
        assertEquals(R.drawable.bookmark_list_unsel, Shadows.shadowOf(
                recent.getChildAt(1).findViewById(R.id.btn_dest_bookmark).getBackground()).getCreatedFromResId());
        assertTrue(store.getBookingList().isEmpty());

        // Show-map on the top row starts MapsActivity.
        recent.getChildAt(0).findViewById(R.id.linear_dest_show_map).performClick();
        Intent map = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
    }

    private MapsActivity openMap(PlaceInfo place) {
        // MapsActivity is given the place under the search_info extra.
        Intent intent = new Intent(app, MapsActivity.class).putExtra("search_info", place);
        return Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
    }

    private int colour(View view) {
        // Works only while the background is a plain ColorDrawable, as the booking button's is
        // after each toggle.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void mapScreenShowsPlaceMarkerDialsAndBooksRoute() {
        new PreferenceHelper(app).saveBoolean("book_destination_set", true);
        MapsActivity maps = openMap(busan);
        // The address line shows the road address when the place has one.
        assertEquals("부산역", title(maps.findViewById(android.R.id.content), R.id.tv_maps_place_name));
        assertEquals("부산 동구 중앙대로 206", title(maps.findViewById(android.R.id.content), R.id.tv_maps_addr_name));
        // The one-element array lets the lambda hand the map out; reading map[0] straight after
        // getMapAsync requires the callback to have already run.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(googleMap -> map[0] = googleMap);
        // One marker titled with the place name, with the camera on its exact coordinates at zoom
        // 15.
        assertEquals(1, map[0].markers.size());
        assertEquals("부산역", map[0].markers.get(0).title);
        assertEquals(35.1151, map[0].cameraTarget.latitude, 1e-9);
        assertEquals(129.0422, map[0].cameraTarget.longitude, 1e-9);
        assertEquals(15f, map[0].zoom, 0f);

        // The phone number becomes a tel: URI in an ACTION_DIAL intent, so 1544-7788 gives
        // tel:1544-7788.
        maps.findViewById(R.id.tv_maps_phone_num).performClick();
        Intent dial = Shadows.shadowOf(maps).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1544-7788", dial.getDataString());

        Button book = maps.findViewById(R.id.btn_maps_route_book);
        assertEquals(View.VISIBLE, book.getVisibility());
        // Booking changes the label to 경로취소, colours the button colorRouteBook and stores busan as
        // the booked destination. The second tap restores the label and colour and sets
        // book_destination false.
        book.performClick();
        assertEquals("경로취소", book.getText().toString());
        assertEquals(maps.getColor(R.color.colorRouteBook), colour(book));
        assertEquals("부산역", new PreferenceHelper(app).loadBookDestination().getName());
        book.performClick();
        assertEquals("경로예약", book.getText().toString());
        assertEquals(maps.getColor(R.color.color_map_button), colour(book));
        assertFalse(new PreferenceHelper(app).getBoolean("book_destination", true));

        // The route guidance dialog also offers booking, with the same effect as the button.
        maps.findViewById(R.id.btn_maps_route_guidance).performClick();
        AppTestSupport.tapRow(ShadowDialog.getLatestDialog(), 1); // book from the dialog
        assertEquals("경로취소", book.getText().toString());
        assertTrue(new PreferenceHelper(app).getBoolean("book_destination", false));
    }

    @Test
    public void mapScreenHidesBookingWhenLinkedAndFallsBackToAddress() {
        new PreferenceHelper(app).saveBoolean("book_destination_set", true);
        // Setting the static hotspotEnabled flag makes the screen act as linked: the booking
        // button is GONE even though book_destination_set is on.
        NetLinkManager.hotspotEnabled = true;
        MapsActivity maps = openMap(place("강남역", "서울 강남구 역삼동 858", "", "", 37.4979, 127.0276));
        assertEquals(View.GONE, maps.findViewById(R.id.btn_maps_route_book).getVisibility());
        // For this place the address line shows the plain address, and a tap on the phone number
        // starts no activity.
        assertEquals("서울 강남구 역삼동 858", title(maps.findViewById(android.R.id.content), R.id.tv_maps_addr_name));
        maps.findViewById(R.id.tv_maps_phone_num).performClick();
        assertNull(Shadows.shadowOf(maps).getNextStartedActivity());
    }

    private Dialog bookedRouteQuestion() throws Exception {
        // Stores an enabled, active booking for busan with its coordinates as strings, links, then
        // opens MainActivity. The question dialog must already be showing right after setup, so it
        // appears as the activity opens.
        PreferenceHelper prefs = new PreferenceHelper(app);
        prefs.saveBoolean("book_destination_set", true);
        prefs.saveBoolean("book_destination", true);
        prefs.saveBookDestination("부산역", "35.1151", "129.0422");
        AppTestSupport.linkFromLogin(app, unit);
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        return question;
    }

    @Test
    public void bookedRouteYesSendsDestinationAndClearsBooking() throws Exception {
        // The button at index 1 sends the booked place with its stored coordinates and clears
        // book_destination.
        AppTestSupport.dialogButtons(bookedRouteQuestion()).getChildAt(1).performClick(); // 예
        assertTrue(AppTestSupport.await(() -> unit.lines.contains("POSITION 부산역 35.1151 129.0422")));
        assertFalse(new PreferenceHelper(app).getBoolean("book_destination", true));
    }

    @Test
    public void bookedRouteNoSendsNothingAndClearsBooking() throws Exception {
        AppTestSupport.dialogButtons(bookedRouteQuestion()).getChildAt(0).performClick(); // 아니오
        // An absent line cannot be awaited, so a fixed one-second wait gives any send time to
        // arrive before the test checks that no POSITION line came; the booking is cleared either
        // way.
        Thread.sleep(1000);
        assertFalse(unit.lines.stream().anyMatch(line -> line.startsWith("POSITION")));
        assertFalse(new PreferenceHelper(app).getBoolean("book_destination", true));
    }
}
