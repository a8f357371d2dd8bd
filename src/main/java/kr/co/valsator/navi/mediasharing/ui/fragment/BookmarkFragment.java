/*
 * Shows the user's saved bookmarks as a list in which each row's header expands or collapses it,
 * and the expanded row offers a map view, a SelectNaviDialog and a delete checkbox. onCreate opens
 * the RealmManager store and reads the bookmark list into items before any view exists.
 * onViewCreated then builds a BookmarkAdapter over that list. Delete-checkbox taps are not handled
 * here but passed to the listener installed with setItemListener. Callers drive edit mode,
 * collapsing and reloading through the public methods, which need the view to have been created
 * first.
 */
package kr.co.valsator.navi.mediasharing.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import kr.co.valsator.navi.mediasharing.R;
import kr.co.valsator.navi.mediasharing.adapter.BookmarkAdapter;
import kr.co.valsator.navi.mediasharing.data.PlaceInfo;
import kr.co.valsator.navi.mediasharing.listener.ItemListeners;
import kr.co.valsator.navi.mediasharing.ui.dialog.SelectNaviDialog;
import kr.co.valsator.navi.mediasharing.ui.view.MapsActivity;
import kr.co.valsator.navi.mediasharing.util.RealmManager;

public class BookmarkFragment extends Fragment {
    /**
     * Assigned only in initRecyclerView, so setEditMode, collapseAll, getCheckedStates and
     * refreshList need onViewCreated to have run first.
     */
    public BookmarkAdapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<PlaceInfo> items = new ArrayList<>();
    private RealmManager favoriteStore;
    /**
     * Set by loadBookmarks; refreshList does nothing until it is true.
     */
    private boolean loaded = false;
    /**
     * Receives delete-checkbox taps; it has to be set before the user can tap one.
     */
    private ItemListeners.OnItemClickListener itemListener;

    public BookmarkFragment() {
    }

    /**
     * The tab index is stored under the "TAB" argument key; nothing in this class reads it back.
     */
    public static BookmarkFragment newInstance(int tabIndex) {
        BookmarkFragment bookmarkFragment = new BookmarkFragment();
        Bundle args = new Bundle();

        args.putInt("TAB", tabIndex);
        bookmarkFragment.setArguments(args);
        return bookmarkFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store has to be opened before loadBookmarks, which reads from it.
        favoriteStore = new RealmManager();
        favoriteStore.init(getActivity().getApplicationContext());
        loadBookmarks();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView(view);
    }

    /**
     * A selected position of -1 means no row is expanded, so at most one row is open at a time.
     * With row 2 open, tapping row 2 sets -1 and closes it, while tapping row 5 sets 5 and opens
     * row 5 instead.
     */
    public void toggleExpanded(BookmarkAdapter bookmarkAdapter, int position) {
        bookmarkAdapter.setSelectedPosition(bookmarkAdapter.getSelectedPosition() == position ? -1 : position);
        bookmarkAdapter.refresh();
    }

    public void setItemListener(ItemListeners.OnItemClickListener listener) {
        itemListener = listener;
    }

    public void setEditMode(boolean checked) {
        // Applies the same flag to every row's checkbox state in the adapter.
        adapter.setAllChecked(checked);
    }

    public void collapseAll() {
        // Uses the -1 "nothing expanded" value, so every row closes.
        adapter.setSelectedPosition(-1);
        adapter.refresh();
    }

    public boolean[] getCheckedStates() {
        return adapter.getCheckedStates();
    }

    /**
     * Re-reads the bookmarks from the store and swaps them into the adapter. A call made before
     * onCreate has loaded once is ignored.
     */
    public void refreshList() {
        if (loaded) {
            if (!items.isEmpty()) {
                items.clear();
            }
            loadBookmarks();
            // items now refers to the freshly loaded list, and this list replaces the adapter's
            // rows.
            adapter.replaceItems(items);
            adapter.refresh();
        }
    }

    /**
     * Replaces the items reference with the list the store returns rather than filling the
     * existing list.
     */
    public void loadBookmarks() {
        items = favoriteStore.getBookingList();
        loaded = true;
    }

    public void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyvlerView);
        adapter = new BookmarkAdapter(items);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // One listener serves every tappable area of a row, and the id of the tapped view picks
        // the action.
        adapter.setOnItemClickListener(new BookmarkAdapter
                .OnItemClickListener() {
            @Override
            public void onItemClick(BookmarkAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.linear_bookmark_item_top_menu:
                        toggleExpanded(adapter, position);
                        break;
                    case R.id.linear_bookmark_item_show_map:
                        showMap(adapter, position);
                        break;
                    case R.id.linear_bookmark_item_route_guidance:
                        showDetailDialog(adapter, position);
                        break;
                    // Checkbox taps are forwarded with the row position to the listener from
                    // setItemListener.
                    case R.id.cb_bookmark_delete:
                        itemListener.onItemClick(view, position);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    public void showDetailDialog(BookmarkAdapter adapter, int position) {
        PlaceInfo item = adapter.getItem(position);
        new SelectNaviDialog(getActivity(), item).show();
    }

    public void showMap(BookmarkAdapter adapter, int position) {
        PlaceInfo item = adapter.getItem(position);
        Intent intent = new Intent(getActivity(), MapsActivity.class);
        // The place travels in the "search_info" extra, so PlaceInfo has to be one of the types
        // Intent.putExtra accepts.
        intent.putExtra("search_info", item);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("BookmarkFragmentTab", "bookmark stop");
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
        Log.d("BookmarkFragmentTab", "bookmark destroy");
    }
}
