/*
 * Runs a paged place search for the current query. The results are shown in a list whose last row,
 * while more pages remain, is a null placeholder that requests the next page. Each page is fetched
 * on a new thread through NaviLauncher.searchPlaces, which also reports through
 * moreResultsListener whether the last page was reached. The page is posted as a message with what
 * 1 to a Handler made on the main thread, and handleMessage passes it to showResults on that
 * thread. setQuery must be called before onCreate for the first request to use the term. Row taps
 * expand the row, toggle its bookmark, show a map or open a SelectNaviDialog.
 */
package kr.co.valsator.navi.mediasharing.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.valsator.navi.mediasharing.R;
import kr.co.valsator.navi.mediasharing.adapter.SearchAdapter;
import kr.co.valsator.navi.mediasharing.data.NaviLauncher;
import kr.co.valsator.navi.mediasharing.data.PlaceInfo;
import kr.co.valsator.navi.mediasharing.listener.OnPageSelectedListener;
import kr.co.valsator.navi.mediasharing.ui.dialog.SelectNaviDialog;
import kr.co.valsator.navi.mediasharing.ui.view.MapsActivity;
import kr.co.valsator.navi.mediasharing.util.AppToast;
import kr.co.valsator.navi.mediasharing.util.RealmManager;

public class SearchFragment extends Fragment implements Handler.Callback {
    private RecyclerView recyclerView;
    private ArrayList<PlaceInfo> items = new ArrayList<>();
    /**
     * The term searched for each page and recorded in the store's history after each non-empty
     * page.
     */
    private String query = "";
    /**
     * The next page to request, starting at 1 and advanced each time a request is made.
     */
    private int page = 1;
    /**
     * Written by the search callback. While it is false, showResults appends the placeholder row
     * and the adapter's page listener may request another page.
     */
    private boolean endReached = false;
    private SearchAdapter resultAdapter;
    private NaviLauncher placeSearcher;
    private RealmManager favoriteStore;
    private Handler handler;

