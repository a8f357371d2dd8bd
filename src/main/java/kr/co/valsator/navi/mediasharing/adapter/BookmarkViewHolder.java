/*
 * Holds the views of one bookmark row, looked up once by id when the holder is built. The bookmark
 * adapter then reads these public fields directly to set text, visibility, checked state and click
 * handlers, so it never searches the row layout again on later binds.
 */
package kr.co.valsator.navi.mediasharing.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.valsator.navi.mediasharing.R;

public class BookmarkViewHolder extends RecyclerView.ViewHolder{
	public TextView title;
	public TextView addr;
	public LinearLayout topMenu;
	public LinearLayout bottomMenu;
	public LinearLayout routeGuidance;
	public LinearLayout showMap;
	public CheckBox deleteCheckBox;
	public TextView phoneNum;

	/**
	 * Each field comes from the bookmark_item row layout. An id that is missing from that layout
	 * leaves its field null, and the failure only shows when the adapter binds a row and touches
	 * that field.
	 */
	public BookmarkViewHolder(View view) {
		super(view);
		
		title = (TextView)view.findViewById(R.id.tv_bookmark_item_title);
		addr = (TextView)view.findViewById(R.id.tv_bookmark_item_addr);
		phoneNum = (TextView)view.findViewById(R.id.tv_bookmark_item_phone_num);
		topMenu = (LinearLayout)view.findViewById(R.id.linear_bookmark_item_top_menu);
		bottomMenu = (LinearLayout)view.findViewById(R.id.linear_bookmark_item_bottom_menu);
		routeGuidance = (LinearLayout)view.findViewById(R.id.linear_bookmark_item_route_guidance);
		showMap = (LinearLayout)view.findViewById(R.id.linear_bookmark_item_show_map);
		deleteCheckBox = (CheckBox)view.findViewById(R.id.cb_bookmark_delete);

	}
}
