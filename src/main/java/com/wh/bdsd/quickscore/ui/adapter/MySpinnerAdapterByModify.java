/*
 * The same text spinner as MySpinnerAdapter, with rows inflated from spinner_item_modify. The
 * array constructor wraps the array with Arrays.asList, which gives a fixed-size list backed by
 * that array.
 */
package com.wh.bdsd.quickscore.ui.adapter;

import android.content.Context;

import com.wh.bdsd.quickscore.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 修改资料、班级设置界面的文字下拉框
 */
public class MySpinnerAdapterByModify extends MySpinnerAdapter {

	public MySpinnerAdapterByModify(Context context, String[] strs) {
		super(Arrays.asList(strs), context, R.layout.spinner_item_modify);
	}

	public MySpinnerAdapterByModify(ArrayList<String> list, Context context) {
		super(list, context, R.layout.spinner_item_modify);
	}
}
