/*
 * Shows a student's clearance history as a paged, pull-to-refresh list filtered by subject and by
 * clearance type. Subjects load first into the spinner. Its selection callback resets paging and
 * requests page 0, and the type popup, pull refresh and pull load-more issue the same request with
 * different flags. Those flags decide whether a reply replaces or extends list and whether a new
 * CustomAdapter is built. Tapping a row requests that paper's questions and opens
 * GoodTopicActivity with them.
 */
package com.wh.bdsd.quickscore.ui.custom;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.bean.HistoryBean;
import com.wh.bdsd.quickscore.bean.HistoryDetail;
import com.wh.bdsd.quickscore.bean.HistoryResult;
import com.wh.bdsd.quickscore.bean.MemberBean;
import com.wh.bdsd.quickscore.bean.SubjectBean;
import com.wh.bdsd.quickscore.http.HttpGetData;
import com.wh.bdsd.quickscore.ui.adapter.CustomAdapter;
import com.wh.bdsd.quickscore.ui.adapter.PopAdapter;
import com.wh.bdsd.quickscore.ui.base.ActivitySupport;
import com.wh.bdsd.quickscore.ui.good_topic.GoodTopicActivity;
import com.wh.bdsd.quickscore.ui.view.XListView;
import com.wh.bdsd.quickscore.util.Constant;
import com.wh.bdsd.quickscore.util.MultipleClicksUtil;
import com.wh.bdsd.quickscore.util.ShowToast;
import com.wh.bdsd.quickscore.util.UtilTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 通关模块
 */
