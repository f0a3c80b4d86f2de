/*
 * ListView adapter that shows CouponActivity rows: a title, start and end dates converted from
 * millisecond strings, and status icons chosen by the step and check-max fields. The backing list
 * is held by reference. setData or refreshData replace it, and addCouponactivity extends it; only
 * the latter two redraw the list. getView reuses rows through a ViewHolder stored as the view's
 * tag.
 */
package com.quamenix.webapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.CouponActivity;
import com.quamenix.webapp.utils.EmptyUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class ActivityListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CouponActivity> activityList;

    /**
     * Leaves activityList null. Because getCount reads its size, setData or addCouponactivity has
     * to run before the adapter is attached.
     */
    public ActivityListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public ActivityListAdapter(Context context, List<CouponActivity> list) {
        inflater = LayoutInflater.from(context);

        if (list != null) {

            activityList = list;

        } else {
            activityList = new ArrayList<CouponActivity>();
        }
    }

    // 设置集合对象
    public void setData(List<CouponActivity> datas) {
        // Swaps the list without notifying, so the change shows only after the next
        // notifyDataSetChanged; null becomes an empty list.
        if (datas != null) {
            activityList = datas;
        } else {
            activityList = new ArrayList<CouponActivity>();
        }
    }

    // 添加数据
    public void addCouponactivity(List<CouponActivity> datas) {
        if (activityList == null)
            activityList = new ArrayList<CouponActivity>();

        // Appends in place, changing whatever list was passed earlier to the constructor or
        // setData; a null datas throws.
        activityList.addAll(datas);
        notifyDataSetChanged();

    }

    public void refreshData(List<CouponActivity> datas) {

        // Unlike setData, this stores datas as given, even when it is null.
        activityList = datas;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return activityList.size();
    }

    @Override
    public Object getItem(int position) {
        return activityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and looks up the five views only for new rows; recycled rows get their holder
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_activitylist, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.title_tv);
            holder.tvStartdate = (TextView) convertView.findViewById(R.id.startdate_item_tv);
            holder.tvEnddate = (TextView) convertView.findViewById(R.id.enddate_tv);
            holder.ivEndActivity = (ImageView) convertView.findViewById(R.id.isend_activity);
            holder.ivFull = (ImageView) convertView.findViewById(R.id.isfull_activity);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (!EmptyUtils.isEmptyString(activityList.get(position).getTitle())) {
            holder.tvTitle.setText(activityList.get(position).getTitle());
        } else {
            holder.tvTitle.setText("");
        }
        if (!EmptyUtils.isEmptyString(activityList.get(position).getStartdate())) {
            // The start date is expected as a decimal millisecond count. java.sql.Date.toString
            // prints it as yyyy-mm-dd, and a non-numeric string throws NumberFormatException.
            Date startDate = new Date(Long.parseLong(activityList.get(position).getStartdate()));
            holder.tvStartdate.setText(startDate.toString());
        }
        // When the end date is empty, no setText runs, so the field keeps whatever text the view
        // already had.
        if (!EmptyUtils.isEmptyString(activityList.get(position).getEnddate())) {
            Date endDate = new Date(Long.parseLong(activityList.get(position).getEnddate()));
            holder.tvEnddate.setText(endDate.toString());
        }

        // Both icons are reset first, so a recycled row never keeps the icons of a previous item.
        holder.ivEndActivity.setVisibility(View.GONE);
        holder.ivFull.setVisibility(View.GONE);
        if (!EmptyUtils.isEmptyString(activityList.get(position).getStep())) {
            // Only steps 3 and 4 can show an icon; other values leave both hidden.
            int key = Integer.parseInt(activityList.get(position).getStep());
            switch (key) {
            case 3: {
                holder.ivEndActivity.setVisibility(View.GONE);
                // Step 3 shows the full icon only when getIscheckmax() is exactly 1.
                if(activityList.get(position).getIscheckmax()==1){
                    holder.ivFull.setVisibility(View.VISIBLE);
                    
                }else{
                    holder.ivFull.setVisibility(View.GONE);
                }
            }
                break;
            case 4: {
                // Step 4 shows only the ended icon.
                holder.ivEndActivity.setVisibility(View.VISIBLE);
                holder.ivFull.setVisibility(View.GONE);
              
            }
                break;
            }
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tvTitle;
        TextView tvStartdate;
        TextView tvEnddate;
        ImageView ivEndActivity;
        ImageView ivFull;
    }
}
