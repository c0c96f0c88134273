/*
 * Lets the student pick a subject and a first-level exam point from cascading spinners, then
 * fetches the matching good questions and opens GoodTopicActivity with them. On creation the
 * subject list is requested for the current student. Choosing a subject requests its first-level
 * points, and choosing a first-level point requests its second-level points. Each response
 * replaces the matching list field and spinner adapter. Empty or failed results clear the lower
 * levels so they never show points from an earlier subject. The query button sends only the
 * subject id and the first-level point, asking for page 0 with 10 items per page.
 */
package com.wh.bdsd.quickscore.ui.good_topic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.bean.HistoryDetail;
import com.wh.bdsd.quickscore.bean.SubjectBean;
import com.wh.bdsd.quickscore.http.HttpGetData;
import com.wh.bdsd.quickscore.ui.adapter.MySpinnerAdapter;
import com.wh.bdsd.quickscore.ui.base.ActivitySupport;
import com.wh.bdsd.quickscore.util.Constant;
import com.wh.bdsd.quickscore.util.ShowToast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 好题记录本查询条件界面
 */
public class GoodTopicOptionsActivity extends ActivitySupport implements
		AdapterView.OnItemSelectedListener {
	private LinearLayout head_back;
	private TextView head_title_name;
	private Spinner sp_subject, sp_first, sp_second;
	/**
	 * Hold the data behind the spinners; each response swaps in a new list and a new adapter
	 * rather than changing the old one.
	 */
	private ArrayList<SubjectBean> list_sub;
	private ArrayList<String> list_first, list_second;
	private Button btn_query;
	/**
	 * Shared client for all four requests; it must be created in initView before requestSub runs.
	 */
	private HttpGetData httpGetData;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_good_topic_options);
		initView();
	}

	private void initView() {
		head_back = (LinearLayout) findViewById(R.id.head_back);
		head_title_name = (TextView) findViewById(R.id.head_title_name);
		btn_query = (Button) findViewById(R.id.btn_query);
		sp_subject = (Spinner) findViewById(R.id.sp_subject);
		sp_first = (Spinner) findViewById(R.id.sp_first);
		sp_second = (Spinner) findViewById(R.id.sp_second);
		head_back.setOnClickListener(this);
		btn_query.setOnClickListener(this);
		// Only the subject and first-level spinners drive the cascade; sp_second has no listener,
		// so choosing a second-level point sends no request.
		sp_subject.setOnItemSelectedListener(this);
		sp_first.setOnItemSelectedListener(this);
		head_title_name.setText("好题记录本");
		// Built before requestSub because that call uses this field at once.
		httpGetData = new HttpGetData(this);
		// 请求科目数据
		requestSub(MyApplication.getInstance().getmMemBean().getStuId());
	}

	/**
	 * 请求科目数据
	 * 
	 * @param uid
	 */
	private void requestSub(String uid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", "Subject");
		map.put("Uid", uid);
		// SubjectBean.class is passed as the element type, which is what the unchecked cast in
		// getArrayList relies on.
		httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {

			@Override
			public void getObject(Object obj) {
			}

			@Override
			public void getError(String error) {
				ShowToast.showToast(GoodTopicOptionsActivity.this, error);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void getArrayList(ArrayList<?> list) {
				if (null != list && list.size() > 0) {
					list_sub = (ArrayList<SubjectBean>) list;
					sp_subject.setAdapter(new MySpinnerAdapter(
							GoodTopicOptionsActivity.this, list_sub));
					// Puts the first subject in place so onItemSelected can request its
					// first-level points without a user tap.
					sp_subject.setSelection(0);
				} else {
					// With no subjects, all three spinners get empty lists, so no stale points
					// stay selectable.
					list_sub = new ArrayList<SubjectBean>();
					sp_subject.setAdapter(new MySpinnerAdapter(
							GoodTopicOptionsActivity.this, list_sub));
					list_first = new ArrayList<String>();
					sp_first.setAdapter(new MySpinnerAdapter(list_first,
							GoodTopicOptionsActivity.this));
					list_second = new ArrayList<String>();
					sp_second.setAdapter(new MySpinnerAdapter(list_second,
							GoodTopicOptionsActivity.this));
					ShowToast.showToast(GoodTopicOptionsActivity.this,
							"该科目下没有好题信息");
				}
			}
		}, SubjectBean.class, true);
	}

	/**
	 * 请求一级考点数据
	 * 
	 * @param uid
	 * @param subId
	 */
	private void requestFirst(String uid, String subId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", "GoodThemeFirstExPoint");
		map.put("Uid", uid);
		map.put("SubjectId", subId);
		// String.class is passed here, so each first-level point arrives as a plain string and is
		// later sent back unchanged as the FirstExPoint value.
		httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {

			@Override
			public void getObject(Object obj) {
			}

			@Override
			public void getError(String error) {
				ShowToast.showToast(GoodTopicOptionsActivity.this, error);
				// The previous subject's points are no longer offered.
				list_first = new ArrayList<String>();
				sp_first.setAdapter(new MySpinnerAdapter(list_first,
						GoodTopicOptionsActivity.this));
				list_second = new ArrayList<String>();
				sp_second.setAdapter(new MySpinnerAdapter(list_second,
						GoodTopicOptionsActivity.this));
			}

			@SuppressWarnings("unchecked")
			@Override
			public void getArrayList(ArrayList<?> list) {
				if (null != list && list.size() > 0) {
					list_first = (ArrayList<String>) list;
					sp_first.setAdapter(new MySpinnerAdapter(list_first,
							GoodTopicOptionsActivity.this));
					// Selecting the first point lets the cascade go on to its second-level points.
					sp_first.setSelection(0);
				} else {
					// The second-level list is cleared too, because its points belonged to the
					// previous first-level selection.
					list_first = new ArrayList<String>();
					sp_first.setAdapter(new MySpinnerAdapter(list_first,
							GoodTopicOptionsActivity.this));
					list_second = new ArrayList<String>();
					sp_second.setAdapter(new MySpinnerAdapter(list_second,
							GoodTopicOptionsActivity.this));
					ShowToast.showToast(GoodTopicOptionsActivity.this,
							"该科目下没有好题信息");
				}
			}
		}, String.class, true);
	}

	/**
	 * 请求二级考点数据
	 * 
	 * @param uid
	 * @param subId
	 * @param firstId
	 */
	private void requestSecond(String uid, String subId, String firstId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", "SecendExPoint");
		map.put("Uid", uid);
		map.put("SubjectId", subId);
		map.put("FirstExPoint", firstId);
		// Needs both the subject id and the first-level string. Only onItemSelected calls this,
		// after checking that neither is empty.
		httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {

			@Override
			public void getObject(Object obj) {
			}

			@Override
			public void getError(String error) {
				// On error only a toast is shown, and sp_second keeps whatever list it had.
				ShowToast.showToast(GoodTopicOptionsActivity.this, error, true);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void getArrayList(ArrayList<?> list) {
				if (null != list && list.size() > 0) {
					list_second = (ArrayList<String>) list;
					sp_second.setAdapter(new MySpinnerAdapter(list_second,
							GoodTopicOptionsActivity.this));
				} else {
					list_second = new ArrayList<String>();
					sp_second.setAdapter(new MySpinnerAdapter(list_second,
							GoodTopicOptionsActivity.this));
					ShowToast.showToast(GoodTopicOptionsActivity.this,
							"该一级考点下没有好题信息");
				}
			}
		}, String.class, true);
	}

	/**
	 * 请求好题列表
	 * 
	 * @param uid
	 * @param subId
	 * @param firstId
	 * @param pageInex
	 */
	private void requestGoodTopicList(String uid, String subId, String firstId,
			String pageInex) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", "GetGoodThemeList");
		map.put("Uid", uid);
		map.put("SubjectId", subId);
		map.put("FirstExPoint", firstId);
		map.put("PageIndex", pageInex);
		// Fixed page size of 10; the page index comes from the caller.
		map.put("PageSize", String.valueOf(10));
		httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {

			@Override
			public void getObject(Object obj) {
			}

			@Override
			public void getError(String error) {
				ShowToast.showToast(GoodTopicOptionsActivity.this, error, true);
			}

			@Override
			public void getArrayList(ArrayList<?> list) {
				// A non-empty list of HistoryDetail items is handed on whole under "GoodTopic",
				// with activity_num set to Constant.GOOD_TOPIC. An empty result stays on this
				// screen.
				if (null != list && list.size() != 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("GoodTopic", list);
					bundle.putInt("activity_num", Constant.GOOD_TOPIC);
					jump(GoodTopicActivity.class, bundle, false);
				} else {
					ShowToast.showToast(GoodTopicOptionsActivity.this,
							"在该条件下没有找到好题记录本信息");
				}
			}
		}, HistoryDetail.class, true);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// One listener serves both spinners, so the parent decides which level changed.
		if (parent == sp_subject) {
			if (null == sp_subject.getSelectedItem()) {
				ShowToast.showToast(GoodTopicOptionsActivity.this, "科目信息为空");
				return;
			}
			// A subject whose id is empty stops the cascade here, so no request is sent without a
			// SubjectId.
			if (TextUtils.isEmpty(((SubjectBean) sp_subject.getSelectedItem())
					.getSubjectId())) {
				ShowToast.showToast(GoodTopicOptionsActivity.this, "科目信息为空");
				return;
			}
			// 请求一级考点数据
			requestFirst(MyApplication.getInstance().getmMemBean().getStuId(),
					((SubjectBean) sp_subject.getSelectedItem()).getSubjectId());
		} else if (parent == sp_first) {
			// The subject is checked again because the second-level request needs the subject id
			// as well as the first-level point.
			if (null == sp_subject.getSelectedItem()) {
				ShowToast.showToast(GoodTopicOptionsActivity.this, "科目信息为空");
				return;
			}
			if (TextUtils.isEmpty(((SubjectBean) sp_subject.getSelectedItem())
					.getSubjectId())) {
				ShowToast.showToast(GoodTopicOptionsActivity.this, "科目信息为空");
				return;
			}
			if (null == sp_first.getSelectedItem()) {
				ShowToast.showToast(GoodTopicOptionsActivity.this, "一级考点信息为空");
				return;
			}
			// The first-level item's toString() is used as its id; an empty string is rejected
			// before sending.
			if (TextUtils.isEmpty(sp_first.getSelectedItem().toString())) {
				ShowToast.showToast(GoodTopicOptionsActivity.this, "一级考点信息为空");
				return;
			}
			// 请求二级考点数据
			requestSecond(
					MyApplication.getInstance().getmMemBean().getStuId(),
					((SubjectBean) sp_subject.getSelectedItem()).getSubjectId(),
					sp_first.getSelectedItem().toString());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.btn_query:
			// 条件判断
			if (null == sp_subject.getSelectedItem()) {
				ShowToast.showToast(GoodTopicOptionsActivity.this, "科目信息为空");
				return;
			}
			if (TextUtils.isEmpty(((SubjectBean) sp_subject.getSelectedItem())
					.getSubjectId())) {
				ShowToast.showToast(GoodTopicOptionsActivity.this, "科目信息为空");
				return;
			}
			if (null == sp_first.getSelectedItem()) {
				ShowToast.showToast(GoodTopicOptionsActivity.this, "一级考点信息为空");
				return;
			}
			if (TextUtils.isEmpty(sp_first.getSelectedItem().toString())) {
				ShowToast.showToast(GoodTopicOptionsActivity.this, "一级考点信息为空");
				return;
			}
			// Page index 0 asks for the first page. Only the subject and first-level point narrow
			// the search.
			requestGoodTopicList(
					MyApplication.getInstance().getmMemBean().getStuId(),
					((SubjectBean) sp_subject.getSelectedItem()).getSubjectId(),
					sp_first.getSelectedItem().toString(),
					String.valueOf(0));
			break;

		default:
			break;
		}
	}

}
