/*
 * Holds the views of one destination row, looked up once by id from the dest_item layout.
 * DestAdapter reads these public fields to fill the text and to set visibility and click handlers.
 * The bookmark button and the delete checkbox share a slot, and the adapter shows only one of them
 * at a time.
 */
package kr.co.valsator.navi.mediasharing.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.valsator.navi.mediasharing.R;

public class DestViewHolder extends RecyclerView.ViewHolder{

	public TextView title;
    public TextView addr;
    public LinearLayout topMenu;
    public LinearLayout bottomMenu;
    public TextView phoneNum;
    public LinearLayout routeGuidance;
    public LinearLayout showMap;
    public CheckBox deleteCheckBox;
	public Button bookmarkButton;

    /**
     * Any id missing from the inflated layout leaves its field null. The failure surfaces only
     * when DestAdapter binds a row and uses that field.
     */
    public DestViewHolder(View view) {
        super(view);
        
        title = (TextView)view.findViewById(R.id.tv_dest_title);
        addr = (TextView)view.findViewById(R.id.tv_dest_addr);
        phoneNum = (TextView)view.findViewById(R.id.tv_dest_item_phone_num);
        topMenu = (LinearLayout)view.findViewById(R.id.linear_dest_top_menu);
        bottomMenu = (LinearLayout)view.findViewById(R.id.linear_dest_bottom_menu);
        routeGuidance = (LinearLayout)view.findViewById(R.id.linear_dest_route_guidance);
        showMap = (LinearLayout)view.findViewById(R.id.linear_dest_show_map);
        deleteCheckBox = (CheckBox)view.findViewById(R.id.cb_dest_delete);
        bookmarkButton = (Button)view.findViewById(R.id.btn_dest_bookmark);
    }
}
