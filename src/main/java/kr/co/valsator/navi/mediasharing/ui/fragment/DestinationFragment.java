package kr.co.valsator.navi.mediasharing.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.a.i;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ah;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import kr.co.valsator.navi.mediasharing.R;
import kr.co.valsator.navi.mediasharing.adapter.DestAdapter;
import kr.co.valsator.navi.mediasharing.data.Place2;
import kr.co.valsator.navi.mediasharing.listener.ItemListeners;
import kr.co.valsator.navi.mediasharing.ui.dialog.SelectNaviDialog;
import kr.co.valsator.navi.mediasharing.ui.view.MapsActivity;
import kr.co.valsator.navi.mediasharing.util.AppToast;
import kr.co.valsator.navi.mediasharing.util.RealmManager;

/**
 * Fragment listing recent destinations, where each entry can also be added to or removed from the
 * bookmarks.
 */
public class DestinationFragment extends i {
    public DestAdapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<Place2> items = new ArrayList<>();
    private RealmManager favoriteStore;
    private boolean loaded = false;
    private ItemListeners.OnItemClickListener itemListener;

    public DestinationFragment() {
    }


    public static DestinationFragment newInstance(int tabIndex) {
        DestinationFragment settingsFragment = new DestinationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TAB", tabIndex);
        settingsFragment.g(bundle);
        return settingsFragment;
    }

    // onCreateView
    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites, container, false);
    }

    // onCreate
    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        favoriteStore = new RealmManager();
        favoriteStore.init(k().getApplicationContext());
        loadDestinations();
    }

    // onViewCreated
    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        initRecyclerView(view);
    }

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

    public void reload() {
        // Skips the work before onCreate has run, when the store and adapter are not set up yet.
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
        // Assigns a new list instead of refilling the old one; reload passes this new list to the
        // adapter afterwards.
        items = favoriteStore.getRecentList();
        loaded = true;
    }

    public void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyvlerView);
        // The adapter gets the store as well as the list, so a row can show whether its place is
        // bookmarked.
        adapter = new DestAdapter(favoriteStore, items);
        recyclerView.setAdapter(adapter);
        recyclerView.a(new ah(k(), 1));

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
                        // Delete checkbox clicks go to the outside listener, which has to be set
                        // before edit mode is used.
                        itemListener.onItemClick(view, position);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void showDetailDialog(DestAdapter adapter, int position) {
        Place2 item = adapter.getItem(position);
        new SelectNaviDialog(k(), item)
                .show();
    }

    public void showMap(DestAdapter adapter, int position) {
        Place2 item = adapter.getItem(position);
        Intent intent = new Intent(k(), MapsActivity.class);
        intent.putExtra("search_info", item);
        a(intent);
    }

    // onStart
    @Override
    public void d() {
        super.d();
    }

    /**
     * Flips the bookmark state of the tapped place, replaces any toast still showing with a new
     * message, and then redraws so the bookmark button matches the stored state.
     */
    public void toggleBookmark(DestAdapter adapter, int position) {
        String name;
        Place2 place = adapter.getItem(position);
        name = place.getName();
        if (favoriteStore.isBooked(place)) {
            favoriteStore.removeBooking(place);
            // The current toast is dismissed first so quick repeated taps don't leave messages
            // queued up.
            AppToast.getInstance(k().getApplicationContext()).dismiss();
            AppToast.getInstance(k().getApplicationContext())
                    .displayMessage(name + "\uc744(\ub97c) \uc0ad\uc81c\ud558\uc600\uc2b5\ub2c8\ub2e4.", AppToast.Duration.SHORT)
                    .show();
        } else {
            favoriteStore.addBooking(place);
            AppToast.getInstance(k().getApplicationContext()).dismiss();
            AppToast.getInstance(k().getApplicationContext())
                    .displayMessage(name + "\uc744(\ub97c) \ucd94\uac00\ud558\uc600\uc2b5\ub2c8\ub2e4.", AppToast.Duration.SHORT)
                    .show();
        }
        // The list itself is unchanged; the redraw only updates each row's bookmark indicator.
        adapter.refresh();
    }

    // onStop
    @Override
    public void e() {
        super.e();
    }

    // onResume
    @Override
    public void s() {
        super.s();
    }

    // onPause
    @Override
    public void t() {
        super.t();
    }

    // onDestroy
    @Override
    public void u() {
        super.u();
    }
}
