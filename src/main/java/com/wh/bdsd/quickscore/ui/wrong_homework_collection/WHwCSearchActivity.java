/*
 * Lets a student narrow down wrong answers by subject, first-level point, second-level point and a
 * date range, then opens the matching list. Data moves as a cascade: initView requests the
 * subjects, a subject selection requests first-level points, and a first-level selection requests
 * second-level points. Each response refills the next spinner and the list field that onClick and
 * onItemSelected index by spinner position. The date fields start as the previous day and today
 * and are rechecked after every pick. Search sends one ErrorThemeList request built from the
 * current selections and, on a non-empty answer, hands the list to GoodTopicActivity.
 */
package com.wh.bdsd.quickscore.ui.wrong_homework_collection;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.bean.HistoryDetail;
import com.wh.bdsd.quickscore.bean.SubjectBean;
import com.wh.bdsd.quickscore.http.HttpGetData;
import com.wh.bdsd.quickscore.ui.base.ActivitySupport;
import com.wh.bdsd.quickscore.ui.good_topic.GoodTopicActivity;
import com.wh.bdsd.quickscore.util.Constant;
import com.wh.bdsd.quickscore.util.DatePickerFragment;
import com.wh.bdsd.quickscore.util.MultipleClicksUtil;
import com.wh.bdsd.quickscore.util.ShowToast;
import com.wh.bdsd.quickscore.util.UtilTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 错题集查询页面
 */
