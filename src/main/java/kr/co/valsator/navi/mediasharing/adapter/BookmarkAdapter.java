package kr.co.valsator.navi.mediasharing.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;

import kr.co.valsator.navi.mediasharing.R;
import kr.co.valsator.navi.mediasharing.data.PlaceInfo;

/**
 * Adapter for bookmarked places. Each row has an address line, a tap area, route and map actions
 * and a delete checkbox shown only in edit mode. All clicks go to the single listener, which must
 * be set before the first click.
 */
public class BookmarkAdapter extends RecyclerView.Adapter {
	private ArrayList<PlaceInfo> items;
    private OnItemClickListener listener;
    /**
     * One flag per position. It is sized from the list at construction and resized by
     * setAllChecked and replaceItems, so it can only fall behind the list after setItemsSilently.
     */
    private boolean checkedStates[];
    private int selectedPosition = -1;
    private boolean editMode = false;

    public BookmarkAdapter(ArrayList<PlaceInfo> items) {
        this.items = items;
        checkedStates = new boolean[items.size()];
    }

	@Override
	public int getItemCount() {
		Log.d("BookmarkAdapter", "DEBUG getItemCount :" + items.size());
		return items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		return inflateViewHolder(parent, type);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((BookmarkViewHolder) holder, position);
	}

    /**
     * checkedStates keeps its flags and follows the new list's length; new rows start unchecked.
     */
    public void replaceItems(ArrayList<PlaceInfo> items) {
        this.items = items;
        checkedStates = Arrays.copyOf(checkedStates, items.size());
        notifyDataSetChanged();
    }

	public interface OnItemClickListener {
		void onItemClick(BookmarkAdapter adapter, View v, int position);
	}	

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * The position is captured in the listeners. Rows must be rebound with notifyDataSetChanged
	 * after any insert or remove, or clicks report stale indices.
	 */
	public void bindItem(final BookmarkViewHolder holder, final int position) {
		PlaceInfo item = items.get(position);
		
		holder.title.setText(item.getName());
		holder.phoneNum.setText(item.getPhone());

		String roadAddr = item.getRoadAddress();
		String addr = item.getAddress();

		// A null or empty road address falls back to the plain address.
		if( roadAddr != null ){
			if( roadAddr.equals("") || roadAddr.length() <= 0 ){
				holder.addr.setText(addr);
			}else{
				holder.addr.setText(roadAddr);
			}
		}else{
			holder.addr.setText(addr);
		}

		holder.topMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                listener.onItemClick(BookmarkAdapter.this, v, position);
			}
		});

		holder.routeGuidance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                listener.onItemClick(BookmarkAdapter.this, v, position);
			}
		});

		holder.showMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                listener.onItemClick(BookmarkAdapter.this, v, position);
			}
		});

		if(editMode == true){
			holder.deleteCheckBox.setVisibility(View.VISIBLE);
		}else{
			holder.deleteCheckBox.setVisibility(View.GONE);
		}

        // A position beyond the array (only after setItemsSilently) leaves the recycled checkbox
        // state as it was, so no out-of-bounds read happens here.
        if(checkedStates.length > position){
            if(checkedStates[position]) holder.deleteCheckBox.setChecked(true);
            else holder.deleteCheckBox.setChecked(false);
        }

		holder.deleteCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                // There is no length guard here, unlike the read above; replaceItems keeps the
                // array as long as the list.
                checkedStates[position] = holder.deleteCheckBox.isChecked();
                listener.onItemClick(BookmarkAdapter.this, view, position);
			}
		});

        // Only the row equal to selectedPosition shows the bottom menu. The default of -1 matches
        // no row.
        if(position == selectedPosition)
            holder.bottomMenu.setVisibility(View.VISIBLE);
        else
            holder.bottomMenu.setVisibility(View.GONE);
	}


	/**
	 * This replaces the array rather than filling it, so it also resyncs its length to the current
	 * list size.
	 */
	public void setAllChecked(boolean isChecked) {
        checkedStates = new boolean[items.size()];
        for(int i = 0; i < items.size(); i++){
            checkedStates[i] = isChecked;
        }

		notifyDataSetChanged();
	}
    /**
     * This swaps the list without notifying the view and without resizing checkedStates. The
     * caller must refresh later.
     */
    public void setItemsSilently(ArrayList<PlaceInfo> items){
        this.items = items;
    }

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	public BookmarkViewHolder inflateViewHolder(ViewGroup parent, int type) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_item, parent, false);
		return new BookmarkViewHolder(view);
	}

	public PlaceInfo getItem(int index) {
		return items.get(index);
	}

	public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
    }

    /**
     * This returns the live array, not a copy. Callers' writes change what rows show on the next
     * bind.
     */
    public boolean[] getCheckedStates(){
	    return checkedStates;
    }

    public int getSelectedPosition(){
	    return selectedPosition;
    }

    public void refresh() {
    	notifyDataSetChanged();
	}

}
