/*
 * Lets a student choose what to practise in one of four modes (exam points, in-school sync
 * chapters, timed friend PK, or daily task), then asks the server for a paper id and its question
 * list and opens ProblemActivity with them. The mode comes from the "activity_num" extra, is kept
 * in mark, and decides which section initView reveals and which request chain the action button
 * follows. Spinner selections drive the data flow: each response fills a spinner, and
 * onItemSelected reacts to that selection by requesting the next level. Questions reach
 * ProblemActivity through the shared MyApplication instance, not through the Bundle. Pressing the
 * action button loads the role first if it is missing, then checks the bean balance, then
 * dispatches by mode.
 */
package com.wh.bdsd.quickscore.ui.problem;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.bean.FirstDirBean;
import com.wh.bdsd.quickscore.bean.FirstDirResult;
import com.wh.bdsd.quickscore.bean.MemberBean;
import com.wh.bdsd.quickscore.bean.ProblemBean;
import com.wh.bdsd.quickscore.bean.RoleBean;
import com.wh.bdsd.quickscore.bean.SubjectBean;
import com.wh.bdsd.quickscore.bean.SynSubjectResult;
import com.wh.bdsd.quickscore.bean.TermBean;
import com.wh.bdsd.quickscore.bean.TermResult;
import com.wh.bdsd.quickscore.bean.VersionBean;
import com.wh.bdsd.quickscore.bean.VersionResult;
import com.wh.bdsd.quickscore.http.HttpGetData;
import com.wh.bdsd.quickscore.ui.adapter.MySpinnerAdapter;
import com.wh.bdsd.quickscore.ui.adapter.SelectFriendsAdapter;
import com.wh.bdsd.quickscore.ui.base.ActivitySupport;
import com.wh.bdsd.quickscore.util.Constant;
import com.wh.bdsd.quickscore.util.DensityUtil;
import com.wh.bdsd.quickscore.util.MultipleClicksUtil;
import com.wh.bdsd.quickscore.util.ShowToast;
import com.wh.bdsd.quickscore.util.VerificationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * @desc 科目选择
 * 
 */
