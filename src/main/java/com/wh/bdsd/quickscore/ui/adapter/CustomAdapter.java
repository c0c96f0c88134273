/*
 * Fills each row of the clearance history list from a HistoryBean: time, subject, topic, pass
 * result, reward and cost. Rows are recycled through a ViewHolder kept in the view's tag, and
 * every field is set again on each call.
 */
package com.wh.bdsd.quickscore.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.bean.HistoryBean;

import java.util.ArrayList;

/**
 * Title: CustomAdapter.java
 * @Description: (通关历史列表)
 */
public class CustomAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HistoryBean> list;

	public CustomAdapter(Context context, ArrayList<HistoryBean> list) {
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
		ViewHolder holder;
		// The bean is read before the recycling check, so both paths fill the row from the same
		// item.
		HistoryBean bean = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_custom, null);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.subject = (TextView) convertView.findViewById(R.id.subject);
			holder.column = (TextView) convertView.findViewById(R.id.column);
			holder.result = (TextView) convertView.findViewById(R.id.result);
			holder.award_beas = (TextView) convertView.findViewById(R.id.award_beas);
			holder.expand_beas = (TextView) convertView.findViewById(R.id.expand_beas);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.time.setText(bean.gettGTime());
		holder.subject.setText(bean.gettGSubject());
		holder.column.setText(bean.gettGSpecialName());
		// 是否通关：1 为通关
		holder.result.setText("1".equals(bean.gettGIsPass()) ? "通关" : "未通关");
		// The labels are joined to the raw values here, so a row reads as the label followed by
		// the bean's reward or cost text.
		holder.award_beas.setText("奖励：" + bean.getReward());
		holder.expand_beas.setText("消耗：" + bean.getConsume());
		return convertView;
	}

	class ViewHolder {
		TextView time, subject, column, result, award_beas, expand_beas;
	}
}
