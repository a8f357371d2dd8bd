/*
 * Shows each Place as an icon and a name in a dialog list, one row per list entry, inflated from
 * recycle_item_dialog. No click handling is attached here, so rows only display data. Reacting to
 * a chosen entry has to be handled outside this adapter.
 */
package kr.co.valsator.navi.mediasharing.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import kr.co.valsator.navi.mediasharing.R;
import kr.co.valsator.navi.mediasharing.data.Place;
import kr.co.valsator.navi.mediasharing.util.PreferenceHelper;

public class DialogAdapter extends RecyclerView.Adapter {
    private ArrayList<Place> items;
    private PreferenceHelper appIconLoader;

    /**
     * Keeps a reference to the caller's list rather than a copy, so getItemCount reflects any
     * later change to that list. A RecyclerView only redraws after a notify call.
     */
    public DialogAdapter(Context context, ArrayList<Place> items) {
        this.items = items;
        appIconLoader = new PreferenceHelper(context);
    }

    @Override
    public int getItemCount() {return items.size();}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return inflateViewHolder(parent, type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DialogViewHolder) holder, position);
    }

    /**
     * Sets only the icon and the name, overwriting whatever a recycled holder showed before.
     */
    public void bindItem(final DialogViewHolder holder, final int position){
        Place item = items.get(position);
        holder.thumb.setImageDrawable(item.getIcon());
        holder.name.setText(item.getName());
    }

    public DialogViewHolder inflateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_dialog, parent, false);
        return new DialogViewHolder(view);
    }
}
