/*
 * Binds a fixed array of setting labels to RecyclerView rows, each inflated from setting_item and
 * held in a SettingViewHolder. onBindViewHolder hands each row to bindItem, which matches the
 * row's label against MenuLabels.labels to decide what the row shows: the app version, stored
 * device versions, a switch backed by a saved preference, or a tappable link. Clicks on switches
 * and link rows go to the single OnSettingClickListener along with the row position, so
 * setOnSettingClickListener must be called before any row is tapped. Stored values are read
 * through the PreferenceHelper built in the constructor.
 */
package kr.co.valsator.navi.mediasharing.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.co.valsator.navi.mediasharing.R;
import kr.co.valsator.navi.mediasharing.data.DeviceInfo;
import kr.co.valsator.navi.mediasharing.data.MenuLabels;
import kr.co.valsator.navi.mediasharing.util.DeviceUtil;
import kr.co.valsator.navi.mediasharing.util.PreferenceHelper;

public class SettingAdapter extends RecyclerView.Adapter {
    /**
     * Receives every switch and link click; it is null until setOnSettingClickListener is called.
     */
    private OnSettingClickListener clickListener;

    /**
     * Row labels in display order; the array length is the item count, and each entry is compared
     * by equality with MenuLabels.labels to pick the row kind.
     */
    private String[] items;

    private PreferenceHelper prefs;
    private Context context;
    private int selectedPosition = -1;
    /**
     * Set once in the constructor from DeviceUtil.isKoreanCarrier; when false, the row at position
     * 5 has both its top and bottom sections hidden.
     */
    private boolean loggedIn = false;

    public SettingAdapter(Context context, String[] items) {
        loggedIn = DeviceUtil.isKoreanCarrier(context);
        this.items = items;
        this.context = context;
        prefs = new PreferenceHelper(context);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses the same layout, so the view type is passed along but does not choose a
        // layout.
        return createViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because createViewHolder only returns SettingViewHolder instances.
        bindItem((SettingViewHolder) viewHolder, position);
    }

    public void setOnSettingClickListener(OnSettingClickListener listener) {
        clickListener = listener;
    }

    // 앱 버전 표시
    public void showVersion(SettingViewHolder holder) {
        // The version string gets a "v" prefix, so "1.2.0" is shown as "v1.2.0" in the bottom
        // section.
        String version = DeviceUtil.getAppVersion(context);
        holder.bottomMenu.setVisibility(View.VISIBLE);
        holder.body.setText("v" + version);
    }

    // 설정 항목 binding
    public void bindItem(final SettingViewHolder holder, final int position) {
        if(position > MenuLabels.labels.length) return;

        // This test uses the position, not the label, so it hides whatever row sits at index 5.
        if(!loggedIn && position == 5) {
            // 비 로그인일땐 고객센터 번호 표시 안함
            holder.topMenu.setVisibility(View.GONE);
            holder.bottomMenu.setVisibility(View.GONE);
        }

        holder.title.setText(items[position]);

        // The label picks the row kind: labels[0] is version, [1] is device info, [2] and [3] are
        // preference-backed switches, and [4] and [5] are link rows with a ">" marker whose bottom
        // section reports clicks. A label that matches none of these gets only its title.
        if (items[position].equals(MenuLabels.labels[0])) {
            showVersion(holder);
        } else if (items[position].equals(MenuLabels.labels[1])) {
            bindDeviceInfo(holder);
        } else if (items[position].equals(MenuLabels.labels[2])) {
            // Reads the same "book_destination_set" key that BookingManager.isBookingSet requires;
            // the default is false when the key was never saved.
            boolean bookSet = prefs.getBoolean("book_destination_set", false);
            holder.toggle.setChecked(bookSet);
            holder.toggle.setVisibility(View.VISIBLE);
            holder.body.setText("목적지 정보 예약 기능 설정");
        } else if (items[position].equals(MenuLabels.labels[3])) {
            boolean hsSet = prefs.getBoolean("hot_spot_set", false);
            // On Oreo or later the switch is shown checked and disabled regardless of the saved
            // "hot_spot_set" value; earlier versions show the saved value.
            if(DeviceUtil.isOreoOrLater()) {
                holder.toggle.setChecked(true);
                holder.toggle.setEnabled(false);
            } else {
                holder.toggle.setChecked(hsSet);
            }
            holder.toggle.setVisibility(View.VISIBLE);
            holder.body.setText("설정하면 사용자가 설정한 핫스팟 정보를 사용합니다.");
        } else if (items[position].equals(MenuLabels.labels[4])) {
            holder.pageMarker.setVisibility(View.VISIBLE);
            holder.body.setText("상세 매뉴얼을 확인합니다.");
            // The listener captures the position bound here, so rebinding a recycled holder
            // replaces it with the new row's position.
            holder.bottomMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onSettingClick(v, position);
                }
            });
        } else if (items[position].equals(MenuLabels.labels[5])) {
            holder.pageMarker.setVisibility(View.VISIBLE);
            holder.body.setText("전화 연결 (운영시간 : 10:00-17:00)");
            holder.bottomMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onSettingClick(v, position);
                }
            });
        }

        // Attached on every row, including rows whose switch stays hidden; the listener can tell a
        // switch tap from a bottom-section tap by the view it receives.
        holder.toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onSettingClick(v, position);
            }
        });
    }

    // 폰 버전 정보
    public void bindDeviceInfo(SettingViewHolder holder) {
        // Lays out three aligned columns: labels in body, colons in bodyCenter and values in
        // bodyRight. Line n of each column belongs to the same entry.
        holder.bottomMenu.setVisibility(View.VISIBLE);
        holder.bodyCenter.setVisibility(View.VISIBLE);
        holder.bodyRight.setVisibility(View.VISIBLE);

        // Values come from the DeviceInfo kept by PreferenceHelper; fields that were never set
        // show DeviceInfo's defaults, "0.0.0" or "".
        DeviceInfo info = prefs.loadVersionInfo();
        String versionOs = info.getSystemVersion();
        String versionApp = info.getAppVersion();
        String versionBoot = info.getOsVersion();
        String phoneName = info.getModel();
        StringBuilder builder = new StringBuilder();

        builder.append("모델명").append("\n").append("OS Ver.").append("\n").append("System Ver.");
        holder.body.setText(builder.toString());
        // Clears the builder so the colon column does not start with the labels already in it.
        builder.setLength(0);

        builder.append(":").append("\n").append(":").append("\n").append(":");
        holder.bodyCenter.setText(builder.toString());
        builder.setLength(0);

        builder.append(phoneName).append("\n").append(versionBoot).append("\n").append(versionOs);
        holder.bodyRight.setText(builder.toString());
    }

    public SettingViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView attaches the view itself while the
        // parent's layout params still apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_item, parent, false);
        SettingViewHolder holder = new SettingViewHolder(itemView);

        return holder;
    }

    /**
     * pos is the adapter position captured at bind time, and view is either the switch or the
     * bottom section.
     */
    public interface OnSettingClickListener {
        void onSettingClick(View view, int pos);
    }
}
