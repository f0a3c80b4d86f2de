/*
 * Adapter that shows Adprebook records in one of two row layouts, choosing the layout and fields
 * from each record's type value. Type 1 shows the department, prebook number and visit time. Every
 * other type shows the real name, phone number and address. Callers replace the list with set, or
 * extend it with add or refresh, which both append to the held list. getView inflates a fresh row
 * on each call and fills it through the matching ViewHolder.
 */
package com.quamenix.webapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.Adprebook;
import com.quamenix.webapp.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class AdprebookAdapter extends BaseAdapter {
    private String TAG = getClass().getSimpleName();
    private Context context;
    private LayoutInflater mInflater;
    private List<Adprebook> list;

    private class ViewHolder1 {
        TextView t1;
        TextView t2;
        TextView t3;
    }

    private class ViewHolder2 {
        TextView t1;
        TextView t2;
        TextView t3;
    }

    private class ViewHolder3 {
        TextView t1;
        TextView t2;
        TextView t3;
    }

    /**
     * View-type ids 0 to 2 returned by getItemViewType.
     */
    private final int TYPE_1 = 0;
    private final int TYPE_2 = 1;
    private final int TYPE_3 = 2;

    public AdprebookAdapter(Context context, List<Adprebook> list) {
        this.context = context;
        // Held by reference, so add and refresh change the caller's list through addAll.
        this.list = list;
        if (list == null) {
            this.list = new ArrayList<Adprebook>();
        } else {
            this.list = list;
        }
    }

    // 刷新
    public void refresh(List<Adprebook> newlist) {
        // A null argument clears the adapter by swapping in an empty list. Otherwise the new items
        // are appended, so this behaves the same as add.
        if(newlist==null){
            list = new ArrayList<Adprebook>();
        }else{
            list.addAll(newlist);
        }
        notifyDataSetChanged();
    }

    public void add(List<Adprebook> newlist) {
        if(newlist==null){
            list = new ArrayList<Adprebook>();
            
        }else{
            list.addAll(newlist);
        }
        
        notifyDataSetChanged();
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the view updates only when
     * something else notifies.
     */
    public void set(List<Adprebook> newlist) {
        if (newlist != null) {
            list = newlist;
        } else {
            list = new ArrayList<Adprebook>();
        }

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int itemType;
        // Maps by value minus one: 1 gives TYPE_1, 2 gives TYPE_2, and any other value (0, 3, -1,
        // and so on) gives TYPE_3.
        switch (position - 1) {
        case 0:
            itemType = TYPE_1;
            break;
        case 1:
            itemType = TYPE_2;
            break;
        default:
            itemType = TYPE_3;
            break;
        }
        return itemType;
    }
    
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;
        View view = null;
        // The record's getType() value, not the row position, goes through getItemViewType to pick
        // the layout. For example, type 2 gives TYPE_2, which uses appointment_list_item_simple.
        int type = getItemViewType(list.get(position).getType());

        Log.i(TAG, String.format("type:%d", type));

        // convertView is not consulted. Every call inflates a new row, using parent for layout
        // params, with attachToRoot false.
        mInflater = LayoutInflater.from(context);
        switch (type) {

        case TYPE_1:
            view = mInflater.inflate(R.layout.appointment_list_item, parent, false);
            holder1 = new ViewHolder1();
            holder1.t1 = (TextView) view.findViewById(R.id.tv1);
            holder1.t2 = (TextView) view.findViewById(R.id.tv2);
            holder1.t3 = (TextView) view.findViewById(R.id.tv3);
            view.setTag(holder1);
            break;
        case TYPE_2:
            view = mInflater.inflate(R.layout.appointment_list_item_simple, parent, false);
            holder2 = new ViewHolder2();
            holder2.t1 = (TextView) view.findViewById(R.id.tv1);
            holder2.t2 = (TextView) view.findViewById(R.id.tv2);
            holder2.t3 = (TextView) view.findViewById(R.id.tv3);
            view.setTag(holder2);
            break;
        case TYPE_3:
            // TYPE_3 uses the same simple layout and the same fields as TYPE_2.
            view = mInflater.inflate(R.layout.appointment_list_item_simple, parent, false);
            holder3 = new ViewHolder3();
            holder3.t1 = (TextView) view.findViewById(R.id.tv1);
            holder3.t2 = (TextView) view.findViewById(R.id.tv2);
            holder3.t3 = (TextView) view.findViewById(R.id.tv3);
            view.setTag(holder2);
            break;

        default:
            // Fallback text view shown if the type matches none of the three ids.
            TextView tv = new TextView(context);
            tv.setText("布局类型异常");
            view = tv;
            break;
        }

        switch (type) {
        case TYPE_1:
            // Each setText sits behind an isEmptyString check, so an empty field leaves the
            // layout's default text. The row is always newly inflated, so no text from another
            // record can remain.
            if (!EmptyUtils.isEmptyString(list.get(position).getDept())) {
                holder1.t1.setText(list.get(position).getDept());
            }
            if (!EmptyUtils.isEmptyString(list.get(position).getPrebooknum())) {
                holder1.t2.setText(list.get(position).getPrebooknum());
            }
            if (!EmptyUtils.isEmptyString(list.get(position).getVisittime())) {
                holder1.t3.setText(list.get(position).getVisittime());
            }
            break;
        case TYPE_2:
            if (!EmptyUtils.isEmptyString(list.get(position).getRealname())) {
                holder2.t1.setText(list.get(position).getRealname());
            }
            if (!EmptyUtils.isEmptyString(list.get(position).getTellnum())) {
                holder2.t2.setText(list.get(position).getTellnum());
            }
            if (!EmptyUtils.isEmptyString(list.get(position).getAddress())) {
                holder2.t3.setText(list.get(position).getAddress());
            }
            break;
        case TYPE_3:
            if (!EmptyUtils.isEmptyString(list.get(position).getRealname())) {
                holder3.t1.setText(list.get(position).getRealname());
            }
            if (!EmptyUtils.isEmptyString(list.get(position).getTellnum())) {
                holder3.t2.setText(list.get(position).getTellnum());
            }
            if (!EmptyUtils.isEmptyString(list.get(position).getAddress())) {
                holder3.t3.setText(list.get(position).getAddress());
            }
            break;
        default:
            break;
        }

        return view;
    }
}
