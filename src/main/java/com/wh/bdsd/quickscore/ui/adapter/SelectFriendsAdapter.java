/*
 * Lists class members with checkboxes for choosing PK friends. The checked state is kept by row
 * position in a static map, which other code reads and writes through getIsSelected. getView only
 * reads that map, so after changing an entry, refresh the list to show the new state.
 */
package com.wh.bdsd.quickscore.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.bean.MemberBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择PK好友的列表。勾选状态按行号记在共用的 isSelected 里，新建适配器时全部清空。
 */
public class SelectFriendsAdapter extends BaseAdapter {

	private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private Context context;
	private ArrayList<MemberBean> list;

	public SelectFriendsAdapter(Context context, ArrayList<MemberBean> list) {
		this.context = context;
		this.list = list;
		// A new map replaces the old one, so any reference taken from getIsSelected before this
		// point still points at the old map.
		isSelected = new HashMap<Integer, Boolean>();
		// One false entry per row; a row added to the list later has no entry, and getView shows
		// it as unchecked.
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	/**
	 * Returns the live map itself, so changes a caller makes to it show up in the next getView.
	 */
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_select_friends, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MemberBean bean = list.get(position);
		// Falls back to the user ID when the name is null or empty.
		holder.name.setText(TextUtils.isEmpty(bean.getStuName()) ? bean.getStuId() : bean.getStuName());
		// Comparing with Boolean.TRUE treats a missing entry as false, so no null is unboxed.
		holder.checkBox.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
		return convertView;
	}

	public static class ViewHolder {
		public TextView name;
		public CheckBox checkBox;
	}
}
