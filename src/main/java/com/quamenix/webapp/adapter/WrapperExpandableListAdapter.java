/*
 * Forwards every call, from counts and ids to row views and expand or collapse events, to the
 * adapter it wraps, and adds no state of its own. The only field is the wrapped adapter, fixed at
 * construction.
 */
package com.quamenix.webapp.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;

/**
 * Hands every call on to the wrapped adapter, so the floating-group list can hold any expandable
 * adapter. Observers are registered on the wrapped adapter, so its notifyDataSetChanged reaches
 * the list.
 */
public class WrapperExpandableListAdapter extends BaseExpandableListAdapter {
	private final ExpandableListAdapter mWrappedAdapter;

	public WrapperExpandableListAdapter(ExpandableListAdapter adapter) {
		mWrappedAdapter = adapter;
	}

	/**
	 * Without this override, BaseExpandableListAdapter would keep observers in its own list, and
	 * the wrapped adapter's notifications would never reach them.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mWrappedAdapter.registerDataSetObserver(observer);
	}

	/**
	 * Mirrors the register call, so an observer leaves the same adapter it joined.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mWrappedAdapter.unregisterDataSetObserver(observer);
	}

	@Override
	public int getGroupCount() {
		return mWrappedAdapter.getGroupCount();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mWrappedAdapter.getChildrenCount(groupPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mWrappedAdapter.getGroup(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mWrappedAdapter.getChild(groupPosition, childPosition);
	}

	/**
	 * getCombinedGroupId and getCombinedChildId are not overridden; the base class builds them
	 * from these forwarded ids.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return mWrappedAdapter.getGroupId(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return mWrappedAdapter.getChildId(groupPosition, childPosition);
	}

	/**
	 * Forwarded so that the ids above count as stable exactly when the wrapped adapter says they
	 * are.
	 */
	@Override
	public boolean hasStableIds() {
		return mWrappedAdapter.hasStableIds();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return mWrappedAdapter.getGroupView(groupPosition, isExpanded, convertView, parent);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return mWrappedAdapter.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return mWrappedAdapter.isChildSelectable(groupPosition, childPosition);
	}

	/**
	 * Expand and collapse events are forwarded so the wrapped adapter can react to them. The
	 * wrapper's own notifyDataSetChanged would reach no observer, because they are all registered
	 * on the wrapped adapter.
	 */
	@Override
	public void onGroupExpanded(int groupPosition) {
		mWrappedAdapter.onGroupExpanded(groupPosition);
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		mWrappedAdapter.onGroupCollapsed(groupPosition);
	}
}
