package com.quamenix.webapp.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.Personal;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for Personal entries, one row each with an icon and a name.
 */
public class PersonalAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	List<Personal> personals = new ArrayList<Personal>();
	Context ctx;
	ViewHolder viewHolder = null;
	int height = 0;
	
	class ViewHolder {
		
		private ImageView img;
		private TextView name;
		private ColorStateList defaultColor;
	}
	
	public void setData(List<Personal> res) {
		this.personals = res;;
	}
	
	//构造函数
	public PersonalAdapter (Context ctx, List<Personal> res) {
		this.ctx = ctx;
		// A null list keeps the empty list created at the field, so getCount returns 0.
		if(res != null) {
			this.personals = res;
		} 
		inflater = LayoutInflater.from(ctx);
	}
	
	@Override
	public int getCount() {
		return personals == null ? 0 : personals.size();
	}

	@Override
	public Personal getItem(int position) {
		return personals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Personal per = getItem(position);
		
		
		if(convertView != null){
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.personal_item, parent, false);
			
			viewHolder.img = (ImageView) convertView.findViewById(R.id.personal_item_img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.personal_item_text);
			viewHolder.defaultColor = viewHolder.name.getTextColors();
			convertView.setTag(viewHolder);
		}
		// An image id of 0 means no icon, and the ImageView is cleared.
		if(per.getImg() != 0){
			viewHolder.img.setImageResource(per.getImg());
		} else {
			viewHolder.img.setImageDrawable(null);
		}
		viewHolder.name.setText(per.getName());
		
		
		// Only the entry named "我的红包" gets the msg_code colour. Other rows get the default
		// colour back.
		if(per.getName() != null && per.getName().equals("我的红包")){
			viewHolder.name.setTextColor(ctx.getResources().getColor(R.color.msg_code));
		} else {
			viewHolder.name.setTextColor(viewHolder.defaultColor);
		}
			
		// Rows with an icon are measured. A row without one reuses the last measured height, and
		// is measured itself if none has been measured yet.
		if(per.getImg() != 0 || height == 0) {
			convertView.measure(0, 0);
			height = convertView.getMeasuredHeight();
		}
		//调整高度
		convertView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, height));
		
		return convertView;
	}

}
