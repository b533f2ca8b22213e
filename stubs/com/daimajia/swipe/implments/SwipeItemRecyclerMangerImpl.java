// Replacement for the swipe library's item manager (not served here), written from the app's use.
package com.daimajia.swipe.implments;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Remembers which adapter position is open across rebinds; opening one closes the rest. */
public class SwipeItemRecyclerMangerImpl implements SwipeLayout.SwipeListener {

    private final RecyclerSwipeAdapter<?> adapter;
    private final Map<SwipeLayout, Integer> positions = new HashMap<>();
    private final Set<Integer> openPositions = new HashSet<>();

    public SwipeItemRecyclerMangerImpl(RecyclerSwipeAdapter<?> adapter) {
        this.adapter = adapter;
    }

    /** Ties the row's swipe layout to position and opens or closes it as that position was left. */
    public void bindView(View view, int position) {
        SwipeLayout layout = view.findViewById(adapter.getSwipeLayoutResourceId(position));
        if (positions.put(layout, position) == null) {
            layout.addSwipeListener(this);
        }
        if (openPositions.contains(position)) {
            layout.open();
        } else {
            layout.close();
        }
    }

    public void closeAllItems() {
        openPositions.clear();
        for (SwipeLayout layout : positions.keySet()) {
            layout.close();
        }
    }

    @Override
    public void onOpen(SwipeLayout layout) {
        for (SwipeLayout other : positions.keySet()) {
            if (other != layout) {
                other.close();
            }
        }
        openPositions.clear();
        openPositions.add(positions.get(layout));
    }

    @Override
    public void onClose(SwipeLayout layout) {
        openPositions.remove(positions.get(layout));
    }
}
