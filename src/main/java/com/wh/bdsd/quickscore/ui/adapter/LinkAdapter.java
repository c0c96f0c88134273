/*
 * Shows each exam-point link as one row with just its title; getItem returns the whole LinkBean,
 * so a click handler can read its content too.
 */
package com.wh.bdsd.quickscore.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.bean.LinkBean;

import java.util.ArrayList;

/**
 * Title: LinkAdapter.java
 * @Description: (考点链接列表)
 */
public class LinkAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<LinkBean> list;

	public LinkAdapter(Context context, ArrayList<LinkBean> list) {
		this.context = context;
		this.list = list;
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
		// Only the view is recycled; no holder is stored, so the title view is looked up again on
		// every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_link_item, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		// Only the title is shown; the remark content is never put into the row.
		title.setText(list.get(position).getTitle());
		return convertView;
	}
}
