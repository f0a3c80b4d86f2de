/*
 * Adapter that always reports one row and fills it with a GridView. A GridViewAdapter built on the
 * Area list fills that grid, so the whole area set appears inside a single cell of the outer list.
 * setData swaps the list without redrawing.
 */
package com.quamenix.webapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.Area;

import java.util.ArrayList;

public class AreaAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<Area> areas;

    /**
     * 构造1
     */
    public AreaAdapter(Context ctx) {
        // Leaves areas null until setData is called, and that null is what getView hands to
        // GridViewAdapter.
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * 构造2
     */
    public AreaAdapter(Context ctx, ArrayList<Area> datas) {
        inflater = LayoutInflater.from(ctx);

        if (datas != null) {

            areas = datas;

        } else {
            areas = new ArrayList<Area>();
        }
    }

    // 对象绑定
    public void setData(ArrayList<Area> datas) {
        if (datas != null) {
            areas = datas;
        } else {
            areas = new ArrayList<Area>();
        }
    }

    @Override
    public int getCount() {
        // Exactly one row, whatever the size of areas.
        return 1;
    }

    @Override
    public Area getItem(int position) {
        // The single row has no item object; callers get null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Builds a new grid and a new GridViewAdapter on each call; convertView is not reused.
        View v = inflater.inflate(R.layout.item_grird, null);
        GridView grid = (GridView) v.findViewById(R.id.gridview);

        GridViewAdapter adapter = new GridViewAdapter(inflater, areas);

        grid.setAdapter(adapter);

        return v;
    }
}
