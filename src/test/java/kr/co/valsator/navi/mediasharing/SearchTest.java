/*
 * Robolectric tests of the main screen's place search. Before each test a PlaceSearchService is
 * started on its port and a MainActivity is built; search() then types a query into ed_main_find,
 * presses Done and waits until the list inside frame_main_search_list has rows or a toast has been
 * shown. The tests cover paging with a trailing ProgressBar row, the empty-result toast, an empty
 * page that arrives after Back, the recent-search tab, bookmark toggles read back by a new
 * activity, and the row menu that starts MapsActivity.
 */
package kr.co.valsator.navi.mediasharing;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import kr.co.valsator.navi.mediasharing.data.PlaceInfo;
import kr.co.valsator.navi.mediasharing.ui.view.MainActivity;
import kr.co.valsator.navi.mediasharing.ui.view.MapsActivity;
import kr.co.valsator.navi.mediasharing.util.RealmManager;
import standin.PlaceSearchService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Comes from AppTestSupport.freshPhone() and is reused to open RealmManager and to locate
     * default.realm.
     */
    private Application app;
    /**
     * Started before and stopped after each test, so each test gets a new service on the same
     * port.
     */
    private PlaceSearchService service;
    private MainActivity main;
    /**
     * Holds the result list as its first child; Back sets it to GONE.
     */
    private ViewGroup frame;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.freshPhone();
        service = new PlaceSearchService();
        service.start(PlaceSearchService.PORT);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        frame = main.findViewById(R.id.frame_main_search_list);
    }

    @After
    public void tearDown() {
        service.stop();
    }

    /** Types the query, presses Done and waits for the first page; returns the result list. */
    static ViewGroup search(MainActivity main, ViewGroup frame, String query) throws Exception {
        EditText box = main.findViewById(R.id.ed_main_find);
        box.setText(query);
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // && binds tighter than ||, so this waits for (a list with at least one row) or (any
        // toast), which lets an empty search end the wait too.
        assertTrue(AppTestSupport.await(() -> frame.getChildCount() > 0
                && ((ViewGroup) frame.getChildAt(0)).getChildCount() > 0 || ShadowToast.shownToastCount() > 0));
        // Null if no list was added, as for a search that only shows a toast.
        return frame.getChildCount() > 0 ? (ViewGroup) frame.getChildAt(0) : null;
    }

    private String title(ViewGroup list, int row) {
        // row is a child index of list; each result and the trailing ProgressBar row are separate
        // children.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_search_recycler_view)).getText().toString();
    }

    @Test
    public void searchPagesWithMoreRowUntilTheEndAndBackRestoresTab() throws Exception {
        ViewGroup list = search(main, frame, "서울");
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(6, list.getChildCount()); // first page of five, then the "more" row
        assertTrue(list.getChildAt(5) instanceof ProgressBar);
        // binding the "more" row fetched the next pages, until the last one
        assertTrue(AppTestSupport.await(() -> list.getChildCount() == 17 && !(list.getChildAt(16) instanceof ProgressBar)));
        // The list is complete once it holds 17 children with no ProgressBar last; appending pages
        // keeps 서울역 as row 0.
        assertEquals("서울역", title(list, 0));

        // Back while results show hides the frame instead of finishing the activity.
        main.onBackPressed();
        assertEquals(View.GONE, frame.getVisibility());
        assertFalse(main.isFinishing());
    }

    @Test
    public void noResultToastsAndRecordsNothing() throws Exception {
        search(main, frame, "없는장소");
        AppTestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("검색 결과가 없습니다.", ShadowToast.getTextOfLatestToast());
        // A second RealmManager over the same app reads the stored history, which the empty search
        // must leave empty.
        RealmManager store = new RealmManager();
        store.init(app);
        assertTrue(store.getHistoryList().isEmpty());
    }

    @Test
    public void leavingBeforeAnEmptyPageArrivesDropsIt() throws Exception {
        // Types and submits directly instead of calling search(), which would wait for the toast
        // this test must prevent.
        EditText box = main.findViewById(R.id.ed_main_find);
        box.setText("없는장소");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Runs pending fragment transactions now instead of leaving them queued on the main
        // looper.
        main.getFragmentManager().executePendingTransactions();
        Thread.sleep(500); // the page is fetched, its message waits on the main thread
        main.onBackPressed();
        main.getFragmentManager().executePendingTransactions();
        // Lets queued main-thread work run only after Back; the dropped empty page must then show
        // no toast.
        AppTestSupport.idle(100);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void historyKeepsOneEntryPerQueryNewestFirstAndTapSearchesAgain() throws Exception {
        search(main, frame, "부산");
        main.onBackPressed();
        Thread.sleep(5);
        search(main, frame, "제주");
        main.onBackPressed();
        Thread.sleep(5);
        // ' 부산 ' with spaces counts as the same query as '부산': three searches leave two entries,
        // 부산 first since it was searched last.
        search(main, frame, " 부산 ");
        main.onBackPressed();

        ((ViewGroup) main.findViewById(R.id.tabLayout)).getChildAt(2).performClick();
        // The pager keeps all pages as children in tab order, so child 2 is the page of tab 2.
        ViewGroup history = (ViewGroup) ((ViewGroup) main.findViewById(R.id.viewPager)).getChildAt(2);
        assertEquals(2, history.getChildCount());
        assertEquals("부산", ((TextView) history.getChildAt(0).findViewById(R.id.tv_recent_search_title)).getText().toString());
        assertEquals("제주", ((TextView) history.getChildAt(1).findViewById(R.id.tv_recent_search_title)).getText().toString());

        // Tapping entry 1 (제주) reruns that search in the results frame.
        history.getChildAt(1).performClick();
        ViewGroup list = (ViewGroup) frame.getChildAt(0);
        assertTrue(AppTestSupport.await(() -> frame.getChildCount() > 0 && ((ViewGroup) frame.getChildAt(0)).getChildCount() > 0));
        assertEquals("제주국제공항", title((ViewGroup) frame.getChildAt(0), 0));
    }

    @Test
    public void bookmarkToggleFromResultsListsAndSurvivesReopening() throws Exception {
        ViewGroup list = search(main, frame, "부산");
        View bookmark = list.getChildAt(1).findViewById(R.id.btn_search_bookmark);
        bookmark.performClick();
        assertEquals("해운대해수욕장 을(를) 추가하였습니다.", ShadowToast.getTextOfLatestToast());
        // Looked up again because the click may rebuild the row with new views.
        bookmark = list.getChildAt(1).findViewById(R.id.btn_search_bookmark);
        assertEquals(R.drawable.bookmark_list_sel, Shadows.shadowOf(bookmark.getBackground()).getCreatedFromResId());
        list.getChildAt(0).findViewById(R.id.btn_search_bookmark).performClick();
        // Row 2 is toggled twice, so it ends unbookmarked and only rows 0 and 1 stay saved.
        list.getChildAt(2).findViewById(R.id.btn_search_bookmark).performClick();
        list.getChildAt(2).findViewById(R.id.btn_search_bookmark).performClick();
        assertEquals("광안리해수욕장 을(를) 삭제하였습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.bookmark_list_unsel,
                Shadows.shadowOf(list.getChildAt(2).findViewById(R.id.btn_search_bookmark).getBackground()).getCreatedFromResId());
        main.onBackPressed();

        main.finish();
        // The realm file must exist in the app's files directory before a new activity reads the
        // bookmarks back.
        assertTrue(new File(app.getFilesDir(), "default.realm").exists());
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bookmarks = (ViewGroup) ((ViewGroup) reopened.findViewById(R.id.viewPager)).getChildAt(0);
        assertEquals(2, bookmarks.getChildCount());
        assertEquals("부산역", ((TextView) bookmarks.getChildAt(0).findViewById(R.id.tv_bookmark_item_title)).getText().toString());
        assertEquals("해운대해수욕장", ((TextView) bookmarks.getChildAt(1).findViewById(R.id.tv_bookmark_item_title)).getText().toString());
    }

    @Test
    public void rowTapOpensOneMenuAndMapActionOpensMapScreen() throws Exception {
        ViewGroup list = search(main, frame, "부산");
        list.getChildAt(0).findViewById(R.id.linear_search_top_menu).performClick();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.linear_search_bottom_menu).getVisibility());
        // Opening row 1's menu must close row 0's, so at most one bottom menu is visible.
        list.getChildAt(1).findViewById(R.id.linear_search_top_menu).performClick();
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.linear_search_bottom_menu).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.linear_search_bottom_menu).getVisibility());

        list.getChildAt(1).findViewById(R.id.linear_search_show_map).performClick();
        // Robolectric records the started intent instead of launching MapsActivity.
        Intent map = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        // The tapped row's PlaceInfo travels as the serializable extra search_info.
        assertEquals("해운대해수욕장", ((PlaceInfo) map.getSerializableExtra("search_info")).getName());
    }
}
