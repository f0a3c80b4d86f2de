/*
 * Lists questionnaire papers, one row per Quespaper, showing its paper name in a
 * questionnaire_item layout. The list given to the constructor is held by reference and read by
 * getCount, getItem and getView, so it must not be null.
 */
package com.quamenix.webapp.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.Quespaper;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireAdapter extends BaseAdapter {
	Context mContext;
	
	TextView test_finish_count;
	RelativeLayout test_look_lay;
	Button 	test_btn_write,test_btn_look;
	
	LayoutInflater inflater;
	
	List<Quespaper> list_paper;
	
	AlertDialog dialog;
	Gson gson;
	List<Quespaper> all_list_paper;
	public  QuestionnaireAdapter(Context context, List<Quespaper> list) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		list_paper = list;
		gson = new Gson();
		all_list_paper = new ArrayList<Quespaper>();
		all_list_paper.clear();

	}

	@Override
	public int getCount() {
		return list_paper.size();
	}

	@Override
	public Quespaper getItem(int position) {
		return list_paper.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		Quespaper paper = list_paper.get(position);
		
		final ViewHolder viewHolder;
		// A new row inflates the layout and caches its title view in a holder stored as the tag. A
		// recycled row reuses that holder, so only the title text is set again.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.questionnaire_item, parent, false);
			viewHolder.testTitle = (TextView) convertView.findViewById(R.id.test_item_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.testTitle.setText(paper.getPapername());
	
		return convertView;
	}
	
	class ViewHolder {
		private TextView testTitle;
	}
	

}
