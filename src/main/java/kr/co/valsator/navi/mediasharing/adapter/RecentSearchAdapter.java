/*
 * Lists recent search places by name, with an optional delete checkbox per row. Checkbox flags are
 * kept by position in checkedStates. setAllChecked, replaceItems and the checkbox clicks update
 * it, and getCheckedStates hands the array out. Both the checkbox and the top menu report to one
 * OnItemClickListener with only the view and the position, so the listener tells them apart by the
 * view. The handlers call the listener directly, so it has to be set before rows can be clicked.
 */
package kr.co.valsator.navi.mediasharing.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;

import kr.co.valsator.navi.mediasharing.R;
import kr.co.valsator.navi.mediasharing.data.PlaceInfo;

public class RecentSearchAdapter extends RecyclerView.Adapter {
	private ArrayList<PlaceInfo> items;
    private boolean checkedStates[];
    private OnItemClickListener listener;
    private int selectedPosition = -1;
    private boolean editMode = false;

    public RecentSearchAdapter(ArrayList<PlaceInfo> items) {
        this.items = items;
        checkedStates = new boolean[items.size()];
    }

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		return inflateViewHolder(parent, type);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((RecentSearchViewHolder) holder, position);
	}

    /**
     * Keeps existing flags by index; new rows start unchecked and extra flags are dropped. For
     * example, 4 flags and a 2-item list keep flags 0 and 1.
     */
    public void replaceItems(ArrayList<PlaceInfo> items) {
        this.items = items;
        checkedStates = Arrays.copyOf(checkedStates, items.size());
        notifyDataSetChanged();
    }

	/**
	 * Unlike the other adapters' listeners, this one is not passed the adapter, only the clicked
	 * view and its position.
	 */
	public interface OnItemClickListener {
		void onItemClick(View v, int position);
	}	

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Rows show only the title; the position captured here is the one each click reports until the
	 * row is rebound.
	 */
	public void bindItem(final RecentSearchViewHolder holder, final int position) {
		PlaceInfo item = items.get(position);
		
		holder.title.setText(item.getName());

		// Edit mode only toggles the checkbox; the top menu stays clickable either way.
		if(editMode == true){
			holder.deleteCheckBox.setVisibility(View.VISIBLE);
		}else{
			holder.deleteCheckBox.setVisibility(View.GONE);
		}

		// A position past the array (only after setItemsSilently) keeps the recycled checkbox
		// state instead of throwing.
		if(checkedStates.length > position){
            if(checkedStates[position]) holder.deleteCheckBox.setChecked(true);
            else holder.deleteCheckBox.setChecked(false);
		}


		holder.deleteCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                // This write has no bounds check; replaceItems keeps checkedStates as long as the
                // list.
                checkedStates[position] = holder.deleteCheckBox.isChecked();

                listener.onItemClick(view, position);
			}
		});

		// The top menu reports clicks in edit mode too, so the listener decides what a tap means.
		holder.topMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                listener.onItemClick(v, position);
			}
		});

	}


	/**
	 * Builds a fresh array sized to the current list, which also repairs a length left short by
	 * setItemsSilently, then rebinds every row.
	 */
	public void setAllChecked(boolean isChecked) {
        checkedStates = new boolean[items.size()];
        for(int i = 0; i < items.size(); i++){
            checkedStates[i] = isChecked;
        }

		notifyDataSetChanged();
	}


	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	public RecentSearchViewHolder inflateViewHolder(ViewGroup parent, int type) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_search_item, parent, false);
		return new RecentSearchViewHolder(view);
	}

	public PlaceInfo getItem(int index) {
		return items.get(index);
	}



	public void refresh() {
    	notifyDataSetChanged();
	}

	/**
	 * Returns the live array; a reference held across setAllChecked or replaceItems points at the
	 * replaced array.
	 */
	public boolean[] getCheckedStates() {
		return checkedStates;
	}

	/**
	 * Swaps the list without notifying or resizing checkedStates, so a refresh or replaceItems
	 * must follow.
	 */
	public void setItemsSilently(ArrayList<PlaceInfo> list) {
		this.items = list;
	}
}
