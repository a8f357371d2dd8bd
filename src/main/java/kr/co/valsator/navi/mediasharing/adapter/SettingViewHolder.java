/*
 * Looks up each view of the setting_item layout once per row and exposes them as public fields.
 * SettingAdapter then sets text, visibility and listeners through these fields without repeating
 * findViewById calls.
 */
package kr.co.valsator.navi.mediasharing.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import kr.co.valsator.navi.mediasharing.R;

public class SettingViewHolder extends RecyclerView.ViewHolder {
    // 아이템의 구성요소
    public TextView title;        // 아이템의 상단 이름
    public TextView body;         // 왼쪽 정렬 본문
    public TextView bodyCenter;   // 중앙 정렬 본문
    public TextView bodyRight;    // 오른쪽 정렬 본문
    public LinearLayout topMenu;  // 상단 line
    public LinearLayout bottomMenu; // 하단 line
    public Switch toggle;         // 하단의 토글 버튼
    public ImageView pageMarker;  // 하단의 > 마크

    /**
     * Each cast assumes the layout's view has that type; a mismatch throws ClassCastException when
     * the row is created, and a missing id leaves that field null.
     */
    public SettingViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.tv_setting_item_title);
        body = (TextView) itemView.findViewById(R.id.tv_setting_itme_body);
        bodyCenter = (TextView) itemView.findViewById(R.id.tv_setting_itme_body_center);
        bodyRight = (TextView) itemView.findViewById(R.id.tv_setting_itme_body_right);
        topMenu = (LinearLayout) itemView.findViewById(R.id.linear_setting_item_top_menu);
        bottomMenu = (LinearLayout) itemView.findViewById(R.id.linear_setting_item_bottom_menu);
        toggle = (Switch) itemView.findViewById(R.id.switch_setting_item_bottom_menu);
        pageMarker = (ImageView) itemView.findViewById(R.id.iv_setting_item_page_marker);
    }

}
