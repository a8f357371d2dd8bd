/*
 * Lists past search terms from the store's history list. Tapping a row's header runs that term
 * again through MainActivity.showSearchResults. Tapping its checkbox is forwarded to the listener
 * set with setItemListener. onCreate opens the RealmManager store and loads the history, and
 * onViewCreated builds the RecentSearchAdapter over it. reload re-reads the history later.
 */
package kr.co.valsator.navi.mediasharing.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import kr.co.valsator.navi.mediasharing.R;
import kr.co.valsator.navi.mediasharing.adapter.RecentSearchAdapter;
import kr.co.valsator.navi.mediasharing.data.PlaceInfo;
import kr.co.valsator.navi.mediasharing.listener.ItemListeners;
import kr.co.valsator.navi.mediasharing.ui.view.MainActivity;
import kr.co.valsator.navi.mediasharing.util.RealmManager;

public class RecentSearchFragment extends Fragment {
    /**
     * Created in initRecyclerView; setEditMode and reload need it to exist.
     */
    public RecentSearchAdapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<PlaceInfo> items = new ArrayList<>();
    private RealmManager favoriteStore;
    /**
     * Becomes true in loadRecentSearches; reload waits for it.
     */
    private boolean loaded = false;
    private ItemListeners.OnItemClickListener itemListener;

    public RecentSearchFragment() {
    }

    /**
     * Stores the tab index under "TAB"; this class never reads it.
     */
    public static RecentSearchFragment newInstance(int tabIndex) {
        RecentSearchFragment recentSearchFragment = new RecentSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TAB", tabIndex);
        recentSearchFragment.setArguments(bundle);
        return recentSearchFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        favoriteStore = new RealmManager();
        favoriteStore.init(getActivity().getApplicationContext());
        loadRecentSearches();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView(view);
    }

    public void setItemListener(ItemListeners.OnItemClickListener listener) {
        itemListener = listener;
    }

    public void setEditMode(boolean checked) {
        adapter.setAllChecked(checked);
    }

    /**
     * Re-reads the history and swaps it into the adapter, ignoring calls made before the first
     * load.
     */
    public void reload() {
        if (loaded) {
            if (!items.isEmpty()) {
                items.clear();
            }
            loadRecentSearches();
            adapter.replaceItems(items);
            adapter.refresh();
        }
    }

    public void loadRecentSearches() {
        // items is reassigned to the store's list, and the header-tap handler reads rows from this
        // field.
        items = favoriteStore.getHistoryList();
        loaded = true;
    }

    public void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyvlerView);

        adapter = new RecentSearchAdapter(items);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // Unlike the other list adapters, this listener receives only the view and the position,
        // without the adapter.
        adapter.setOnItemClickListener(new RecentSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.linear_recent_search_top_menu:
                        ((MainActivity) getActivity())
                                .showSearchResults(items
                                        .get(position)
                                        .getName(), false);
                        break;
                    case R.id.cb_recent_search_delete:
                        itemListener.onItemClick(view, position);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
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
    }
}
