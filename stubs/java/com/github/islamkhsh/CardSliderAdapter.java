// Stand-in for the card slider library's adapter: a RecyclerView adapter binding through bindVH; see README.
package com.github.islamkhsh;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class CardSliderAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** Binds the card at {@code position} into {@code holder}. */
    public abstract void bindVH(VH holder, int position);

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        bindVH(holder, position);
    }
}
