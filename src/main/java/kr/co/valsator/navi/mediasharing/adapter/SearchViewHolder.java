/*
 * Holds the views of one search result row, found once by id in the search_item layout.
 * SearchAdapter reads these public fields when binding a TYPE_ITEM row to set text, the bookmark
 * background, the bottom menu visibility and the click handlers that report to its listener.
 */
package kr.co.valsator.navi.mediasharing.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.valsator.navi.mediasharing.R;

public class SearchViewHolder extends RecyclerView.ViewHolder{
	public TextView title;
	public TextView addr;
    public LinearLayout topMenu;
    public LinearLayout bottomMenu;
    public LinearLayout routeGuidance;
    public LinearLayout showMap;

    public Button bookmarkButton;

    public TextView phoneNum;

    /**
     * The holder is only created for TYPE_ITEM rows; the loading row uses LoadingViewHolder, which
     * is why SearchAdapter checks the holder type before casting.
     */
    public SearchViewHolder(View view) {
        super(view);
        
        title = (TextView)view.findViewById(R.id.tv_search_recycler_view);
        addr = (TextView)view.findViewById(R.id.tv_search_addr);
        topMenu = (LinearLayout)view.findViewById(R.id.linear_search_top_menu);
        bottomMenu = (LinearLayout)view.findViewById(R.id.linear_search_bottom_menu);
        routeGuidance = (LinearLayout)view.findViewById(R.id.linear_search_route_guidance);
    	showMap = (LinearLayout)view.findViewById(R.id.linear_search_show_map);
    	bookmarkButton = (Button)view.findViewById(R.id.btn_search_bookmark);
        phoneNum = (TextView)view.findViewById(R.id.tv_search_phone_num);
    }
}
