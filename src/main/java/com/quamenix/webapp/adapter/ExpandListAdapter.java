/*
 * Feeds an expandable list with three fixed groups: industries, areas and search history. Each
 * group is backed by its own list, which callers supply through the setters. Group positions 0, 1
 * and 2 match the TYPE constants and the order of labels in mGroups. getChildrenCount, getChild
 * and getChildView all branch on that position to pick the list and the cast. Each setter swaps in
 * the caller's list, or an empty one for null, then calls notifyDataSetChanged so the list view
 * rebinds. All three setters need to have run before a group is expanded or counted, because the
 * child methods read the lists without a null check.
 */
package com.quamenix.webapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.Area;
import com.quamenix.webapp.entity.Category;

import java.util.ArrayList;

public class ExpandListAdapter extends BaseExpandableListAdapter {
    /**
     * The TYPE values are group positions, so each must stay equal to the index of its label in
     * mGroups.
     */
    private final int TYPE_INDESTRY = 0;
    private final int TYPE_AREA = 1;
    private final int TYPE_HISTORY = 2;
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * The order of these labels fixes which data list each group position shows, and their count
     * is the group count.
     */
    private final String[] mGroups = {"行业", "区域", "搜索历史"};

    // 行业类 的数据源
    private ArrayList<Category> industries;
    // 区域类的 数据源
    private ArrayList<Area> areas;
    //搜索历史 数据源
    private ArrayList<String> history;

    public ExpandListAdapter(Context context) {
        this.mContext = context;
        // The inflater is fetched once here and reused for every group row and child row.
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // 设置数据
    public void setIndustry(ArrayList<Category> industries) {
        // A null list is swapped for an empty one, so the group shows zero children instead of
        // failing on size().
        if (null != industries) {
            this.industries = industries;
        } else {
            this.industries = new ArrayList<Category>();
        }
        notifyDataSetChanged();
    }

    public void setAreaData(ArrayList<Area> areas) {
        if (null != areas) {
            this.areas = areas;
        } else {
            this.areas = new ArrayList<Area>();
        }
        notifyDataSetChanged();
    }

    public void setHistory(ArrayList<String> history) {
        if (null != history) {
            this.history = history;
        } else {
            this.history = new ArrayList<String>();
        }
        notifyDataSetChanged();
    }

    /**
     * Does the same as setHistory: it replaces the history list and asks the view to rebind.
     */
    public void refreshHistoryData(ArrayList<String> history) {
        if (null != history) {
            this.history = history;
        } else {
            this.history = new ArrayList<String>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mGroups.length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups[groupPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = mLayoutInflater.inflate(R.layout.item_group, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.tv_type);
        text.setText(mGroups[groupPosition]);
        ImageView expandedImage = (ImageView) convertView.findViewById(R.id.list_group_expanded_image);
        // The icon is set on every bind because a recycled header view may still show the icon of
        // another group.
        expandedImage.setImageResource(isExpanded ? R.drawable.minus : R.drawable.plus);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Picks the list by group position: group 1 holding five areas gives 5, and any position
        // past 2 gives 0 children.
        return groupPosition == TYPE_INDESTRY ?
                industries.size() : groupPosition == TYPE_AREA ? areas.size() : groupPosition == TYPE_HISTORY ? history.size() : 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The type of the returned object depends on the group: Category for 0, Area for 1, String
        // for 2, and null for any other position.
        return groupPosition == TYPE_INDESTRY ?
                industries.get(childPosition) : groupPosition == TYPE_AREA ? areas.get(childPosition) : groupPosition == TYPE_HISTORY ? history.get(childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = mLayoutInflater.inflate(R.layout.item_text_child, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.tv_child);
        // The colour is set on every bind, so a recycled row always starts from black text.
        text.setTextColor(Color.BLACK);
        if (groupPosition == TYPE_INDESTRY) {
            Category item = (Category) getChild(groupPosition, childPosition);
            text.setText(item.getName());
        } else if (groupPosition == TYPE_AREA) {
            Area item = (Area) getChild(groupPosition, childPosition);
            text.setText(item.getName());
        } else if (groupPosition == TYPE_HISTORY) {
            String item = (String) getChild(groupPosition, childPosition);
            text.setText(item);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        // False because ids are only positions, and those shift whenever a setter replaces a list.
        return false;
    }
}
