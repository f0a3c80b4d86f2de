/*
 * Renders comment rows from a layout resource chosen by the caller. That layout must contain the
 * face, name, date and content views, which are looked up by id. Each row's views are found and
 * given the custom font once, then cached in a holder on the row's tag. Later binds only set the
 * texts, the face picture and the image's tag.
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
import com.quamenix.webapp.entity.Comment;
import com.quamenix.webapp.utils.ImageLoadUtil;
import com.quamenix.webapp.widgets.FontCustom;

import java.util.List;

/**
 * 资讯评论列表：每行头像、评论人、时间和内容。
 * Keeps the caller's list itself, which the comment layout fills and then notifies. The comment
 * rides on the face image's tag, where the list's click handler reads it.
 */
public class ListViewCommentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Comment> listItems;
	private int itemViewResource;

	/**
	 * resource is the row layout to inflate, so different screens can use their own comment
	 * layouts as long as those layouts carry the same view ids.
	 */
	public ListViewCommentAdapter(Context context, List<Comment> data, int resource) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listItems = data;
		this.itemViewResource = resource;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Comment getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		if (convertView == null) {
			h = new ViewHolder();
			convertView = inflater.inflate(itemViewResource, parent, false);
			h.face = (ImageView) convertView.findViewById(R.id.comment_listitem_userface);
			h.name = (TextView) convertView.findViewById(R.id.comment_listitem_username);
			h.date = (TextView) convertView.findViewById(R.id.comment_listitem_date);
			h.content = (TextView) convertView.findViewById(R.id.comment_listitem_content);
			// The typeface is applied only when a row is first built; recycled rows keep the font
			// they were given then.
			h.name.setTypeface(FontCustom.setFont(context));
			h.content.setTypeface(FontCustom.setFont(context));
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		Comment comment = getItem(position);
		// The tag is replaced on every bind, so a recycled row never carries the comment of the
		// row it showed before.
		h.face.setTag(comment);
		// The face picture is loaded through the shared ImageLoadUtil on every bind, because the
		// image view may still show the previous row's picture.
		ImageLoadUtil.getInstance().loadLogo(h.face, comment.getFace());
		h.name.setText(comment.getAuthor());
		h.date.setText(comment.getPubDate());
		h.content.setText(comment.getContent());
		return convertView;
	}

	private class ViewHolder {
		ImageView face;
		TextView name;
		TextView date;
		TextView content;
	}
}
