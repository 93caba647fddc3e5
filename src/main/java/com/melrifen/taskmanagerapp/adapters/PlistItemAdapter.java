/*
 * Fills a list with names, each shown with the bitmap at the same index, in rows inflated from
 * plist_item. The row count comes from the names array alone.
 */
package com.melrifen.taskmanagerapp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melrifen.taskmanagerapp.R;
import com.melrifen.taskmanagerapp.views.plistItem;

import java.util.ArrayList;

public final class PlistItemAdapter extends BaseAdapter {
    
    private String[] names;
    private Context context;
    /**
     * Must hold a Bitmap for every index of names; a shorter list makes getView throw
     * IndexOutOfBoundsException.
     */
    private ArrayList bitmaps;
    
    public PlistItemAdapter(String[] names, Context context, ArrayList bitmaps) {
        this.names = names;
        this.context = context;
        this.bitmaps = bitmaps;
    }
    
    public final int getCount() {
        return this.names.length;
    }
    
    public final Object getItem(int position) {
        return this.names[position];
    }
    
    public final long getItemId(int position) {
        return position;
    }
    
    public final View getView(int position, View convertView, ViewGroup parent) {
        plistItem pItem;

        // A recycled row is reused, and only its name and image are replaced.
        if (convertView == null) {            
            pItem = (plistItem) View.inflate(this.context, R.layout.plist_item, null);
        } else {
            pItem = (plistItem) convertView;
        }
        // For position 2 this shows names[2] with bitmaps.get(2).
        pItem.setItem(this.names[position], (Bitmap) this.bitmaps.get(position));
        return pItem;
    }
}
