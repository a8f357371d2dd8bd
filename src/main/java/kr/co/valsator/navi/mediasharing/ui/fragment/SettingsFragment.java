/*
 * Shows a fixed settings menu built from MenuLabels.labels. In this menu, row 4 opens
 * HelpActivity, row 5 opens the phone dialer, and the switches in rows 2 and 3 save their state
 * through PreferenceHelper. onCreate opens the RealmManager store, creates the preference helper
 * and calls loadSettings. loadSettings broadcasts a status packet built by PacketBuilder and reads
 * the recent list into items. All row taps reach one listener, which branches first on the tapped
 * view's id and then on the row position.
 */
package kr.co.valsator.navi.mediasharing.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import java.util.ArrayList;

import kr.co.valsator.navi.mediasharing.R;
import kr.co.valsator.navi.mediasharing.adapter.SettingAdapter;
import kr.co.valsator.navi.mediasharing.data.MenuLabels;
import kr.co.valsator.navi.mediasharing.data.PlaceInfo;
import kr.co.valsator.navi.mediasharing.listener.ItemListeners;
import kr.co.valsator.navi.mediasharing.ui.view.HelpActivity;
import kr.co.valsator.navi.mediasharing.util.PreferenceHelper;
import kr.co.valsator.navi.mediasharing.util.RealmManager;
import kr.co.valsator.navi.mediasharing.util.net.PacketBuilder;

public class SettingsFragment extends Fragment {
    /**
     * Created in initRecyclerView once the view exists.
     */
    public SettingAdapter settingsAdapter;
    private RecyclerView recyclerView;
    private ArrayList<PlaceInfo> items = new ArrayList<>();
    private RealmManager favoriteStore;
    private PreferenceHelper preferenceHelper;
    private ItemListeners.OnItemClickListener itemListener;

    public SettingsFragment() {
    }

    /**
     * The tab index is put under the "TAB" argument and is not read back here.
     */
    public static SettingsFragment newInstance(int tabIndex) {
        SettingsFragment settingsFragment = new SettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TAB", tabIndex);
        settingsFragment.setArguments(bundle);
        return settingsFragment;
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
        // The helper has to exist before any switch tap reaches saveSwitchState.
        preferenceHelper = new PreferenceHelper(getContext());
        loadSettings();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView(view);
    }

    /**
     * Maps a menu position to a preference key: 2 saves to "book_destination_set" and 3 saves to
     * "hot_spot_set". Any other position is ignored. The view must be a Switch or the cast throws,
     * which is why only the switch id routes here.
     */
    public void saveSwitchState(View view, int position) {
        boolean check = ((Switch) view).isChecked();
        switch (position) {
            case 2:
                preferenceHelper.saveBoolean("book_destination_set", check);
                break;
            case 3:
                preferenceHelper.saveBoolean("hot_spot_set", check);
                break;
            default:
                break;
        }
    }

    public void setItemListener(ItemListeners.OnItemClickListener listener) {
        itemListener = listener;
    }

    /**
     * Sends a fresh status packet to every target through sendToAll each time the fragment is
     * created, then loads the recent list into items.
     */
    public void loadSettings() {
        PacketBuilder packetBuilder = new PacketBuilder();
        packetBuilder.sendToAll(packetBuilder.buildStatus());
        items = favoriteStore.getRecentList();
    }


    public void initRecyclerView(View view) {
        MenuLabels ml = new MenuLabels();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyvlerView);

        // The row labels come from the static MenuLabels.labels array, so the positions checked
        // below are indexes into it.
        settingsAdapter = new SettingAdapter(getContext(), MenuLabels.labels);
        recyclerView.setAdapter(settingsAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        settingsAdapter.setOnSettingClickListener(new SettingAdapter.OnSettingClickListener() {
            @Override
            public void onSettingClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.linear_setting_item_bottom_menu:
                        Log.d("SettingsFragmnetTab", "linear_setting_item_bottom_menu : " + position);
                        Intent i;
                        // Only positions 4 and 5 start an activity. Every other position returns
                        // early, so startActivity is never reached with an unassigned intent.
                        switch (position) {
                            case 4:
                                i = new Intent(getActivity(), HelpActivity.class);
                                break;
                            case 5:
                                // ACTION_DIAL opens the dialer with the number filled in and
                                // places no call by itself.
                                i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+8270-0000-0000"));
                                break;
                            default:
                                return;
                        }

                        startActivity(i);

                        break;
                    // Switch taps do not start an activity; they only persist the new checked
                    // state.
                    case R.id.switch_setting_item_bottom_menu:
                        saveSwitchState(view, position);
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
        Log.d("SettingsFragmnetTab", "onResume");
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