public class WHwCSearchActivity extends ActivitySupport implements
		AdapterView.OnItemSelectedListener {

	private Spinner sp_sub;
	private Spinner sp_first;
	private Spinner sp_second;
	private TextView begin_time;
	private TextView end_time;
	private Button btn_search;
	private LinearLayout head_back;
	private TextView head_title_name;

	/**
	 * These lists mirror the adapters of sp_sub, sp_first and sp_second position for position;
	 * each stays null until a response fills it, which the search button checks.
	 */
	private ArrayList<SubjectBean> list_sub;
	private ArrayList<String> list_first;
	private ArrayList<String> list_second;

	private HttpGetData httpGetData;
	private MyApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whwcs);
		initView();
	}

	private void initView() {
		btn_search = (Button) findViewById(R.id.btn_search);
		sp_sub = (Spinner) findViewById(R.id.sp_subject);
		sp_first = (Spinner) findViewById(R.id.sp_first);
		sp_second = (Spinner) findViewById(R.id.sp_second);

		begin_time = (TextView) findViewById(R.id.begin_time);
		end_time = (TextView) findViewById(R.id.end_time);

		head_back = (LinearLayout) findViewById(R.id.head_back);
		head_title_name = (TextView) findViewById(R.id.head_title_name);
		head_title_name.setText("错题集");

		head_back.setOnClickListener(this);
		begin_time.setOnClickListener(this);
		end_time.setOnClickListener(this);
		btn_search.setOnClickListener(this);

		sp_sub.setOnItemSelectedListener(this);
		sp_first.setOnItemSelectedListener(this);

		httpGetData = new HttpGetData(this);
		application = MyApplication.getInstance();
		// The student id comes from the member bean held by the application, and this call starts
		// the spinner cascade.
		requestSub(application.getmMemBean().getStuId());
		setInitializeDate();
	}

	private void setInitializeDate() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so one is added to get 1–12 as written in the date
		// text.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		setTextViewDate(begin_time, year, month, day - 1);
		setTextViewDate(end_time, year, month, day);
	}

	private void requestSub(String stuId) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("ClassType", "ErrorSubject");
		param.put("UserID", stuId);

		httpGetData.getArrayData(param, new HttpGetData.GetResponseListener() {
			@Override
			public void getObject(Object t) {
			}

			@Override
			public void getError(String msg) {
				ShowToast.showToast(WHwCSearchActivity.this, msg);
			}

			@Override
			public void getArrayList(ArrayList<?> list) {
				// Errors and empty answers leave list_sub unset, so a later search click returns
				// without a message.
				if (list == null || list.size() <= 0) {
					ShowToast.showToast(WHwCSearchActivity.this, "没有错题的科目信息");
				} else {
					// list_sub keeps the beans in the same order as the names given to the
					// adapter, so a spinner position indexes the matching SubjectBean.
					list_sub = (ArrayList<SubjectBean>) list;
					ArrayList<String> lists = new ArrayList<String>();
					for (SubjectBean bean : (ArrayList<SubjectBean>) list) {
						lists.add(bean.getSubjectName());
					}
					sp_sub.setAdapter(new ArrayAdapter<String>(
							WHwCSearchActivity.this,
							R.layout.spinner_items, lists));
					// Selecting the first subject reaches onItemSelected, which asks for that
					// subject's first-level points.
					sp_sub.setSelection(0);
				}
			}
		}, SubjectBean.class, true);
	}

	private void requestFirst(String stuId, String subjectId) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("ClassType", "ErrorFirstExPoint");
		param.put("UserID", stuId);
		param.put("SubjectId", subjectId);

		httpGetData.getArrayData(param, new HttpGetData.GetResponseListener() {
			@Override
			public void getObject(Object t) {
			}

			@Override
			public void getError(String msg) {
				ShowToast.showToast(WHwCSearchActivity.this, msg);
				// The previous subject's points are cleared as for an empty first level.
				getArrayList(null);
			}

			@Override
			public void getArrayList(ArrayList<?> list) {
				if (list == null || list.size() <= 0) {
					// Both lower spinners get fresh empty lists, so nothing left from the previous
					// subject can be searched.
					list_first = new ArrayList<String>();
					sp_first.setAdapter(new ArrayAdapter<String>(
							WHwCSearchActivity.this,
							R.layout.spinner_items, list_first));
					list_second = new ArrayList<String>();
					sp_second.setAdapter(new ArrayAdapter<String>(
							WHwCSearchActivity.this,
							R.layout.spinner_items, list_second));
				} else {
					// The answer is parsed as String, so the list holds the point names and is
					// shown directly.
					list_first = (ArrayList<String>) list;
					sp_first.setAdapter(new ArrayAdapter<String>(
							WHwCSearchActivity.this,
							R.layout.spinner_items, list_first));
					// Selecting the first point reaches onItemSelected for sp_first, which
					// requests the second level.
					sp_first.setSelection(0);
				}
			}
		}, String.class, true);
	}

	private void requestSecond(String stuId, String subjectId, String firstExPoint) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("ClassType", "ErrorSecendExPoint");
		param.put("UserID", stuId);
		param.put("SubjectId", subjectId);
		param.put("FirstExPoint", firstExPoint);

		httpGetData.getArrayData(param, new HttpGetData.GetResponseListener() {
			@Override
			public void getObject(Object t) {
			}

			@Override
			public void getError(String msg) {
				// Unlike the first level, an error here leaves sp_second with its previous
				// contents.
				ShowToast.showToast(WHwCSearchActivity.this, msg);
			}

			@Override
			public void getArrayList(ArrayList<?> list) {
				// An empty answer swaps in an empty list, so a search stops at the
				// missing-selection check.
				if (list == null || list.size() <= 0) {
					list_second = new ArrayList<String>();
					sp_second.setAdapter(new ArrayAdapter<String>(
							WHwCSearchActivity.this,
							R.layout.spinner_items, list_second));
				} else {
					list_second = (ArrayList<String>) list;
					sp_second.setAdapter(new ArrayAdapter<String>(
							WHwCSearchActivity.this,
							R.layout.spinner_items, list_second));
				}
			}
		}, String.class, true);
	}

	private void requestExList(String stuId, String subjectId, String firstExPoint, String secondExPoint,
							   String beginTime, String endTime) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("ClassType", "ErrorThemeList");
		param.put("UserID", stuId);

		param.put("SubjectId", subjectId);
		param.put("FirstExPoint", firstExPoint);
		param.put("SecendExPoint", secondExPoint);
		param.put("StartTimer", beginTime);
		param.put("EndTimer", endTime);

		httpGetData.getArrayData(param, new HttpGetData.GetResponseListener() {
			@Override
			public void getObject(Object t) {
			}

			@Override
			public void getError(String msg) {
				ShowToast.showToast(WHwCSearchActivity.this, msg);
			}

			@Override
			public void getArrayList(ArrayList<?> list) {
				// Only a non-empty result moves on; the whole list goes into the bundle as a
				// Serializable together with the WRONG_HOMEWORK marker.
				if (list == null || list.size() == 0) {
					ShowToast.showToast(WHwCSearchActivity.this, "您选择的时间段中没有错题，请重新选择！");
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("exPointResult", list);
					bundle.putInt("activity_num", Constant.WRONG_HOMEWORK);
					jump(GoodTopicActivity.class, bundle, false);
				}
			}
		}, HistoryDetail.class, true);
	}

	@Override
	public void onClick(View v) {
		// Clicks that MultipleClicksUtil reports as a fast repeat are dropped before any handling,
		// including the base class's.
		if (!MultipleClicksUtil.isFastDoubleClick()) {
			super.onClick(v);
			switch (v.getId()) {
				case R.id.begin_time:
					selectDialog(begin_time, end_time, true);
					break;
				case R.id.end_time:
					selectDialog(end_time, begin_time, false);
					break;
				case R.id.btn_search:
					// Until every level has been answered at least once, the button does nothing.
					if (list_sub == null || list_first == null || list_second == null) {
						return;
					}
					// 下拉框为空时没有选中项
					if (sp_sub.getSelectedItemPosition() < 0 || sp_first.getSelectedItemPosition() < 0
							|| sp_second.getSelectedItemPosition() < 0) {
						ShowToast.showToast(WHwCSearchActivity.this, "请将信息补充完整", true);
						break;
					}
					// A null bean at the chosen position gets its own message, apart from the
					// empty-field check.
					if (list_sub.get(sp_sub.getSelectedItemPosition()) == null) {
						ShowToast.showToast(WHwCSearchActivity.this, "科目信息为空", true);
						break;
					}
					if (TextUtils.isEmpty(list_sub.get(sp_sub.getSelectedItemPosition()).getSubjectId())
							|| TextUtils.isEmpty(list_first.get(sp_first.getSelectedItemPosition()))
							|| TextUtils.isEmpty(list_second.get(sp_second.getSelectedItemPosition()))
							|| TextUtils.isEmpty(begin_time.getText().toString().trim())
							|| TextUtils.isEmpty(end_time.getText().toString().trim())) {
						ShowToast.showToast(WHwCSearchActivity.this, "请将信息补充完整", true);
						break;
					}
					// Values are read again at the current spinner positions, so the request uses
					// what is on screen at click time.
					requestExList(application.getmMemBean().getStuId(),
							list_sub.get(sp_sub.getSelectedItemPosition()).getSubjectId(),
							list_first.get(sp_first.getSelectedItemPosition()),
							list_second.get(sp_second.getSelectedItemPosition()),
							begin_time.getText().toString().trim(),
							end_time.getText().toString().trim());
					break;
				case R.id.head_back:
					finish();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 开启时间选择dialog
	 *
	 * @param textView     显示时间的TextView
	 * @param otherTextView 与之相对的TextView
	 * @param isBegin      开始时间
	 */
	private void selectDialog(final TextView textView,
							  final TextView otherTextView, final boolean isBegin) {
		DialogFragment newFragment = new DatePickerFragment(this,
				new DatePickerFragment.OnDateChangeListener() {
					@Override
					public void setDate(int year, int month, int day) {
						// The picked date is written first and then checked; the argument order
						// keeps begin_time first and end_time second for either field, so on error
						// it is always begin_time that gets rewritten.
						setTextViewDate(textView, year, month, day);
						if (isBegin) {
							verificationDate(textView, otherTextView); // false代表开始时间结束时间有问题
						} else {
							verificationDate(otherTextView, textView);
						}
					}
				});
		newFragment.show(getSupportFragmentManager(), "datePicker");
	}

	/**
	 * 设定时间
	 *
	 * @param textView textView
	 * @param year     year
	 * @param month    month
	 * @param day      day
	 */
	private void setTextViewDate(TextView textView, int year, int month,
								 int day) {
		// The parts are joined without padding and then parsed and formatted with the yyyy-MM-dd
		// pattern before display, so both fields share one text form.
		String date = year + "-" + month + "-" + day;
		String d = UtilTools.DateToStr(
				UtilTools.StrToDate(date, "yyyy-MM-dd"), "yyyy-MM-dd");
		textView.setText(d);
	}

	/**
	 * 验证时间
	 *
	 * @param textView0 textView0
	 * @param textView1 textView1
	 * @return boolean
	 */
	private boolean verificationDate(TextView textView0, TextView textView1) {
		boolean bo = false;
		String str0 = textView0.getText().toString().trim();
		String str1 = textView1.getText().toString().trim();
		// isDateError receives the begin text first; on an error the begin field is replaced based
		// on the end field.
		if (UtilTools.isDateError(str0, str1, "yyyy-MM-dd")) {
			ShowToast.showToast(WHwCSearchActivity.this, "结束时间不能小于起始时间");
			String[] split = str1.split("-");
			int[] dd = new int[split.length];
			for (int i = 0; i < split.length; i++) {
				dd[i] = Integer.parseInt(split[i]);
			}
			// Only the day number is reduced before the text is reformatted, so an end on day 15
			// gives a start on day 14.
			dd[2] = dd[2] - 1;
			StringBuilder sb = new StringBuilder(dd[0] + "");
			for (int i = 1; i < dd.length; i++) {
				sb.append("-" + dd[i]);
			}
			String s = UtilTools.DateToStr(
					UtilTools.StrToDate(sb.toString(), "yyyy-MM-dd"),
					"yyyy-MM-dd");
			textView0.setText(s);
		} else {
			bo = true;
		}
		return bo;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
							   long id) {
		// Only sp_sub and sp_first get this listener in initView, so only these two branches can
		// run.
		if (parent == sp_sub) {
			if (list_sub == null) {
				ShowToast.showToast(WHwCSearchActivity.this, "获取一级考点失败，原因可能是因为科目信息为空");
			} else {
				if (list_sub.get(position) == null) {
					ShowToast.showToast(WHwCSearchActivity.this, "获取一级考点失败，原因可能是因为科目信息为空");
				} else {
					// A subject with an empty id sends no request, so the lower spinners keep
					// their previous contents.
					if (!TextUtils.isEmpty(list_sub.get(position).getSubjectId())) {
						requestFirst(application.getmMemBean().getStuId(),
								list_sub.get(position).getSubjectId());
					} else {
						ShowToast.showToast(WHwCSearchActivity.this, "获取一级考点失败，原因可能是因为科目信息为空");
					}
				}
			}
		} else if (parent == sp_first) {
			if (list_sub == null) {
				ShowToast.showToast(WHwCSearchActivity.this, "获取二级考点失败，原因可能是因为科目信息为空");
			} else {
				// The subject comes from sp_sub's current position, since this event carries only
				// the first-level position.
				if (list_sub.get(sp_sub.getSelectedItemPosition()) == null) {
					ShowToast.showToast(WHwCSearchActivity.this, "获取二级考点失败，原因可能是因为科目信息为空");
				} else {
					if (!TextUtils.isEmpty(list_sub.get(sp_sub.getSelectedItemPosition()).getSubjectId())) {
						if (list_first == null) {
							ShowToast.showToast(WHwCSearchActivity.this, "获取二级考点失败，原因可能是因为一级考点信息为空");
						} else {
							// position indexes list_first, which backs sp_first's adapter; the
							// request pairs that point name with the selected subject's id.
							if (TextUtils.isEmpty(list_first.get(position))) {
								ShowToast.showToast(WHwCSearchActivity.this, "获取二级考点失败，原因可能是因为一级考点信息为空");
							} else if (!TextUtils.isEmpty(list_first.get(position))) {
								requestSecond(application.getmMemBean().getStuId(),
										list_sub.get(sp_sub.getSelectedItemPosition()).getSubjectId(),
										list_first.get(position));
							}
						}
					} else {
						ShowToast.showToast(WHwCSearchActivity.this, "获取二级考点失败，原因可能是因为科目信息为空");
					}
				}
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
