/*
 * Binds a list of PlaceInfo destinations to rows showing name, phone, address and a bookmark
 * button whose background follows RealmManager.isBooked. Every row control reports to one
 * OnItemClickListener with the adapter, the clicked view and the position, so the listener tells
 * the actions apart by the view. Edit mode swaps the bookmark button for a delete checkbox, whose
 * flags are kept by position in checkedStates. selectedPosition marks the single row whose bottom
 * menu is open. The handlers call the listener directly, so it has to be set before any row can be
 * clicked.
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
import kr.co.valsator.navi.mediasharing.util.RealmManager;

public class DestAdapter extends RecyclerView.Adapter {
	private ArrayList<PlaceInfo> items;
    private RealmManager bookmarkManager;
	private OnItemClickListener listener;
    private boolean checkedStates[];
    private int selectedPosition = -1;
    private boolean editMode = false;

    public DestAdapter(RealmManager bookmarkManager, ArrayList<PlaceInfo> items) {
        this.items = items;
        this.bookmarkManager = bookmarkManager;
        // One flag per position, resized by setAllChecked and replaceItems. setItemsSilently
        // leaves it at the old length.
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
		bindItem((DestViewHolder) holder, position);
	}

    /**
     * Arrays.copyOf keeps the flags by index and pads with false or cuts to the new length. For
     * example, 3 flags and a 5-item list keep flags 0 to 2 and make flags 3 and 4 false. Flags
     * follow positions, not places, so a reordered list keeps the old checks on whatever now sits
     * at each index.
     */
    public void replaceItems(ArrayList<PlaceInfo> items) {
        this.items = items;
        checkedStates = Arrays.copyOf(checkedStates, items.size());
        notifyDataSetChanged();
    }

	public interface OnItemClickListener {
		void onItemClick(DestAdapter adapter, View v, int position);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Runs for each bound position. Every handler captures that position at bind time, which is
	 * why each notify in this class is needed to keep the reported indexes current.
	 */
	public void bindItem(final DestViewHolder holder, final int position) {
		PlaceInfo item = items.get(position);
		
		holder.title.setText(item.getName());
		holder.phoneNum.setText(item.getPhone());

        // The bookmark state is asked of RealmManager on every bind rather than cached, so
        // refresh() is enough to show a bookmark change.
        if(bookmarkManager.isBooked(item)) holder.bookmarkButton.setBackgroundResource(R.drawable.bookmark_list_sel);
        else holder.bookmarkButton.setBackgroundResource(R.drawable.bookmark_list_unsel);

		String roadAddr = item.getRoadAddress();
		String addr = item.getAddress();

		// A null or empty road address falls back to the plain address.
		if( roadAddr == null || roadAddr.equals("") || roadAddr.length() <= 0 ){
			holder.addr.setText(addr);
		}else{
			holder.addr.setText(roadAddr);
		}

		holder.topMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                listener.onItemClick(DestAdapter.this, v, position);
			}
		});

		holder.routeGuidance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                listener.onItemClick(DestAdapter.this, v, position);

			}
		});

		holder.showMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                listener.onItemClick(DestAdapter.this, v, position);
			}
		});

		holder.bookmarkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                listener.onItemClick(DestAdapter.this, v, position);
			}
		});

		// Exactly one of the delete checkbox and the bookmark button is visible, chosen by
		// editMode.
		if(editMode == true){
			holder.deleteCheckBox.setVisibility(View.VISIBLE);
			holder.bookmarkButton.setVisibility(View.GONE);
		}else{
			holder.deleteCheckBox.setVisibility(View.GONE);
			holder.bookmarkButton.setVisibility(View.VISIBLE);
		}

        // The length guard skips the checkbox update when setItemsSilently left the array shorter
        // than the list. The recycled view then keeps its previous checked state instead of the
        // read throwing.
        if(checkedStates.length > position){
            if(checkedStates[position]) holder.deleteCheckBox.setChecked(true);
            else holder.deleteCheckBox.setChecked(false);
        }

		holder.deleteCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                // replaceItems keeps checkedStates as long as the list.
                checkedStates[position] = holder.deleteCheckBox.isChecked();
                listener.onItemClick(DestAdapter.this, view, position);
			}
		});

        // Only one row shows its bottom menu, and the initial value of -1 matches none.
        // setSelectedPosition does not notify, so a refresh is needed for the change to appear.
        if(position == selectedPosition)
            holder.bottomMenu.setVisibility(View.VISIBLE);
        else
            holder.bottomMenu.setVisibility(View.GONE);
	}


	/**
	 * The full rebind applies the new visibility to every row at once.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

    /**
     * Swaps the list without notifying and without resizing checkedStates. A refresh or
     * replaceItems has to follow before the view reads the new size.
     */
    public void setItemsSilently(ArrayList<PlaceInfo> items){
	    this.items = items;
    }

	/**
	 * A new array sized to the current list also repairs any length mismatch left by
	 * setItemsSilently.
	 */
	public void setAllChecked(boolean isChecked) {
        checkedStates = new boolean[items.size()];
        for(int i = 0; i < items.size(); i++){
            checkedStates[i] = isChecked;
        }

		notifyDataSetChanged();
	}

	public DestViewHolder inflateViewHolder(ViewGroup parent, int type) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dest_item, parent, false);
		return new DestViewHolder(view);
	}

	public PlaceInfo getItem(int index) {
		return items.get(index);
	}

	public int getSelectedPosition(){
	    return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
    }

    public void refresh(){
	    notifyDataSetChanged();
    }

    /**
     * Returns the live array, not a copy, so a caller's writes change the adapter's state.
     * setAllChecked and replaceItems install a new array, which leaves any earlier reference
     * stale.
     */
    public boolean[] getCheckedStates() {
        return checkedStates;
    }
}
