// Replacement for the swipe library's RecyclerSwipeAdapter (not served here), written from the app's use.
package com.daimajia.swipe.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.daimajia.swipe.util.Attributes;

/** RecyclerView adapter whose rows hold a SwipeLayout; subclasses call mItemManger.bindView on bind. */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public final SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);

    public abstract int getSwipeLayoutResourceId(int position);

    /** Single is the only mode, and the item manager always keeps to it. */
    public void setMode(Attributes.Mode mode) {
    }

    public void closeAllItems() {
        mItemManger.closeAllItems();
    }
}
