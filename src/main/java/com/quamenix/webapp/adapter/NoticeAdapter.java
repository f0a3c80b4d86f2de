/*
 * Shows the user's messages, each row with a title, date and body. setData replaces the whole list
 * for a fresh load, and addNotice appends the next page; both redraw the list at once. Row views
 * are cached in a holder on the row's tag.
 */
package com.quamenix.webapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.Notice;

import java.util.ArrayList;

/**
 * 我的消息：每行标题、日期和内容，未读的标题用红色
 */
public class NoticeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<Notice> notices = new ArrayList<Notice>();

	public NoticeAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<Notice> datas) {
		// A null list becomes an empty one, so the screen shows no rows instead of failing.
		notices = datas != null ? datas : new ArrayList<Notice>();
		notifyDataSetChanged();
	}

	// 添加下一页
	public void addNotice(ArrayList<Notice> datas) {
		// datas must not be null, because addAll has no guard. New items go onto whatever list
		// setData stored last, and that list is the caller's own object.
		notices.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Notice getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The label colour is set on every bind, so a recycled row that was unread does not keep
		// its unread colour.
		ViewHolder h;
		if (convertView == null) {
			h = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_notice, parent, false);
			h.tvLabel = (TextView) convertView.findViewById(R.id.tv_notice_label);
			h.tvTime = (TextView) convertView.findViewById(R.id.tv_notice_time);
			h.tvContent = (TextView) convertView.findViewById(R.id.tv_notice_content);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		Notice notice = getItem(position);
		h.tvLabel.setText(notice.getLabel());
		// 0 未读，其余已读
		h.tvLabel.setTextColor(context.getResources().getColor(
				notice.getStatus() == 0 ? R.color.red : R.color.comment_text_1));
		h.tvTime.setText(notice.getCreatetime());
		h.tvContent.setText(notice.getContent());
		return convertView;
	}

	private class ViewHolder {
		TextView tvLabel;
		TextView tvTime;
		TextView tvContent;
	}
}
