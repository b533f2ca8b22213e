/*
 * Base adapter that adds the RecyclerViewAdapterListener contract, such as isContentInserted, to a
 * plain RecyclerView.Adapter.
 */
package com.belsanor.demchog.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.belsanor.demchog.listener.RecyclerViewAdapterListener;

public abstract class RecyclerViewAdapter<K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> implements RecyclerViewAdapterListener {

}
