package com.wh.bdsd.quickscore.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.wh.bdsd.quickscore.R;

/**
 * 修改资料、班级设置界面的文字下拉框
 */
public class MySpinnerAdapterByModify extends BaseAdapter {

	private Context context;
	private List<String> list;

	public MySpinnerAdapterByModify(Context context, String[] strs) {
		this.context = context;
		this.list = Arrays.asList(strs);
	}

	public MySpinnerAdapterByModify(ArrayList<String> list, Context context) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item_modify, parent, false);
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}
}
