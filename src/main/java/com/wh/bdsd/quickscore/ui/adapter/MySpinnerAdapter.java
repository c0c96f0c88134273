/*
 * Backs a spinner with either subjects or plain strings, through a shared protected constructor
 * that also takes the row layout. Each row shows a SubjectBean's name, or String.valueOf of any
 * other item.
 */
package com.wh.bdsd.quickscore.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.bean.SubjectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉框：科目（SubjectBean）或文字。getItem 返回原来的对象，科目显示科目名称。
 */
public class MySpinnerAdapter extends BaseAdapter {

	private Context context;
	private List<?> list;
	private int layout;

	public MySpinnerAdapter(Context context, ArrayList<SubjectBean> list) {
		// Both public constructors use spinner_item; only subclasses can choose another layout.
		this(list, context, R.layout.spinner_item);
	}

	public MySpinnerAdapter(ArrayList<String> list, Context context) {
		this(list, context, R.layout.spinner_item);
	}

	/**
	 * Protected so that subclasses such as MySpinnerAdapterByModify can reuse the row logic with
	 * their own layout.
	 */
	protected MySpinnerAdapter(List<?> list, Context context, int layout) {
		this.context = context;
		this.list = list;
		this.layout = layout;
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
			// Inflating with the parent but attachToRoot false keeps the layout's params without
			// adding the row to the parent yet.
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		// The cast below requires the layout's root to be a TextView; a null item shows as the
		// text "null".
		Object item = list.get(position);
		((TextView) convertView).setText(item instanceof SubjectBean ? ((SubjectBean) item).getSubjectName()
				: String.valueOf(item));
		return convertView;
	}
}