public class SubjectActivity extends ActivitySupport implements
		AdapterView.OnItemSelectedListener {
	/**
	 * Each mode has its own container. initView makes only the one that matches mark visible, so
	 * the spinners in the other containers stay unused.
	 */
	private LinearLayout ll_ex_point_action, ll_synchronization_action,
			ll_everyday_task;
	/**
	 * sp_subject, sp_first and sp_second form the exam-point chain shared by the exam-point and PK
	 * modes. sp_everyday_task is filled only in daily-task mode.
	 */
	private Spinner sp_subject, sp_first, sp_second, sp_everyday_task;
	private TextView grade, name, peas, select_friends;
	private TextView tv_select_friends;
	private LinearLayout head_back;
	private TextView head_title_name;
	private Button action;
	private HttpGetData httpGetData;
	/**
	 * Holds whichever subject list arrived last, from either requestSub overload. onItemSelected
	 * indexes it by the sp_subject position, so it has to be the same list that backs that
	 * spinner's adapter.
	 */
	private ArrayList<SubjectBean> list_sub;
	private final static String SELECT_FRIENDS_HEAD_TIPS = "您已经选择PK好友：";
	private MyApplication application;
	private ArrayList<String> list_first;
	private ArrayList<String> list_second;
	/**
	 * Mode index read from the intent. It is compared with the Constant indexes throughout the
	 * class and is passed on to ProblemActivity as "point_type".
	 */
	private int mark = 0;
	private ArrayList<String> list_grade;
	private ArrayList<String> list_version;
	private ArrayList<String> list_term;
	/**
	 * Full chapter beans are kept because the spinners show only chapter titles. A selected
	 * position is mapped back to a chapter id through these lists, so each list must match its
	 * spinner's adapter position by position.
	 */
	private ArrayList<FirstDirBean> list_first_dir, list_second_dir;
	/**
	 * The sync chain runs in this order: subject, grade, version, term, first dir, second dir.
	 * Each selection triggers the step after it.
	 */
	private Spinner sp_syn_subject, sp_syn_version, sp_syn_term,
			sp_syn_first_dir, sp_syn_second_dir, sp_syn_grade;
	/**
	 * 选择的PK好友的字符串，多个用逗号隔开
	 */
	private String str_friends = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView has to run before initView, because every findViewById there depends on
		// the inflated layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_subject_select);
		initView();
	}

	private void initView() {
		grade = (TextView) findViewById(R.id.grade);
		name = (TextView) findViewById(R.id.name);
		peas = (TextView) findViewById(R.id.peas);
		sp_subject = (Spinner) findViewById(R.id.sp_subject);
		sp_first = (Spinner) findViewById(R.id.sp_first);
		sp_second = (Spinner) findViewById(R.id.sp_second);
		sp_syn_subject = (Spinner) findViewById(R.id.sp_syn_subject);
		sp_syn_version = (Spinner) findViewById(R.id.sp_syn_version);
		sp_syn_term = (Spinner) findViewById(R.id.sp_syn_term);
		sp_syn_first_dir = (Spinner) findViewById(R.id.sp_syn_first_dir);
		sp_syn_second_dir = (Spinner) findViewById(R.id.sp_syn_second_dir);
		sp_syn_grade = (Spinner) findViewById(R.id.sp_syn_grade);
		sp_everyday_task = (Spinner) findViewById(R.id.sp_everyday_task);
		head_back = (LinearLayout) findViewById(R.id.head_back);
		head_title_name = (TextView) findViewById(R.id.head_title_name);
		ll_ex_point_action = (LinearLayout) findViewById(R.id.ll_ex_point_action);
		ll_synchronization_action = (LinearLayout) findViewById(R.id.ll_synchronization_action);
		ll_everyday_task = (LinearLayout) findViewById(R.id.ll_everyday_task);
		select_friends = (TextView) findViewById(R.id.select_friends);
		tv_select_friends = (TextView) findViewById(R.id.tv_select_friends);
		action = (Button) findViewById(R.id.action);
		head_title_name.setText("科目选择");
		// A missing extra defaults to exam-point mode.
		mark = getIntent().getIntExtra("activity_num", Constant.EX_POINT_ACTION_INDEX);
		// May be null when the caller passes no friends. Each later read checks for null before
		// use.
		str_friends = getIntent().getStringExtra("activity_str");
		sp_subject.setOnItemSelectedListener(this);
		sp_first.setOnItemSelectedListener(this);
		sp_syn_subject.setOnItemSelectedListener(this);
		sp_syn_grade.setOnItemSelectedListener(this);
		sp_syn_version.setOnItemSelectedListener(this);
		sp_syn_term.setOnItemSelectedListener(this);
		sp_syn_first_dir.setOnItemSelectedListener(this);
		sp_everyday_task.setOnItemSelectedListener(this);
		// The activity itself handles clicks. The onClick override below routes them by view id.
		action.setOnClickListener(this);
		head_back.setOnClickListener(this);
		select_friends.setOnClickListener(this);
		httpGetData = new HttpGetData(this);
		application = MyApplication.getInstance();
		// The member bean is dereferenced here and in every mode branch without a null check, so
		// it must already be set on the application.
		show(application.getmMemBean());
		// Exactly one branch runs for a known mark. It reveals its section and sends the first
		// subject request, and the rest of the loading cascades through onItemSelected. An unknown
		// mark shows only the member header.
		if (mark == Constant.EX_POINT_ACTION_INDEX) {// 扩展考点
			ll_ex_point_action.setVisibility(View.VISIBLE);
			requestSub(application.getmMemBean().getStuId());
		} else if (mark == Constant.SYNCHRONIZATION_ACTION_INDEX) {// 同步校内
			ll_synchronization_action.setVisibility(View.VISIBLE);
			// Sync mode asks for subjects filtered by the member's grade rank. An empty rank stops
			// here with a toast, and no further requests are made.
			requestSub(application.getmMemBean().getStuId(), application
					.getmMemBean().getGradeRank());
		} else if (mark == Constant.FRIENDS_PK_ACTION_INDEX) {// 限时PK
			select_friends.setVisibility(View.VISIBLE);
			tv_select_friends.setVisibility(View.VISIBLE);
			// Re-shows friends already chosen before this screen was opened, using the same prefix
			// that the dialog's confirm button uses.
			if (str_friends != null && !(str_friends.equals(""))) {
				tv_select_friends.setText(SELECT_FRIENDS_HEAD_TIPS
						+ str_friends);
			}
			requestSub(application.getmMemBean().getStuId());
			// PK mode reuses the exam-point spinners, so it reveals that section as well.
			ll_ex_point_action.setVisibility(View.VISIBLE);
		} else if (mark == Constant.EVERYDAY_TASK_INDEX) {// 每日任务
			ll_everyday_task.setVisibility(View.VISIBLE);
			requestSub(application.getmMemBean().getStuId());
		}
	}

	/**
	 * @desc 显示数据
	 * @param bean
	 */
	private void show(MemberBean bean) {
		peas.setText("提分豆：" + bean.getGoldScore());
		// The name label is filled with the student id.
		name.setText("姓名：" + bean.getStuId());
		// The medal count is turned into a rank label by the fixed thresholds in judgeRank.
		grade.setText("等级：" + judgeRank(bean.getMedalCount()));
	}

	/**
	 * Parses the count and falls back to 0 when parsing fails, which covers null and non-numeric
	 * text. The thresholds are strict, so "900" gives RANKS[2] while "901" gives RANKS[3]. Both
	 * "100" and "abc" give RANKS[0].
	 */
	private String judgeRank(String mark) {
		int int_mark = 0;
		try {
			int_mark = Integer.parseInt(mark);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (int_mark > 1500) {
			return MemberBean.RANKS[4];
		} else if (int_mark > 900) {
			return MemberBean.RANKS[3];
		} else if (int_mark > 300) {
			return MemberBean.RANKS[2];
		} else if (int_mark > 100) {
			return MemberBean.RANKS[1];
		} else {
			return MemberBean.RANKS[0];
		}

	}

	/**
	 * @desc 获取科目
	 * @param uid
	 *            用户ID
	 */
	private void requestSub(String uid) {
		// Requests the subject list as an array response, which is delivered through getArrayList
		// as SubjectBean items. In daily-task mode the list fills sp_everyday_task; in every other
		// mode it fills sp_subject.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("ClassType", "Subject");
		hashMap.put("Uid", uid);
		httpGetData.getArrayData(hashMap, new HttpGetData.GetResponseListener() {

			@Override
			public void getObject(Object t) {
			}

			@Override
			public void getError(String e) {
				ShowToast.showToast(SubjectActivity.this, e);
			}

			@Override
			public void getArrayList(ArrayList<?> list) {
				if (list != null && list.size() > 0) {
					// The unchecked cast relies on the SubjectBean.class argument passed to
					// getArrayData, which determines the element type.
					list_sub = (ArrayList<SubjectBean>) list;
					if (mark == Constant.EVERYDAY_TASK_INDEX) {// 每日任务
						sp_everyday_task.setAdapter(new MySpinnerAdapter(
								SubjectActivity.this, list_sub));
						sp_everyday_task.setSelection(0);
					} else {
						sp_subject.setAdapter(new MySpinnerAdapter(
								SubjectActivity.this, list_sub));
						// Selecting the first subject lets onItemSelected run for sp_subject,
						// which then requests the first-level exam points.
						sp_subject.setSelection(0);
					}
				} else {
					// An empty or null list leaves the spinner without an adapter, so the
					// exam-point chain never starts.
					ShowToast.showToast(SubjectActivity.this, "没有获取到科目信息！");
				}
			}
		}, SubjectBean.class, true);
	}

	/**
	 * @desc 获取科目，同步校内
	 * @param uid
	 *            用户ID
	 * @param grade
	 *            年级段如：初中
	 */
	private void requestSub(String uid, String grade) {
		// The grade rank is required by the server query. An empty value is reported with the
		// extra flag on the toast, and no request is sent.
		if (TextUtils.isEmpty(grade)) {
			ShowToast.showToast(this, "您的学段信息不完整，请及时完善学段信息", true);
		} else {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("ClassType", "GetSynchSubject");
			hashMap.put("UserID", uid);
			hashMap.put("GradeRank", grade);
			// Uses getData rather than getArrayData. The reply arrives as a single
			// SynSubjectResult object in getObject, with the subjects in its ds list.
			httpGetData.getData(hashMap, new HttpGetData.GetResponseListener() {

						@Override
						public void getObject(Object t) {
							SynSubjectResult result = (SynSubjectResult) t;
							if(result.getDs() != null && result.getDs().size() > 0){
								list_sub = result.getDs();
								sp_syn_subject.setAdapter(new MySpinnerAdapter(
										SubjectActivity.this, list_sub));
								// Selecting the first item fires onItemSelected for
								// sp_syn_subject, which rebuilds the grade list and continues the
								// sync chain.
								sp_syn_subject.setSelection(0);
							}else {
								ShowToast.showToast(SubjectActivity.this, "没有获取到科目信息");
							}
							
						}

						@Override
						public void getError(String e) {
							ShowToast.showToast(SubjectActivity.this, e);
						}

						@Override
						public void getArrayList(ArrayList<?> list) {

						}
					}, SynSubjectResult.class, true);
		}

	}

	/**
	 * @desc 获取一级考点
	 * @param uid
	 *            用户ID
	 * @param subId
	 *            科目ID
	 */
	private void requestFirst(String uid, String subId) {
		// Loads the first-level exam points for a subject and puts them in sp_first. Selecting
		// index 0 then leads to requestSecond through onItemSelected.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("ClassType", "FirstExPoint");
		hashMap.put("Uid", uid);
		hashMap.put("SubjectId", subId);
		httpGetData.getArrayData(hashMap, new HttpGetData.GetResponseListener() {

			@Override
			public void getObject(Object t) {
			}

			@Override
			public void getError(String e) {
				ShowToast.showToast(SubjectActivity.this, e);
			}

			@Override
			public void getArrayList(ArrayList<?> list) {
				if (list != null && list.size() > 0) {
					list_first = (ArrayList<String>) list;
					sp_first.setAdapter(new MySpinnerAdapter(list_first,
							SubjectActivity.this));
					sp_first.setSelection(0);
				} else {
					// On an empty reply both levels are reset to empty adapters. Otherwise
					// sp_second would keep the points of the previously selected subject.
					list_first = new ArrayList<String>();
					sp_first.setAdapter(new MySpinnerAdapter(list_first,
							SubjectActivity.this));
					list_second = new ArrayList<String>();
					sp_second.setAdapter(new MySpinnerAdapter(list_second,
							SubjectActivity.this));
				}
			}
		}, String.class, true);
	}

	/**
	 * @desc 获取二级考点
	 * @param uid
	 *            用户ID
	 * @param subId
	 *            科目ID
	 * @param firId
	 *            一级考点ID
	 */
	private void requestSecond(String uid, String subId, String firId) {
		// Loads the second-level points for the chosen subject and first-level point. Unlike
		// requestFirst it calls no setSelection, because sp_second has no listener and ends the
		// chain.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("ClassType", "SecendExPoint");
		hashMap.put("Uid", uid);
		hashMap.put("SubjectId", subId);
		hashMap.put("FirstExPoint", firId);
		httpGetData.getArrayData(hashMap, new HttpGetData.GetResponseListener() {

			@Override
			public void getObject(Object t) {
			}

			@Override
			public void getError(String e) {
				ShowToast.showToast(SubjectActivity.this, e, true);
			}

			@Override
			public void getArrayList(ArrayList<?> list) {
				if (list != null && list.size() > 0) {
					list_second = (ArrayList<String>) list;
					sp_second.setAdapter(new MySpinnerAdapter(list_second,
							SubjectActivity.this));
				} else {
					// An empty reply clears sp_second, so requestPagerId finds no selected item
					// and refuses to create a paper.
					list_second = new ArrayList<String>();
					sp_second.setAdapter(new MySpinnerAdapter(list_second,
							SubjectActivity.this));
				}
			}
		}, String.class, true);
	}

	/**
	 * @desc 初始化年级，同步校内考点专用
	 */
	private void initDataGrade() {
		// Builds grade names locally from the member's grade rank and school-year system. For
		// example, primary with the six-three system gives six grades; junior with the five-four
		// system gives four grades, six through nine; any other rank gives an empty list. It runs
		// on each sync subject selection and replaces the grade adapter, which restarts the chain
		// below it.
		list_grade = new ArrayList<String>();
		if ("小学".equals(application.getmMemBean().getGradeRank())) {
			list_grade.add("一年级");
			list_grade.add("二年级");
			list_grade.add("三年级");
			list_grade.add("四年级");
			list_grade.add("五年级");
			if ("六三制".equals(application.getmMemBean().getAcadermicYear())) {
				list_grade.add("六年级");
			}
		} else if ("初中".equals(application.getmMemBean().getGradeRank())) {
			if ("五四制".equals(application.getmMemBean().getAcadermicYear())) {
				list_grade.add("六年级");
			}
			list_grade.add("七年级");
			list_grade.add("八年级");
			list_grade.add("九年级");
		} else if ("高中".equals(application.getmMemBean().getGradeRank())) {
			list_grade.add("高一");
			list_grade.add("高二");
			list_grade.add("高三");
		}
		// An empty list leaves the grade spinner with nothing selected. The version, term and
		// chapter steps then never run from here.
		sp_syn_grade.setAdapter(new MySpinnerAdapter(list_grade, this));
	}

	/**
	 * @desc 获取版本信息，同步校内考点专用
	 */
	private void requestVersion() {
		// Fetches the textbook version names once. list_version is assigned before the emptiness
		// check, so even an empty reply counts as loaded, and onItemSelected will not request
		// versions again.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("ClassType", "GetSynchVersion");
		httpGetData.getData(hashMap, new HttpGetData.GetResponseListener() {

			@Override
			public void getObject(Object t) {
				VersionResult result = (VersionResult) t;
				list_version = new ArrayList<String>();
				if (result.getDs() != null && result.getDs().size() > 0) {
					for (VersionBean bean : result.getDs()) {
						list_version.add(bean.getVersionName());
					}
					// Setting the adapter selects position 0, which fires onItemSelected for
					// sp_syn_version and moves on to the term step.
					sp_syn_version.setAdapter(new MySpinnerAdapter(
							list_version, SubjectActivity.this));
				} else {
					ShowToast.showToast(SubjectActivity.this, "版本信息数据为空");
				}
			}

			@Override
			public void getError(String e) {
				ShowToast.showToast(SubjectActivity.this, e);
			}

			@Override
			public void getArrayList(ArrayList<?> list) {
			}
		}, VersionResult.class, true);
	}

	/**
	 * @desc 获取学期信息，同步校内考点专用
	 */
	private void requestTerm() {
		// Fetches term names in the same way as requestVersion. list_term becomes non-null on any
		// successful reply, which switches onItemSelected to reusing the loaded list.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("ClassType", "GetSynchTerm");
		httpGetData.getData(hashMap, new HttpGetData.GetResponseListener() {

			@Override
			public void getObject(Object t) {
				TermResult result = (TermResult) t;
				list_term = new ArrayList<String>();
				if (result.getDs() != null && result.getDs().size() > 0) {
					for (TermBean bean : result.getDs()) {
						list_term.add(bean.getTermName());
					}
					sp_syn_term.setAdapter(new MySpinnerAdapter(list_term,
							SubjectActivity.this));
				} else {
					ShowToast.showToast(SubjectActivity.this, "学期信息为空");
				}
			}

			@Override
			public void getError(String e) {
				ShowToast.showToast(SubjectActivity.this, e);
			}

			@Override
			public void getArrayList(ArrayList<?> list) {
			}
		}, TermResult.class, true);
	}

	/**
	 * @desc 获取大章目录信息，同步校内考点专用
	 */
	private void requestFirstDir(String versionName, String subjectName,
			String termName, String gradeName) {
		// VerificationUtil receives the four values together with their messages, listed in the
		// same order, and sends the request only if it accepts them. The server looks up the
		// chapters by their display names, not by ids.
		if (VerificationUtil
				.requiredFieldValidator(
						this,
						new String[] { versionName, subjectName, termName,
								gradeName },
						new String[] { "请选择版本信息", "请选择科目信息", "请选择学期信息",
								"请选择年级信息" })) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("ClassType", "GetSynchFirstDir");
			hashMap.put("VersionName", versionName);
			hashMap.put("SubjectName", subjectName);
			hashMap.put("TermName", termName);
			hashMap.put("GradeName", gradeName);
			httpGetData.getData(hashMap, new HttpGetData.GetResponseListener() {

				@Override
				public void getObject(Object t) {
					FirstDirResult result = (FirstDirResult) t;
					if (result.getDs() != null && result.getDs().size() > 0) {
						// The beans are stored so that requestSecondDir can turn the selected
						// title position into a chapter id.
						list_first_dir = result.getDs();
						ArrayList<String> list = new ArrayList<String>();
						for (FirstDirBean bean : list_first_dir) {
							list.add(bean.getChapterTitle());
						}
						sp_syn_first_dir.setAdapter(new MySpinnerAdapter(list,
								SubjectActivity.this));
					} else {
						// On an empty reply both chapter spinners receive the same empty list, so
						// no stale second-level chapter stays selectable.
						ArrayList<String> list = new ArrayList<String>();
						sp_syn_first_dir.setAdapter(new MySpinnerAdapter(list,
								SubjectActivity.this));
						sp_syn_second_dir
								.setAdapter(new MySpinnerAdapter(list,
										SubjectActivity.this));
					}
				}

				@Override
				public void getError(String e) {
					ShowToast.showToast(SubjectActivity.this, e);
				}

				@Override
				public void getArrayList(ArrayList<?> list) {
				}
			}, FirstDirResult.class, true);
		}
	}

	/**
	 * @desc 获取小章目录信息，同步校内考点专用
	 */
	private void requestSecondDir(String versionName, String subjectName,
			String termName, String gradeName, String firstDirId) {
		// Adds the parent chapter id to the first-dir query. Its fifth value and message cover the
		// first-level chapter.
		if (VerificationUtil
				.requiredFieldValidator(
						this,
						new String[] { versionName, subjectName, termName,
								gradeName, firstDirId },
						new String[] { "请选择版本信息", "请选择科目信息", "请选择学期信息",
								"请选择年级信息", "请选择一级目录" })) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("ClassType", "GetSynchSecendDir");
			hashMap.put("VersionName", versionName);
			hashMap.put("SubjectName", subjectName);
			hashMap.put("TermName", termName);
			hashMap.put("GradeName", gradeName);
			hashMap.put("ParentID", firstDirId);
			httpGetData.getData(hashMap, new HttpGetData.GetResponseListener() {

				@Override
				public void getObject(Object t) {
					FirstDirResult result = (FirstDirResult) t;
					if (result.getDs() != null && result.getDs().size() > 0) {
						// exPointByType later indexes this list by the sp_syn_second_dir position
						// to get the chapter id and title for the paper.
						list_second_dir = result.getDs();
						ArrayList<String> list = new ArrayList<String>();
						for (FirstDirBean bean : list_second_dir) {
							list.add(bean.getChapterTitle());
						}
						sp_syn_second_dir.setAdapter(new MySpinnerAdapter(
								list, SubjectActivity.this));
					} else {
						ArrayList<String> list = new ArrayList<String>();
						sp_syn_second_dir.setAdapter(new MySpinnerAdapter(list,
								SubjectActivity.this));
					}
				}

				@Override
				public void getError(String e) {
					ShowToast.showToast(SubjectActivity.this, e);
				}

				@Override
				public void getArrayList(ArrayList<?> list) {
				}
			}, FirstDirResult.class, true);
		}
	}

	@Override
	public void onClick(View v) {
		// MultipleClicksUtil drops rapid repeat taps before any handling. Only accepted clicks
		// reach the base class and the id switch.
		if (!(MultipleClicksUtil.isFastDoubleClick())) {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.action:
				// Without a cached role, requestGetRole fetches it and calls action() itself once
				// the response arrives. With a role, action() runs right away.
				if(MyApplication.getInstance().getmRoleBean() == null){
					requestGetRole(MyApplication.getInstance().getmMemBean()
							.getStuId());
				}else {
					action();
				}
				break;
			case R.id.select_friends:
				if (MyApplication.getInstance().getmMemBean() != null) {
					// A member with a non-empty school id sees classmates (GetClassUsers); a
					// member without one sees system users (GetSystemUsers).
					if (MyApplication.getInstance().getmMemBean().getSchoolId() != null
							&& !(MyApplication.getInstance().getmMemBean()
									.getSchoolId().equals(""))) {
						createSelectFriendsDialog(MyApplication.getInstance()
								.getmMemBean().getStuId(), true);
					} else {
						createSelectFriendsDialog(MyApplication.getInstance()
								.getmMemBean().getStuId(), false);
					}
				}
				break;
			case R.id.head_back:// 返回
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The trimmed role id picks the branch. Every other role needs at least 10 beans, so "9" is
	 * blocked, "10" passes with the deduction toast enabled, and unparseable text counts as 0. In
	 * daily-task mode a low balance is dropped without a toast.
	 */
	private void action() {
		if(MyApplication.getInstance().getmRoleBean().getRoleId().trim().equals("10010") || 
				MyApplication.getInstance().getmRoleBean().getRoleId().trim().equals("10012")){// 这两种角色不扣提分豆
			exPointByType(false);
		}else {// 普通用户
			int score = 0;
			try {
				score = Integer
						.parseInt(application.getmMemBean().getGoldScore());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (score < 10) {
				if (mark != Constant.EVERYDAY_TASK_INDEX) {
					ShowToast.showToast(this, "您的提分豆不足，请及时充值!");
				}
			} else {
				exPointByType(true);
			}
		}
	}
	
	/**
	 * Dispatches by mode. The flag only decides whether a "10 beans will be deducted" toast
	 * appears before the request; nothing on the client changes the balance.
	 */
	private void exPointByType(boolean isTipsTakeOutBeat){
		if (mark == Constant.EX_POINT_ACTION_INDEX) {
			requestPagerId(isTipsTakeOutBeat);
		} else if (mark == Constant.FRIENDS_PK_ACTION_INDEX) {
			// PK needs at least one chosen friend, because their ids are sent with the StartPK
			// request.
			if (str_friends != null && !(str_friends.equals(""))) {
				requestPagerId(isTipsTakeOutBeat);
			} else {
				ShowToast.showToast(this, "请选择PK好友！");
			}
		} else if (mark == Constant.SYNCHRONIZATION_ACTION_INDEX) {
			// Sync mode needs a selected subject, a loaded second-dir list and a selected
			// second-dir item before it can build the CreateSynchPaper request.
			if (sp_syn_subject.getSelectedItem() != null
					&& list_second_dir != null
					&& sp_syn_second_dir.getSelectedItem() != null) {
				if (isTipsTakeOutBeat) {
					ShowToast.showToast(this, "将扣除10提分豆！");
				}
				// The id and title both come from list_second_dir at the spinner's selected
				// position, which relies on the adapter having been built from that same list.
				if (!TextUtils.isEmpty(((SubjectBean) sp_syn_subject
						.getSelectedItem()).getSubjectId())
						&& !TextUtils.isEmpty(list_second_dir.get(
								sp_syn_second_dir.getSelectedItemPosition())
								.getiD())
						&& !TextUtils.isEmpty(list_second_dir.get(
								sp_syn_second_dir.getSelectedItemPosition())
								.getChapterTitle())) {
					requestPagerId(application.getmMemBean().getStuId(),
							((SubjectBean) sp_syn_subject.getSelectedItem())
									.getSubjectId(),
							list_second_dir.get(
									sp_syn_second_dir
											.getSelectedItemPosition()).getiD(),
							list_second_dir.get(
									sp_syn_second_dir
											.getSelectedItemPosition())
									.getChapterTitle());
				} else {
					ShowToast.showToast(this, "获取试卷Id失败", true);
				}
			} else {
				ShowToast.showToast(
						this,
						"请保证信息的完整性，如果下拉框的数据为空，请重新选择其他有效的下拉框",
						true);
			}
		} else if (mark == Constant.EVERYDAY_TASK_INDEX) {
			// Daily task skips the paper-id step and asks for the task questions directly by
			// subject.
			if (sp_everyday_task.getSelectedItem() != null) {
				if (TextUtils.isEmpty(((SubjectBean) sp_everyday_task
						.getSelectedItem()).getSubjectId())) {
					ShowToast.showToast(this, "科目信息为空", true);
				} else {
					requestPager(MyApplication.getInstance().getmMemBean()
							.getStuId(), ((SubjectBean) sp_everyday_task
							.getSelectedItem()).getSubjectId());
				}
			} else {
				ShowToast.showToast(
						this,
						"请保证信息的完整性，如果下拉框的数据为空，请重新选择其他有效的下拉框",
						true);
			}
		}
	}

	/**
	 * @desc 通过考点获取试卷Id
	 */
	private void requestPagerId(boolean takeOutBeat) {
		// All three exam-point spinners need a selection with non-empty text. The server then
		// returns a list of strings whose first entry is taken as the paper id.
		if (sp_subject.getSelectedItem() != null
				&& sp_first.getSelectedItem() != null
				&& sp_second.getSelectedItem() != null) {
			if (!TextUtils.isEmpty(((SubjectBean) sp_subject.getSelectedItem())
					.getSubjectId())
					&& !TextUtils.isEmpty(sp_first.getSelectedItem().toString())
					&& !TextUtils.isEmpty(sp_second.getSelectedItem()
							.toString())) {
				if (takeOutBeat) {
					ShowToast.showToast(this, "将扣除10提分豆！");
				}
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("ClassType", "CreatePaper");
				hashMap.put("Uid", application.getmMemBean().getStuId());
				hashMap.put("SubjectId",
						((SubjectBean) sp_subject.getSelectedItem())
								.getSubjectId());
				hashMap.put("FirstExPoint", (String) sp_first.getSelectedItem());
				hashMap.put("SecendExPoint",
						(String) sp_second.getSelectedItem());
				// The spinner selections are sent as display strings, which are the same values
				// the first- and second-level requests used.
				httpGetData.getArrayData(hashMap, new HttpGetData.GetResponseListener() {

					@Override
					public void getObject(Object t) {
					}

					@Override
					public void getError(String e) {
						ShowToast.showToast(SubjectActivity.this, e);
					}

					@Override
					public void getArrayList(ArrayList<?> list) {
						if (list != null && list.size() > 0) {
							ArrayList<String> list_strs = (ArrayList<String>) list;
							if (TextUtils.isEmpty(list_strs.get(0))) {
								ShowToast.showToast(SubjectActivity.this,
										"试卷Id获取失败", true);
							} else {
								// The paper id is used differently per mode: exam-point mode loads
								// the paper's questions, and PK mode starts a match with the
								// stored friend ids.
								if (Constant.EX_POINT_ACTION_INDEX == mark) {
									requestPager(list_strs.get(0));
								} else if (Constant.FRIENDS_PK_ACTION_INDEX == mark) {
									requestPager(application.getmMemBean()
											.getStuId(), ((SubjectBean) sp_subject
											.getSelectedItem()).getSubjectId(),
											str_friends, list_strs.get(0));
								}
							}
						} else {
							// An empty reply is read as every level under this second-level point
							// being finished.
							ShowToast.showToast(SubjectActivity.this,
									"这个二级考点下的关卡您已经全部通过，请选择其他选项！");
						}
					}
				}, String.class, true);
			} else {
				ShowToast.showToast(this,
						"请保证信息的完整性，如果下拉框的数据为空，请重新选择其他有效的下拉框", true);
			}
		} else {
			ShowToast.showToast(this,
					"请保证信息的完整性，如果下拉框的数据为空，请重新选择其他有效的下拉框", true);
		}
	}

	/**
	 * @desc 通过同步校内考点获取试卷Id
	 * @param userId
	 *            用户ID
	 * @param subjectId
	 *            科目ID
	 * @param secondChapterId
	 *            二级目录ID
	 * @param secondChapterName
	 *            二级目录名字
	 */
	private void requestPagerId(String userId, String subjectId,
			String secondChapterId, String secondChapterName) {
		// Sync-mode paper creation. The chapter id and title are sent, and on success they are
		// passed unchanged with the new paper id to the SynchThemeList request.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("ClassType", "CreateSynchPaper");
		hashMap.put("Uid", userId);
		hashMap.put("SubjectId", subjectId);
		hashMap.put("ChapterID", secondChapterId);
		hashMap.put("primaryExSpecial", secondChapterName);
		httpGetData.getArrayData(hashMap, new HttpGetData.GetResponseListener() {

					@Override
					public void getObject(Object t) {
					}

					@Override
					public void getError(String e) {
						ShowToast.showToast(SubjectActivity.this, e);
					}

					@Override
					public void getArrayList(ArrayList<?> list) {
						if (list != null && list.size() > 0) {
							// The first element is converted with toString before the emptiness
							// test. A non-empty value is then cast to String and used as the paper
							// id.
							if (TextUtils.isEmpty(list.get(0).toString())) {
								ShowToast.showToast(SubjectActivity.this,
										"试卷Id获取失败", true);
							} else {
								requestPager(userId, subjectId, secondChapterId,
										secondChapterName, (String) list.get(0));
							}
						}
					}
				}, String.class, true);
	}

	/**
	 * @desc 获取试卷
	 * @param id
	 *            试卷Id
	 */
	private void requestPager(final String id) {
		// Reads the exam-point spinners again when the request is built. On success it stores the
		// questions on the application and opens ProblemActivity with the paper id and mode.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("ClassType", "ThemeList");
		hashMap.put("Uid", application.getmMemBean().getStuId());
		hashMap.put("SubjectId",
				((SubjectBean) sp_subject.getSelectedItem()).getSubjectId());
		hashMap.put("FirstExPoint", (String) sp_first.getSelectedItem());
		hashMap.put("SecendExPoint", (String) sp_second.getSelectedItem());
		hashMap.put("PaperID", id);
		httpGetData.getArrayData(hashMap, new HttpGetData.GetResponseListener() {
			@Override
			public void getObject(Object t) {
			}

			@Override
			public void getError(String e) {
				ShowToast.showToast(SubjectActivity.this, e);
			}

			@Override
			public void getArrayList(ArrayList<?> list) {
				if (list != null && list.size() > 0) {
					application
							.setmProblemBeanList((ArrayList<ProblemBean>) list);
					Bundle bundle = new Bundle();
					// Each question-loading path passes 1 as "activity_num" together with mark as
					// "point_type".
					bundle.putInt("activity_num", 1);
					bundle.putString("pageId", id);
					bundle.putInt("point_type", mark);
					jump(ProblemActivity.class, bundle, false);
				} else {
					ShowToast.showToast(SubjectActivity.this, "数据加载失败");
				}
			}
		}, ProblemBean.class, true);
	}

	/**
	 * @desc 获取试卷
	 * @param userId
	 *            用户ID
	 * @param subjectId
	 *            科目ID
	 * @param chapterId
	 *            小标目录ID
	 * @param chapterName
	 *            小章目录内容
	 * @param pagerId
	 *            试卷ID
	 */
	private void requestPager(String userId, String subjectId,
			String chapterId, String chapterName, final String pagerId) {
		// Loads the sync paper's questions. It hands over the result in the same way as the
		// exam-point path: questions stored on the application, and the paper id and mode in the
		// Bundle.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("ClassType", "SynchThemeList");
		hashMap.put("Uid", userId);
		hashMap.put("SubjectId", subjectId);
		hashMap.put("ChapterID", chapterId);
		hashMap.put("primaryExSpecial", chapterName);
		hashMap.put("PaperID", pagerId);
		httpGetData.getArrayData(hashMap, new HttpGetData.GetResponseListener() {
					@Override
					public void getObject(Object t) {
					}

					@Override
					public void getError(String e) {
						ShowToast.showToast(SubjectActivity.this, e);
					}

					@Override
					public void getArrayList(ArrayList<?> list) {
						if (list != null && list.size() > 0) {
							application.setmProblemBeanList((ArrayList<ProblemBean>) list);
							Bundle bundle = new Bundle();
							bundle.putInt("activity_num", 1);
							bundle.putInt("point_type", mark);
							bundle.putString("pageId", pagerId);
							jump(ProblemActivity.class, bundle, false);
						} else {
							ShowToast.showToast(SubjectActivity.this, "数据加载失败");
						}
					}
				}, ProblemBean.class, true);
	}

	/**
	 * @desc 获取试卷
	 * @param userId
	 *            用户Id
	 * @param subjectId
	 *            科目Id
	 * @param friendsId
	 *            好友id，多个好友id用逗号隔开如：1234,1234,12345,123
	 * @param pagerId
	 *            试卷Id
	 */
	private void requestPager(String userId, String subjectId,
			String friendsId, final String pagerId) {
		// Starts a PK match against the comma-separated friend ids. The reply is the question
		// list, handed over like the other paths.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("ClassType", "StartPK");
		hashMap.put("Uid", userId);
		hashMap.put("SubjectId", subjectId);
		hashMap.put("FriendIDs", friendsId);
		hashMap.put("PaperID", pagerId);
		httpGetData.getArrayData(hashMap, new HttpGetData.GetResponseListener() {
					@Override
					public void getObject(Object t) {
					}

					@Override
					public void getError(String e) {
						ShowToast.showToast(SubjectActivity.this, e);
					}

					@Override
					public void getArrayList(ArrayList<?> list) {
						if (list != null && list.size() > 0) {
							application.setmProblemBeanList((ArrayList<ProblemBean>) list);
							Bundle bundle = new Bundle();
							bundle.putInt("activity_num", 1);
							bundle.putInt("point_type", mark);
							bundle.putString("pageId", pagerId);
							jump(ProblemActivity.class, bundle, false);
						} else {
							ShowToast.showToast(SubjectActivity.this, "数据加载失败");
						}
					}
				}, ProblemBean.class, true);
	}

	/**
	 * @desc 获取每日任务试卷
	 * @param userId
	 *            用户ID
	 * @param subjectId
	 *            科目ID
	 */
	private void requestPager(String userId, String subjectId) {
		// Loads the daily task for a subject without a paper id, so the Bundle carries no
		// "pageId". This is also the only jump call here that passes true as its last argument.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("ClassType", "GetTask");
		hashMap.put("Uid", userId);
		hashMap.put("SubjectId", subjectId);
		httpGetData.getArrayData(hashMap, new HttpGetData.GetResponseListener() {
			@Override
			public void getObject(Object t) {
			}

			@Override
			public void getError(String e) {
				ShowToast.showToast(SubjectActivity.this, e);
			}

			@Override
			public void getArrayList(ArrayList<?> list) {
				if (list != null && list.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putInt("activity_num", 1);
					bundle.putInt("point_type", mark);
					MyApplication.getInstance().setmProblemBeanList(
							(ArrayList<ProblemBean>) list);
					jump(ProblemActivity.class, bundle, true);
				} else {
					// An empty reply is read as today's task being done already.
					ShowToast.showToast(SubjectActivity.this, "今日任务已完成！");
				}
			}
		}, ProblemBean.class, true);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Dispatches by spinner. Each branch starts the request for the next level, and the sync
		// branches pass the chain on from subject through second-level chapter.
		if (parent == sp_subject) {// 科目
			// position comes from sp_subject's adapter, which was built from list_sub, so the same
			// index is valid in both.
			if (list_sub != null && list_sub.get(position) != null) {
				if (!(TextUtils.isEmpty(list_sub.get(position).getSubjectId()))) {
					requestFirst(application.getmMemBean().getStuId(), list_sub
							.get(position).getSubjectId());
				} else {
					ShowToast.showToast(this, "获取一级考点失败，原因可能是因为没有选择科目",
							true);
				}
			} else {
				ShowToast.showToast(this, "获取一级考点失败，原因可能是因为没有选择科目", true);
			}

		} else if (parent == sp_first) {// 一级考点
			// The subject check comes first because requestSecond needs the subject id as well as
			// the chosen first-level point.
			if (sp_subject.getSelectedItem() == null) {
				ShowToast.showToast(this, "科目信息为空", true);
			} else if (list_first != null && list_first.get(position) != null) {
				if (!(TextUtils.isEmpty(((SubjectBean) sp_subject
						.getSelectedItem()).getSubjectId()))
						&& !(TextUtils.isEmpty(list_first.get(position)))) {
					requestSecond(application.getmMemBean().getStuId(),
							((SubjectBean) sp_subject.getSelectedItem())
									.getSubjectId(), list_first.get(position));
				} else {
					ShowToast.showToast(this,
							"获取二级考点失败，原因可能是因为没有选择科目或者一级考点", true);
				}
			} else {
				ShowToast.showToast(this, "一级考点为空", true);
			}
		} else if (parent == sp_syn_subject) {// 同步校内科目
			// A new sync subject rebuilds the grades. The new grade adapter then triggers the
			// grade branch and the rest of the chain.
			initDataGrade();
		} else if (parent == sp_syn_grade) {// 同步校内年级
			// Versions and terms do not depend on subject or grade. They are fetched once per
			// activity, and later grade or version changes reuse the loaded list and go on down
			// the chain, so the chapters follow the new choice.
			if (list_version == null) {
				requestVersion();
			} else {
				// Calling this method directly with the current version position replays the
				// version step, so the chapters are reloaded for the newly chosen grade.
				onItemSelected(sp_syn_version, view, sp_syn_version.getSelectedItemPosition(), id);
			}
		} else if (parent == sp_syn_version) {// 同步校内版本
			if (list_term == null) {
				requestTerm();
			} else {
				// Replays the term step with the loaded terms, so a version change also refreshes
				// the chapter lists.
				onItemSelected(sp_syn_term, view, sp_syn_term.getSelectedItemPosition(), id);
			}
		} else if (parent == sp_syn_term) {// 同步校内学期
			if (sp_syn_subject.getSelectedItem() == null) {
				ShowToast.showToast(this, "科目信息为空", true);
			} else {
				// All four names are read from the current selections. A null entry makes
				// requestFirstDir's validation stop the request.
				requestFirstDir((String) sp_syn_version.getSelectedItem(),
						((SubjectBean) sp_syn_subject.getSelectedItem())
								.getSubjectName(), (String) sp_syn_term
								.getSelectedItem(), (String) sp_syn_grade
								.getSelectedItem());
			}
		} else if (parent == sp_syn_first_dir) {
			if (sp_syn_subject.getSelectedItem() == null) {
				ShowToast.showToast(this, "科目信息为空", true);
			} else {
				// The selected first-dir position picks the parent id from list_first_dir. That
				// list must already be loaded, because this branch runs only after
				// sp_syn_first_dir has an adapter.
				requestSecondDir((String) sp_syn_version.getSelectedItem(),
						((SubjectBean) sp_syn_subject.getSelectedItem())
								.getSubjectName(), (String) sp_syn_term
								.getSelectedItem(), (String) sp_syn_grade
								.getSelectedItem(), list_first_dir.get(
						sp_syn_first_dir.getSelectedItemPosition()).getiD());
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Reuses the member list cached on the application when there is one. Otherwise it hides the
	 * list, shows a spinning loader, and fetches class or system users after the dialog is shown.
	 * Checked rows are recorded in SelectFriendsAdapter's static selection map, and confirm turns
	 * that map into ids through pkFriends.
	 */
	private void createSelectFriendsDialog(String userId,
			final boolean isJoinClass) {
		final Dialog dialog = new Dialog(this, R.style.info_dialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_select_friends, null);
		final ListView listView = (ListView) view.findViewById(R.id.listView);
		final Button cancel = (Button) view.findViewById(R.id.cancel);
		final Button confirm = (Button) view.findViewById(R.id.confirm);
		final LinearLayout content = (LinearLayout) view
				.findViewById(R.id.content);
		final ImageView loading = (ImageView) view.findViewById(R.id.loading);
		if (MyApplication.getInstance().getmMemberList() != null
				&& MyApplication.getInstance().getmMemberList().size() > 0) {
			listView.setAdapter(new SelectFriendsAdapter(SubjectActivity.this,
					MyApplication.getInstance().getmMemberList()));
		} else {
			content.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
					this, R.anim.loading_dialog_anim);
			loading.setAnimation(hyperspaceJumpAnimation);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion,
					long id) {
				// Each row's tag holds its ViewHolder, so a tap can toggle the checkbox directly.
				// The new state is then saved in the shared map under the row position.
				SelectFriendsAdapter.ViewHolder holder = (SelectFriendsAdapter.ViewHolder) view
						.getTag();
				holder.checkBox.toggle();
				SelectFriendsAdapter.getIsSelected().put(postion,
						holder.checkBox.isChecked());
			}
		});

		/**
		 * 确定和取消的监听
		 */
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v == cancel) {
					if (dialog != null) {
						dialog.dismiss();
					}
				} else if (v == confirm) {

					// New picks are appended, not replaced. With "12,34" already stored and "56"
					// confirmed, the result is "12,34,56".
					if (str_friends != null && !(str_friends.equals(""))) {
						str_friends = str_friends + "," + pkFriends();
					} else {
						str_friends = pkFriends();
					}
					tv_select_friends.setText(SELECT_FRIENDS_HEAD_TIPS
							+ str_friends);
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}
		};
		cancel.setOnClickListener(listener);
		confirm.setOnClickListener(listener);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// 设置宽高
		WindowManager.LayoutParams wl = window.getAttributes();
		// The window is sized in dp (280 by 320) and converted to pixels for the current screen
		// density.
		wl.height = DensityUtil.dip2px(this, 320);
		wl.width = DensityUtil.dip2px(this, 280);
		window.setAttributes(wl);
		dialog.show();
		// content is hidden only when no cached members existed, so that case alone sends the
		// request, and a cached list is reused without any network call.
		if (!content.isShown()) {// 第一次内容是隐藏的
			HashMap<String, String> hashMap = new HashMap<String, String>();
			if (isJoinClass) {
				hashMap.put("ClassType", "GetClassUsers");
			} else {
				hashMap.put("ClassType", "GetSystemUsers");
			}
			hashMap.put("Uid", userId);
			// A separate HttpGetData with the same context; the field of the same name is not used
			// here.
			HttpGetData httpGetData = new HttpGetData(this);
			httpGetData.getArrayData(hashMap, new HttpGetData.GetResponseListener() {

				@Override
				public void getObject(Object t) {
				}

				@Override
				public void getError(String e) {
					ShowToast.showToast(SubjectActivity.this, e);
				}

				@Override
				public void getArrayList(ArrayList<?> list) {
					// The loader is hidden on every successful reply. An empty reply therefore
					// shows an empty list, and nothing is cached.
					content.setVisibility(View.VISIBLE);
					loading.setVisibility(View.GONE);
					if (list != null && list.size() > 0) {
						// Caching the list on the application makes later dialogs skip the request
						// and lets pkFriends turn positions into student ids.
						MyApplication.getInstance().setmMemberList(
								(ArrayList<MemberBean>) list);
						listView.setAdapter(new SelectFriendsAdapter(
								SubjectActivity.this, (ArrayList<MemberBean>) list));
					}
				}
			}, MemberBean.class, false);
		}
	}

	/**
	 * Walks the static selection map and, for each checked position, appends the student id of the
	 * cached member at that position. The counter i is used only to put commas between ids. For
	 * example, {0:true, 1:false, 2:true} gives "idA,idC", in the map's iteration order. It returns
	 * "" when the map is null or no members are cached.
	 */
	private String pkFriends() {
		HashMap<Integer, Boolean> isSelectedMap = SelectFriendsAdapter
				.getIsSelected();
		if (isSelectedMap != null) {
			Set<Map.Entry<Integer, Boolean>> entrySets = isSelectedMap.entrySet();
			StringBuilder builder = new StringBuilder();
			int i = 0;
			for (Map.Entry<Integer, Boolean> entry : entrySets) {
				if (MyApplication.getInstance().getmMemberList() == null
						|| MyApplication.getInstance().getmMemberList().size() <= 0) {
					return "";
				} else {
					if (entry.getValue()) {
						// Counting appended ids instead of map entries means unchecked entries
						// never add a leading or doubled comma.
						if (i != 0) {
							builder.append(","
									+ MyApplication.getInstance()
											.getmMemberList().get(entry.getKey())
											.getStuId());
						} else {
							builder.append(MyApplication.getInstance()
									.getmMemberList().get(entry.getKey())
									.getStuId());
						}
						i++;
					}
				}
			}
			return builder.toString();
		}
		return "";
	}
	
	/**
	 * Fetches the user's role, stores the first RoleBean on the application, and then continues
	 * the action-button flow. Later clicks use the cached role directly.
	 */
	private void requestGetRole(String userId){
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("ClassType", "GetRole");
		hashMap.put("Uid", userId);
		httpGetData.getArrayData(hashMap, new HttpGetData.GetResponseListener() {

			@Override
			public void getObject(Object t) {
			}

			@Override
			public void getError(String e) {
				ShowToast.showToast(SubjectActivity.this, e);
			}

			@Override
			public void getArrayList(ArrayList<?> list) {
				if (list != null && list.size() > 0) {
					MyApplication.getInstance().setmRoleBean((RoleBean) list.get(0));
					// This call finishes the click that was deferred in onClick while the role was
					// loading.
					action();
				}
			}
		}, RoleBean.class, true);
		
	}

	@Override
	protected void onDestroy() {
		// Clears the loaded lists and the friend string when the activity is destroyed.
		super.onDestroy();
		list_sub = null;
		list_first = null;
		list_second = null;
		list_grade = null;
		list_version = null;
		list_term = null;
		list_first_dir = null;
		list_second_dir = null;
		str_friends = null;
	}

}
