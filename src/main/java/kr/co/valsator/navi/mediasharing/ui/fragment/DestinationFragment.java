/*
 * Lists the places from the store's recent list. Each row expands to offer a map view, a
 * SelectNaviDialog, a bookmark toggle and a delete checkbox. As in BookmarkFragment, onCreate
 * opens the RealmManager store and loads the list, and onViewCreated builds the adapter over it.
 * Unlike there, DestAdapter is also given the store. toggleBookmark writes straight to that store,
 * shows a short AppToast that names the place, and then refreshes the adapter so the row redraws.
 * Delete-checkbox taps go to the listener set with setItemListener.
 */
package kr.co.valsator.navi.mediasharing.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import kr.co.valsator.navi.mediasharing.R;
import kr.co.valsator.navi.mediasharing.adapter.DestAdapter;
import kr.co.valsator.navi.mediasharing.data.PlaceInfo;
import kr.co.valsator.navi.mediasharing.listener.ItemListeners;
import kr.co.valsator.navi.mediasharing.ui.dialog.SelectNaviDialog;
import kr.co.valsator.navi.mediasharing.ui.view.MapsActivity;
import kr.co.valsator.navi.mediasharing.util.AppToast;
import kr.co.valsator.navi.mediasharing.util.RealmManager;

public class DestinationFragment extends Fragment {
    /**
     * Assigned only in initRecyclerView; setEditMode and reload need the view to exist first.
     */
    public DestAdapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<PlaceInfo> items = new ArrayList<>();
    private RealmManager favoriteStore;
    /**
     * Set by loadDestinations; reload is a no-op until it is true.
     */
    private boolean loaded = false;
    private ItemListeners.OnItemClickListener itemListener;

    public DestinationFragment() {
    }


    /**
     * The tab index goes into the "TAB" argument and is not read back in this class.
     */
    public static DestinationFragment newInstance(int tabIndex) {
        DestinationFragment destinationFragment = new DestinationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TAB", tabIndex);
        destinationFragment.setArguments(bundle);
        return destinationFragment;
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
        // The store must be open before loadDestinations reads the recent list from it.
        favoriteStore.init(getActivity().getApplicationContext());
        loadDestinations();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView(view);
    }

    /**
     * Tapping the open row sets -1 and closes it; tapping any other row makes that row the only
     * open one.
     */
    public void toggleExpanded(DestAdapter adapter, int position) {
        adapter.setSelectedPosition(adapter.getSelectedPosition() == position ? -1 : position);
        adapter.refresh();
    }

    public void setItemListener(ItemListeners.OnItemClickListener listener) {
        itemListener = listener;
    }

    public void setEditMode(boolean checked) {
        adapter.setAllChecked(checked);
    }

    /**
     * Reloads the recent list from the store into the adapter, but only after onCreate has loaded
     * it once.
     */
    public void reload() {
        if (loaded) {
            if (!items.isEmpty()) {
                items.clear();
            }
            loadDestinations();
            adapter.replaceItems(items);
            adapter.refresh();
        }
    }

    public void loadDestinations() {
        // Reassigns items to the list returned by the store instead of refilling the old one.
        items = favoriteStore.getRecentList();
        loaded = true;
    }

    public void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyvlerView);
        // The store is passed along with the list, and toggleBookmark later changes that same
        // store before refreshing this adapter.
        adapter = new DestAdapter(favoriteStore, items);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // The id of the tapped view inside the row picks the action.
        adapter.setOnItemClickListener(new DestAdapter.OnItemClickListener() {


            @Override
            public void onItemClick(DestAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.linear_dest_top_menu:
                        toggleExpanded(adapter, position);
                        break;
                    case R.id.btn_dest_bookmark:
                        toggleBookmark(adapter, position);
                        break;
                    case R.id.linear_dest_show_map:
                        showMap(adapter, position);
                        break;
                    case R.id.linear_dest_route_guidance:
                        showDetailDialog(adapter, position);
                        break;
                    case R.id.cb_dest_delete:
                        // Delete-checkbox taps are only forwarded with their position to the
                        // external listener.
                        itemListener.onItemClick(view, position);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void showDetailDialog(DestAdapter adapter, int position) {
        PlaceInfo item = adapter.getItem(position);
        new SelectNaviDialog(getActivity(), item)
                .show();
    }

    public void showMap(DestAdapter adapter, int position) {
        PlaceInfo item = adapter.getItem(position);
        Intent intent = new Intent(getActivity(), MapsActivity.class);
        intent.putExtra("search_info", item);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Flips the bookmark state of the tapped place. If isBooked reports it as saved it is removed,
     * and otherwise it is added. In both cases a short toast is built from the place name.
     */
    public void toggleBookmark(DestAdapter adapter, int position) {
        String name;
        PlaceInfo place = adapter.getItem(position);
        name = place.getName();
        if (favoriteStore.isBooked(place)) {
            favoriteStore.removeBooking(place);
            // The shared AppToast is dismissed before the new message is set and shown, so the two
            // messages do not stack.
            AppToast.getInstance(getActivity().getApplicationContext()).dismiss();
            AppToast.getInstance(getActivity().getApplicationContext())
                    .displayMessage(name + "\uc744(\ub97c) \uc0ad\uc81c\ud558\uc600\uc2b5\ub2c8\ub2e4.", AppToast.Duration.SHORT)
                    .show();
        } else {
            favoriteStore.addBooking(place);
            AppToast.getInstance(getActivity().getApplicationContext()).dismiss();
            AppToast.getInstance(getActivity().getApplicationContext())
                    .displayMessage(name + "\uc744(\ub97c) \ucd94\uac00\ud558\uc600\uc2b5\ub2c8\ub2e4.", AppToast.Duration.SHORT)
                    .show();
        }
        // The refresh runs after either branch so the row shows the new bookmark state.
        adapter.refresh();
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
