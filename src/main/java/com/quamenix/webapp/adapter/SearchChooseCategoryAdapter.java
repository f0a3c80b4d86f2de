/*
 * Highlights the chosen category on the search screen. Rows are built through
 * CategoryAdapter.getView, then the row at choosedPosition gets the gray_1 background and one text
 * colour, and every other row gets a transparent background and a second text colour.
 */
package com.quamenix.webapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.Category;

import java.util.List;

/**
 * 搜索页的分类选择：左边大类、右边小类，选中的大类高亮
 */
public class SearchChooseCategoryAdapter extends CategoryAdapter {
	/** 选中的行，-1 表示没有 */
	private int choosedPosition = -1;

	public SearchChooseCategoryAdapter(Context context, List<Category> list) {
		super(context, list);
	}

	public void setChoosedPosition(int position) {
		// Redraws the visible rows so the old highlight clears. Passing -1 matches no row and so
		// clears the highlight entirely.
		choosedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) super.getView(position, convertView, parent);
		// Both branches set the background and the text colour, so a recycled row that was once
		// highlighted is repainted correctly.
		boolean choosed = position == choosedPosition;
		tv.setBackgroundColor(choosed ? tv.getResources().getColor(R.color.gray_1) : Color.TRANSPARENT);
		tv.setTextColor(Color.parseColor(choosed ? "#CF2532" : "#565656"));
		return tv;
	}
}
