/*
 * Shows server information as rows of two strings, a label at index 0 and a value at index 1, in
 * rows inflated from server_info_item. It reports only the row labelled exactly "Players List" as
 * selectable, so other rows do not respond to taps. refresh redraws after the shared list changes.
 */
package com.melrifen.taskmanagerapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melrifen.taskmanagerapp.R;
import com.melrifen.taskmanagerapp.views.ServerInfoItem;

import java.util.ArrayList;
import java.util.List;

public final class ServerInfoAdapter extends BaseAdapter {

    /**
     * Each element must be a String[] of length at least two; getView and isEnabled cast and index
     * it without checks.
     */
    private List items;
    private Context context;

    public ServerInfoAdapter(ArrayList items, Context context) {
        this.items = items;
        this.context = context;
    }

    private String[] getRow(int position) {
        return (String[]) items.get(position);
    }

    /**
     * The adapter keeps the list it was given, so the caller edits that list and then calls this
     * to redraw.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list view ask isEnabled for each row.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // The match is exact and case-sensitive, so "players list" stays disabled.
        return getRow(position)[0].equals("Players List");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getRow(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServerInfoItem serverInfoItem = null;

        // A recycled row is reused, and only its label and value are replaced.
        if (convertView == null) {
            serverInfoItem = (ServerInfoItem) View.inflate(context, R.layout.server_info_item, null);
        } else {
            serverInfoItem = (ServerInfoItem) convertView;
        }

        String[] strings = (String[]) items.get(position);
        serverInfoItem.setInfo(strings[0], strings[1]);

        return serverInfoItem;
    }

}
