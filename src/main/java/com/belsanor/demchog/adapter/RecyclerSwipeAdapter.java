/*
 * Base for swipe-enabled lists: it joins the swipe library's RecyclerSwipeAdapter with
 * RecyclerViewAdapterListener and makes subclasses supply the swipe layout id for each position.
 */
package com.belsanor.demchog.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.belsanor.demchog.listener.RecyclerViewAdapterListener;

public abstract class RecyclerSwipeAdapter<K extends RecyclerView.ViewHolder> extends com.daimajia.swipe.adapters.RecyclerSwipeAdapter<K> implements RecyclerViewAdapterListener {

    public abstract int getSwipeLayoutResourceId(int position);

}
