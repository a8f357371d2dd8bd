/*
 * Holds the title, top menu and delete checkbox of one recent-search row, found once by id in the
 * fragment_search_item layout. RecentSearchAdapter reads these public fields on every bind to set
 * the text, the checkbox visibility and state, and the click handlers.
 */
package kr.co.valsator.navi.mediasharing.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.valsator.navi.mediasharing.R;

public class RecentSearchViewHolder extends RecyclerView.ViewHolder{
	public TextView title;
	public LinearLayout topMenu;
	public CheckBox deleteCheckBox;

	public RecentSearchViewHolder(View view) {
		super(view);
		
		title = (TextView)view.findViewById(R.id.tv_recent_search_title);
		topMenu = (LinearLayout)view.findViewById(R.id.linear_recent_search_top_menu);
		deleteCheckBox = (CheckBox)view.findViewById(R.id.cb_recent_search_delete);

	}
}