    /**
     * The delay applies to delivering the result, not to fetching it. The search runs at once on
     * the new thread, and the message reaches the main thread delay milliseconds later. For
     * example, the 500 used by the page listener shows a page at least half a second after it
     * arrives.
     */
    public void loadPageDelayed(final int delay) {
        Thread select = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<PlaceInfo> results = placeSearcher.searchPlaces(
                        moreResultsListener,
                        getActivity().getApplicationContext(),
                        query,
                        page++);
                Message message = new Message();
                // A what of 1 routes the list to showResults in handleMessage.
                message.what = 1;
                message.obj = results;
                handler.sendMessageDelayed(message, delay);
            }
        });
        select.start();
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * For a non-empty page, the old placeholder is removed first so that it never ends up
     * mid-list. A new null row is added when more pages remain, then the rows are added and the
     * query is recorded. Example: page 1 returns 15 places with isEnd false, so the adapter gains
     * 15 rows and a null. Page 2 returns 15 places with isEnd true, so the null is dropped and 15
     * rows are added with no placeholder.
     */
    public void showResults(ArrayList<PlaceInfo> results) {
        if (results.size() > 0) {
            resultAdapter.removeNullItem();
            Log.d("SearchFragment", "routeSearch isend: " + endReached);
            if (!endReached) {
                // This adds the placeholder to the list that was passed in, so the caller's list
                // changes too.
                results.add(null);
            }
            resultAdapter.addItems(results);
            favoriteStore.recordSearch(query);
        } else {
            // An empty page adds nothing and only shows a short toast.
            Toast.makeText(getActivity().getApplicationContext(), "\uac80\uc0c9 \uacb0\uacfc\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
        }
        // Runs on both paths, whether or not the page had results.
        resultAdapter.resetLoadRequest();
    }


    /**
     * The adapter passes the tapped PlaceInfo along with the position, so these handlers use the
     * item directly.
     */
    SearchAdapter.OnItemClickListener itemListener = new SearchAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(SearchAdapter adapter, View view, PlaceInfo item, int position) {
            switch (view.getId()) {
                case R.id.linear_search_top_menu:
                    toggleExpanded(adapter, position);
                    break;
                case R.id.btn_search_bookmark:
                    toggleBookmark(item, adapter);
                    break;
                case R.id.linear_search_show_map:
                    showMap(item);
                    break;
                case R.id.linear_search_route_guidance:
                    showDetailDialog(item);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only the end flag is kept; the rows shown come from the value searchPlaces returns.
     */
    NaviLauncher.SearchCallback moreResultsListener = new NaviLauncher.SearchCallback() {
        @Override
        public void onSearchResult(ArrayList<PlaceInfo> results,
                                   int page, boolean isEnd) {
            endReached = isEnd;
            Log.d("SearchFragment", " page : " + page + " isend : " + isEnd);
        }
    };

    /**
     * -1 means no row is open. Tapping the open row closes it, and tapping any other row opens
     * that row alone.
     */
    public void toggleExpanded(SearchAdapter adapter, int position) {
        adapter.setSelectedPosition(adapter.getSelectedPosition() == position ? -1 : position);
        adapter.refresh();
    }

    public void showDetailDialog(PlaceInfo item) {
        new SelectNaviDialog(getActivity(), item)
                .show();
    }

    /**
     * Removes the place if the store reports it as bookmarked and adds it otherwise. The current
     * toast is dismissed before a new one built from the name is shown, and the adapter is
     * refreshed afterward so the row redraws.
     */
    public void toggleBookmark(PlaceInfo place, SearchAdapter adapter) {
        String name = place.getName();
        if (favoriteStore.isBooked(place)) {
            favoriteStore.removeBooking(place);
            AppToast.getInstance(getActivity().getApplicationContext()).dismiss();
            AppToast.getInstance(getActivity().getApplicationContext())
                    .displayMessage(name + " \uc744(\ub97c) \uc0ad\uc81c\ud558\uc600\uc2b5\ub2c8\ub2e4.", AppToast.Duration.SHORT)
                    .show();
        } else {
            favoriteStore.addBooking(place);
            AppToast.getInstance(getActivity().getApplicationContext()).dismiss();
            AppToast.getInstance(getActivity().getApplicationContext())
                    .displayMessage(name + " \uc744(\ub97c) \ucd94\uac00\ud558\uc600\uc2b5\ub2c8\ub2e4.", AppToast.Duration.SHORT)
                    .show();
        }
        adapter.refresh();
    }


    public void showMap(PlaceInfo item) {
        Intent intent = new Intent(getActivity(), MapsActivity.class);
        intent.putExtra("search_info", item);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        favoriteStore = new RealmManager();
        favoriteStore.init(getActivity().getApplicationContext());
        placeSearcher = new NaviLauncher();
        // Passing this makes handleMessage the callback. The Handler is bound to the thread
        // running onCreate, which is the main thread.
        handler = new Handler(this);
        // Requests the first page with no delay as soon as the fragment is created.
        loadPageDelayed(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyvlerView);

        // The listener gets the selected position, and it only asks for another page while
        // endReached is false.
        resultAdapter = new SearchAdapter(favoriteStore, items, new OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                Log.d("SearchFragment", "frame_more_result click!!!!!!!!!!!!" + position + "is_End : " + endReached);
                if (!endReached) {
                    loadPageDelayed(500);
                }
            }
        });
        recyclerView.setAdapter(resultAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        resultAdapter.setOnItemClickListener(itemListener);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("SearchFragment", "SearchFragment  onStop()");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("SearchFragment", "SearchFragment Destroy");
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A what of 0 drops the placeholder row and redraws the list. A what of 1 carries a page
        // of results.
        switch (msg.what) {
            case 0:
                resultAdapter.removeNullItem();
                resultAdapter.refresh();
                break;
            case 1:
                // A page that arrives after the fragment has left its activity is dropped.
                if (getActivity() != null) showResults((ArrayList<PlaceInfo>) msg.obj);
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, as Handler.Callback
        // defines.
        return false;
    }
}
