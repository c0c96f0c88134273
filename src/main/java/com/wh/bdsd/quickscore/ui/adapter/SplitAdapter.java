/*
 * Builds the drawer menu rows from the drawer_list_array string array, pairing each text with the
 * icon at the same position in ICONS.
 */
package com.wh.bdsd.quickscore.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;

/**
 * 侧滑菜单的行：签到、每日任务、通关历史、PK记录、错误习作、好题记录本、充值中心
 */
public class SplitAdapter extends BaseAdapter {

	/**
	 * The icons must stay in the same order as the strings in drawer_list_array; a string array
	 * longer than this throws ArrayIndexOutOfBoundsException in getView.
	 */
	private static final int[] ICONS = { R.drawable.sign_in_icon, R.drawable.daily_quest_icon,
			R.drawable.customs_clearance_record_icon, R.drawable.friends_pk_icon, R.drawable.w_h_c_icon,
			R.drawable.g_q_b_icon, R.drawable.voucher_center_icon };

	private Context context;
	private String[] items;

	public SplitAdapter(Context context) {
		this.context = context;
		this.items = context.getResources().getStringArray(R.array.drawer_list_array);
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
		}
		TextView textView = (TextView) convertView;
		textView.setText(items[position]);
		// Puts the icon on the left of the text, sized to the drawable's own bounds.
		textView.setCompoundDrawablesWithIntrinsicBounds(ICONS[position], 0, 0, 0);
		return convertView;
	}
}
