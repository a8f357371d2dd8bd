/*
 * Shows search results, where a null entry in the list renders as a loading spinner and triggers a
 * request for the next page. getItemViewType maps null to TYPE_LOADING and anything else to
 * TYPE_ITEM, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills a result
 * row or, for the spinner, calls loadMoreListener. loadRequested allows one request until
 * resetLoadRequest clears it; removeNullItem drops the placeholder and addItems appends results
 * and rebinds.
 */
package kr.co.valsator.navi.mediasharing.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import kr.co.valsator.navi.mediasharing.R;
import kr.co.valsator.navi.mediasharing.data.PlaceInfo;
import kr.co.valsator.navi.mediasharing.listener.OnPageSelectedListener;
import kr.co.valsator.navi.mediasharing.util.RealmManager;

public class SearchAdapter extends RecyclerView.Adapter {
	private OnPageSelectedListener loadMoreListener;

	private ArrayList<PlaceInfo> items;

	private RealmManager bookmarkManager;
	private final int TYPE_ITEM = 1;
	private final int TYPE_LOADING = 0;
	private OnItemClickListener listener;
	private int selectedPosition = -1;
	private boolean loadRequested = false;

	public SearchAdapter(RealmManager bookmarkManager, ArrayList<PlaceInfo> items, OnPageSelectedListener loadMoreListener) {
		this.items = items;
		this.bookmarkManager = bookmarkManager;
		this.loadMoreListener = loadMoreListener;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Reads the entry itself, so the view type depends only on whether that slot holds null.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = TYPE_LOADING;
		if(items.get(position) != null) {
			type = TYPE_ITEM;
		}
		Log.d("SearchAdapter", "getItemViewType : " + position + "type:" + type);
		return type;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		if (type == TYPE_ITEM) {

			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item, parent, false);
			return new SearchViewHolder(view);
		} else {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_item, parent, false);
			return new LoadingViewHolder(view);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// item is null for the loading row and is only dereferenced in the SearchViewHolder
		// branch.
		PlaceInfo item = items.get(position);
		if (holder instanceof SearchViewHolder) {
			SearchViewHolder searchViewHolder = (SearchViewHolder) holder;

			searchViewHolder.title.setText(item.getName());
			searchViewHolder.phoneNum.setText(item.getPhone());

			String roadAddr = item.getRoadAddress();
			String addr = item.getAddress();

			// Bookmark state is queried on each bind, so refresh() picks up bookmark changes.
			if (bookmarkManager.isBooked(item))
				searchViewHolder.bookmarkButton.setBackgroundResource(R.drawable.bookmark_list_sel);
			else
				searchViewHolder.bookmarkButton.setBackgroundResource(R.drawable.bookmark_list_unsel);

			// A null or empty road address falls back to the plain address.
			if (roadAddr != null) {
				if (roadAddr.equals("") || roadAddr.length() <= 0) {
					searchViewHolder.addr.setText(addr);
				} else {
					searchViewHolder.addr.setText(roadAddr);
				}
			} else {
				searchViewHolder.addr.setText(addr);
			}

			searchViewHolder.bookmarkButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each handler reads items.get(position) at click time, so the item passed is
					// whatever sits at that index then, not necessarily the one that was bound.
					listener.onItemClick(SearchAdapter.this, v, items.get(position), position);
				}
			});

			searchViewHolder.topMenu.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					listener.onItemClick(SearchAdapter.this, v, items.get(position), position);
				}
			});

			searchViewHolder.routeGuidance.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClick(SearchAdapter.this, v, items.get(position), position);
				}
			});

			searchViewHolder.showMap.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onItemClick(SearchAdapter.this, v, items.get(position), position);
				}
			});

			// One row at most shows its bottom menu; -1 matches none, and setSelectedPosition
			// needs a refresh to take effect.
			if(position == selectedPosition)
				searchViewHolder.bottomMenu.setVisibility(View.VISIBLE);
			else
				searchViewHolder.bottomMenu.setVisibility(View.GONE);
		} else {
			LoadingViewHolder loadingViewHolder = (LoadingViewHolder)holder;
			loadingViewHolder.progressBar.setIndeterminate(true);

			// Ask for the next page only once until resetLoadRequest() is called
			if(loadRequested == false) {
				if (loadMoreListener != null) {
					// Receives the placeholder's position, so the listener can see where the
					// loaded list currently ends.
					loadMoreListener.onPageSelected(position);
				}
				loadRequested = true;
			}
		}
	}

	/**
	 * addAll appends to the same list the adapter was given, so the caller's list grows too before
	 * the full rebind.
	 */
	public void addItems(ArrayList<PlaceInfo> list) {
		items.addAll(list);
		notifyDataSetChanged();
	}

	public interface OnItemClickListener {
		void onItemClick(SearchAdapter adapter, View v, PlaceInfo item, int position);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}


	public void setSelectedPosition(int selectedPosition){
		this.selectedPosition = selectedPosition;
	}

	/**
	 * Clearing the flag lets the next bind of a loading row request another page.
	 */
	public void resetLoadRequest() {
		loadRequested = false;
	}

	/**
	 * ArrayList.remove(Object) drops only the first null and does not notify, so addItems or
	 * refresh has to follow for the view to update.
	 */
	public void removeNullItem() {
		items.remove(null);
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

}
