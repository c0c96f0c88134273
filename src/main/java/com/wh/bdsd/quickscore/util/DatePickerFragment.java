/*
 * Shows a date picker that starts on today and reports the picked date through
 * OnDateChangeListener, with the month numbered from 1. onCreateDialog records today's year, month
 * and day. onDateSet compares the pick against that record and replaces a future date with a
 * nearer allowed one, showing a toast.
 */
package com.wh.bdsd.quickscore.util;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

@SuppressLint("ValidFragment")
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	public interface OnDateChangeListener {
		void setDate(int year, int month, int day);
	}

	/**
	 * Filled with today's date in onCreateDialog; onDateSet relies on these values, with month
	 * numbered from 0 as Calendar gives it.
	 */
	private int year = 0;
	private int month = 0;
	private int day = 0;
	private OnDateChangeListener listener;
	private Context context;

	/** 界面重建时系统用它恢复本对话框 */
	public DatePickerFragment() {
	}

	/**
	 * This constructor must be used for the dialog to appear; the no-argument one leaves listener
	 * null, and onCreate then suppresses the dialog.
	 */
	public DatePickerFragment(Context context, OnDateChangeListener listener) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 重建后调用方的监听已不在，不再显示对话框
		setShowsDialog(listener != null);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// 使用当前日期作为picker的默认日期
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		// 创建一个新的 DatePickerDialog 并返回
		return new DatePickerDialog(getActivity(), this, year, month, day);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {

		if (this.year == year) {
			if (this.month == month) {
				// Same year and month, later day: only the day is clamped. For example, if today
				// is day 10, picking day 20 reports day 10.
				if (this.day < day) {
					ShowToast.showToast(context, "请不要选择当前日期之后的日期！");
					listener.setDate(year, month + 1, this.day);// 月份加1
				} else {
					listener.setDate(year, month + 1, day);// 月份加1
				}
			} else if (this.month < month) {
				ShowToast.showToast(context, "请不要选择当前日期之后的日期！");
				// A later month in the same year reports today's month and day, not just the
				// picked month's last day.
				listener.setDate(year, this.month + 1, this.day);// 月份加1
			} else {
				listener.setDate(year, month + 1, day);// 月份加1
			}

		} else if (this.year < year) {
			ShowToast.showToast(context, "请不要选择当前日期之后的日期！");
			// Any later year falls back to today's full date.
			listener.setDate(this.year, this.month + 1, this.day);// 月份加1
		} else {
			listener.setDate(year, month + 1, day);// 月份加1
		}

	}
}
