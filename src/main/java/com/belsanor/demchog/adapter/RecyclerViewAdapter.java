package com.belsanor.demchog.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.belsanor.demchog.listener.RecyclerViewAdapterListener;

/**
 * Common base tying the list adapters here to RecyclerViewAdapterListener.
 */
public abstract class RecyclerViewAdapter<K extends RecyclerView.e0_2> extends RecyclerView.h_2<K> implements RecyclerViewAdapterListener {

}
