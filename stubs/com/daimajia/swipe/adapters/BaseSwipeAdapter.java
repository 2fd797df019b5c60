/*
 * Stand-in for the swipe list library's BaseSwipeAdapter, which no reachable registry serves.
 * Written from this app's callers: only the members they use.
 */
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * A list adapter whose rows are SwipeLayouts. Rows are made by generateView when there is none to
 * reuse, and every row is filled by fillValues.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {
    private final Set<SwipeLayout> swipeLayouts = new HashSet<>();

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = generateView(position, parent);
            View swipe = row.findViewById(getSwipeLayoutResourceId(position));
            if (swipe instanceof SwipeLayout) {
                swipeLayouts.add((SwipeLayout) swipe);
            }
        }
        fillValues(position, row);
        return row;
    }

    public void closeAllItems() {
        for (SwipeLayout swipeLayout : swipeLayouts) {
            swipeLayout.close();
        }
    }
}
