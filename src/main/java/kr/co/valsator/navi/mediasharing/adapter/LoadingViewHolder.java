/*
 * Holds the spinner of the loading row that SearchAdapter shows for a null placeholder entry.
 */
package kr.co.valsator.navi.mediasharing.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import kr.co.valsator.navi.mediasharing.R;

public class LoadingViewHolder extends RecyclerView.ViewHolder {
    public ProgressBar progressBar;

    public LoadingViewHolder(View view) {
        super(view);
        progressBar = (ProgressBar)view.findViewById(R.id.progress_loading);

    }
}
