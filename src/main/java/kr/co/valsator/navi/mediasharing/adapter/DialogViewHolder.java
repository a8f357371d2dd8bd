/*
 * Holds the icon and name views of one dialog row, found once by id so DialogAdapter can fill them
 * on each bind.
 */
package kr.co.valsator.navi.mediasharing.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.valsator.navi.mediasharing.R;

public class DialogViewHolder extends RecyclerView.ViewHolder{
    public ImageView thumb;
    public TextView name;

    public DialogViewHolder(View view) {
        super(view);
        thumb = (ImageView)view.findViewById(R.id.iv_dialog_navi_app_thumb);
        name = (TextView)view.findViewById(R.id.tv_dialog_navi_app_name);
    }
}
