/*
 * Shows a list of strings as the choices in a popup, one TextView row per item, and recycles the
 * rows it is given.
 */
package com.wh.bdsd.quickscore.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;

import java.util.ArrayList;

/**
 * 弹出框（wincontent）里的选项列表
 */
public class PopAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> list;

	public PopAdapter(Context context, ArrayList<String> list) {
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
		if (convertView == null) {
			// The cast below requires the root of pop_list to be a TextView itself, or getView
			// throws a ClassCastException.
			convertView = LayoutInflater.from(context).inflate(R.layout.pop_list, parent, false);
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}
}
