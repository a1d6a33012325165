/*
 * Base RecyclerView view holder; each subclass must implement onBind to fill its item view from a
 * PicTake at a given adapter position.
 */
package cn.telretra.mobile.pictakelist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class PinnedRecyclerViewHolder extends RecyclerView.ViewHolder {

	public PinnedRecyclerViewHolder(View itemView) {
		super(itemView);
	}

   public abstract void onBind(PicTake data, int position);

}
