/*
 * Holds the footer row shown at the end of SchoolAdapter and CommunityAdapter lists. It switches
 * the row between a loading spinner and a tap-to-retry hint.
 */
package app.listing;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallelin.xqmap.R;

public final class LoadMoreViewHolder extends RecyclerView.ViewHolder {
    public final Context context;

    public final ProgressBar progressBar;

    public final TextView hintView;

    public LoadMoreViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        View view = itemView.findViewById(R.id.loading_icon);
        progressBar = (ProgressBar) view;

        View view2 = itemView.findViewById(R.id.loading_hint);
        hintView = (TextView) view2;
    }

    /**
     * State 0 shows the spinner with the loading text, and 1 hides the spinner and shows the retry
     * text. Any other value leaves the row as it was last drawn, which for a recycled holder can
     * be an earlier state.
     */
    public final void updateState(int state) {
        switch (state){
            case 0:
                progressBar.setVisibility(View.VISIBLE);
                hintView.setText(context.getResources().getString(R.string.loading));
                break;
            case 1:
                progressBar.setVisibility(View.GONE);
                hintView.setText(context.getResources().getString(R.string.click_retry));
                break;
            default:
                break;
        }
    }

}