public class CustomsClearanceRecordActivity extends ActivitySupport implements
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, XListView.IXListViewListener {

	/**
	 * These values equal the popup row positions, so the first row gives 0 and the second gives 1;
	 * type is sent as TGType.
	 */
	private static final int CENTRE_ACTION = 0;
	private static final int SYNCHRONIZATION_ACTION = 1;

	private int type = CENTRE_ACTION;

	/**
	 * Backs the adapter. It is replaced on a first page and extended on load-more, and row clicks
	 * index into it.
	 */
	private ArrayList<HistoryBean> list;
	
	private CustomAdapter adapter;

	private LinearLayout head_back;

	private Spinner sp_subject;

	private HttpGetData httpGetData;

	private XListView listView;

	private TextView head_title_name, tv_type;

	private PopupWindow popupWindow;

	private MemberBean memberBean;

	private ArrayList<SubjectBean> list_sub;

	/**
	 * Null until a subject is chosen; requests then send an empty SubjectName.
	 */
	private SubjectBean select_bean;
	
	/**
	 * Zero-based page number sent as PageIndex. It is incremented before a load-more and reset to
	 * 0 by a new type, a new subject or a refresh.
	 */
	private int currPage;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customs_clearance);
		currPage = 0;
		initView ();
	}

	// 初始化布局
	private void initView() {

		head_back = (LinearLayout) findViewById(R.id.head_back);
		head_title_name = (TextView) findViewById(R.id.head_title_name);
		sp_subject = (Spinner) findViewById(R.id.sp_subject);
		listView = (XListView) findViewById(R.id.listView);
		tv_type = (TextView) findViewById(R.id.tv_type);
		head_back.setOnClickListener(this);
		tv_type.setOnClickListener(this);
		httpGetData = new HttpGetData(this);
		sp_subject.setOnItemSelectedListener(this);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		memberBean = MyApplication.getInstance().getmMemBean();
		head_title_name.setText("通关历史");
		initData ();
		// The history list is not requested here; it loads once subjects arrive and the spinner
		// reports a selection.
		requestSub(MyApplication.getInstance().getmMemBean ().getStuId ());
	}

	/**
	 * 初始化下拉菜单
	 */
	private void initData() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.wincontent, null);
		ListView listView = (ListView) contentView.findViewById(R.id.listView);
		final ArrayList<String> types = new ArrayList<String>();
		types.add("考点通关");
		types.add("同步通关");
		PopAdapter adapter = new PopAdapter(this, types);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					tv_type.setText(types.get(position));
					// Picking the type already shown only closes the popup; a different type
					// restarts at page 0 with the wait dialog.
					if(type != position){
						currPage = 0;
						type = position;
						requestGetHishory (memberBean.getStuId (), select_bean == null ? "" : select_bean.getSubjectName (), type, currPage, true, false, false);
					}
				}
			}
		});

		// Setting both focusable and outside-touchable lets a tap outside the popup dismiss it;
		// its width is set from tv_type on each open.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.light_green_blue)));
	}

	/***
	 * 获取科目请求
	 * */
	private void requestSub(String uid) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", "Subject");
		map.put("Uid", uid);
		
		httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {

			@Override
			public void getError(String error) {
				ShowToast.showToast(CustomsClearanceRecordActivity.this, error);
			}

			@Override
			public void getObject(Object obj) {

			}

			@Override
			public void getArrayList(ArrayList<?> list) {

				if (list != null && list.size() > 0) {
					list_sub = (ArrayList<SubjectBean>) list;
					ArrayList<String> subs = new ArrayList<String>();
					for (SubjectBean bean : list_sub) {
						subs.add(bean.getSubjectName());
					}
					// Spinner rows follow list_sub order, so onItemSelected can map a spinner
					// position straight back to a SubjectBean.
					sp_subject.setAdapter(new ArrayAdapter<String>(CustomsClearanceRecordActivity.this, R.layout.spinner_items, subs));
					sp_subject.setSelection(0);
				} else {
					ShowToast.showToast(CustomsClearanceRecordActivity.this, "未获取到数据！");
				}

			}
		}, SubjectBean.class, true);

	}

	/**
	 * 通关历史请求
	 * @param uid 用户id
	 * @param subjectName 科目
	 * @param type 类型
	 * @param pageIndex 页数
	 * @param isDialogShow 是否显示等待框
	 * @param isRefresh 是否刷新
	 * @param isOnLoad 是否加载更多
	 */
	private void requestGetHishory(String uid, String subjectName, int type, int pageIndex, final boolean isDialogShow, final boolean isRefresh, final boolean isOnLoad) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", "GetConsumeHistory");
		map.put("UserID", uid);
		map.put("TGType", String.valueOf(type));
		map.put("PageIndex", String.valueOf(pageIndex));
		// The page size is fixed at 10, which is also the count used to judge a full page in the
		// reply.
		map.put("PageSize", "10");
		map.put("SubjectName", subjectName);

		httpGetData.getData(map, new HttpGetData.GetResponseListener() {

			@Override
			public void getObject(Object obj) {
				HistoryResult result = (HistoryResult) obj;

				if (result.getDs() != null && result.getDs().size() > 0) {
					// For example, a reply of 7 rows turns load-more off, while exactly 10 keeps
					// it on; a later empty page then turns it off in the else branch.
					if (result.getDs().size() < 10) {// 不足一页不再加载更多
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
					// Load-more appends to the current list; any other load, or a load-more before
					// the first page, replaces it.
					if(isOnLoad && list != null){
						list.addAll(result.getDs());
					}else{
						list = result.getDs ();
					}
					if (adapter == null) {
						adapter = new CustomAdapter(CustomsClearanceRecordActivity.this, list);
						listView.setAdapter(adapter);
					} else if (isDialogShow  || isRefresh) {
						adapter = new CustomAdapter(CustomsClearanceRecordActivity.this, list);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					
				}else{
					// An empty reply ends paging. Rows are cleared only for a wait-dialog or
					// refresh request, so an empty load-more keeps what is already shown.
					listView.setPullLoadEnable(false);
					if (isDialogShow  || isRefresh) {
						list = new ArrayList<HistoryBean>();
						adapter = new CustomAdapter(CustomsClearanceRecordActivity.this, list);
						listView.setAdapter(adapter);
					}
				}
				// Runs on every reply, empty or not, failed too, to close the pull header and
				// footer.
				onLoad();
			}

			@Override
			public void getError(String error) {
				ShowToast.showToast(CustomsClearanceRecordActivity.this, error);
				// A failed load-more asks for the same page next time.
				if (isOnLoad) {
					currPage--;
				}
				onLoad();
			}

			@Override
			public void getArrayList(ArrayList<?> list) {
			}

		}, HistoryResult.class, isDialogShow);
	}

	/**
	 * 试卷详情
	 */
	private void requestHistoryDetail(String uid, String pagerId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", "GetConsumeHistoryTheme");
		map.put("UserID", uid);
		map.put("paperID", pagerId);

		httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {

			@Override
			public void getObject(Object obj) {

			}

			@Override
			public void getError(String error) {

				ShowToast.showToast(CustomsClearanceRecordActivity.this, error);
			}

			@Override
			public void getArrayList(ArrayList<?> list) {
				if (list != null && list.size() > 0) {
					Bundle bundle = new Bundle();
					// The details travel as a Serializable extra, with KEY carrying
					// Constant.CUSTOM_CLEARENCE_DETAIL alongside them.
					bundle.putSerializable("historyDetailResult", (ArrayList<HistoryDetail>) list);
					bundle.putInt(KEY, Constant.CUSTOM_CLEARENCE_DETAIL);
					jump(GoodTopicActivity.class, bundle, false);
				} else {
					ShowToast.showToast(CustomsClearanceRecordActivity.this, "数据为空！");
				}
			}

		}, HistoryDetail.class, true);
	}

	@Override
	public void onClick(View v) {

		// Clicks that MultipleClicksUtil judges too quick are dropped before any handling.
		if (MultipleClicksUtil.isFastDoubleClick()) {
			return;
		}
		super.onClick(v);
		switch (v.getId()) {

		case R.id.head_back:
			finish();
			break;
		case R.id.tv_type:
			int width = tv_type.getWidth();
			// The popup is resized to tv_type's current width on each click, since getWidth
			// reports the width only after layout.
			popupWindow.setWidth(width);
			if (!popupWindow.isShowing()) {
				// 以下拉方式显示popupwindow
				popupWindow.showAsDropDown(tv_type);
			} else {
				popupWindow.dismiss();
			}
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Shifts the clicked position down by one before indexing list, so a tap reported at
		// position 1 reads list.get(0).
		position -= 1;
		if (MultipleClicksUtil.isFastDoubleClick()) {
			return;
		}
		// Rows without a gettGSequence value get a toast instead of a detail request, because that
		// value is sent as paperID.
		if (TextUtils.isEmpty(list.get(position).gettGSequence ())) {
			ShowToast.showToast(this, "试卷Id为空", true);
			return;
		}
		requestHistoryDetail(
				MyApplication.getInstance().getmMemBean().getStuId(), list
						.get(position).gettGSequence());
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		select_bean = list_sub.get(position);
		currPage = 0;
		if (select_bean == null) {
			requestGetHishory(memberBean.getStuId(), "", type, currPage, true, false, false);
		} else {
			// A subject with an empty name shows a hint and sends no request.
			if (TextUtils.isEmpty(select_bean.getSubjectName())) {
				ShowToast.showToast(this, "请选择科目", true);
			} else {
				requestGetHishory(memberBean.getStuId(), select_bean.getSubjectName(),type, currPage, true, false, false);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Closes both pull indicators and stamps the current time as the last refresh text; it is
	 * called after every history reply or error.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(UtilTools.DateToStr(new Date()));
	}

	@Override
	public void onRefresh() {
		currPage = 0;
		// Refresh turns load-more back on before the reply, and the reply's row count then decides
		// whether it stays on.
		listView.setPullLoadEnable(true);
		requestGetHishory(memberBean.getStuId(), select_bean == null ? "" : select_bean.getSubjectName(), type, currPage, false, true, false);
	}

	@Override
	public void onLoadMore() {
		// The page advances before the request. For example, after page 0 this asks for page 1,
		// and a failure steps it back to 0 in getError.
		currPage++;
		requestGetHishory(memberBean.getStuId(), select_bean == null ? "" : select_bean.getSubjectName(), type, currPage, false, false, true);
	}

}
