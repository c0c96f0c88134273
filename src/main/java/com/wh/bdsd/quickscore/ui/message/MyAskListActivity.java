/*
 * Shows one of four paged question lists (my questions, my answers, adopted answers, requests to
 * answer), chosen by the "activity_num" extra. Each request method differs only in its ClassType
 * and the adapter flag. All four share currPage, list and adapter, and all are driven by the same
 * three entry points. initView makes the first request with the loading dialog. onRefresh resets
 * to page 0 and onLoadMore moves to the next page, both without the dialog. Every response or
 * error ends in onLoad, which stops the XListView header and footer spinners.
 */
package com.wh.bdsd.quickscore.ui.message;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.bean.QuestionBean;
import com.wh.bdsd.quickscore.http.HttpGetData;
import com.wh.bdsd.quickscore.ui.adapter.MyAskListAdapter;
import com.wh.bdsd.quickscore.ui.answer.AnswerDetailActivity;
import com.wh.bdsd.quickscore.ui.base.ActivitySupport;
import com.wh.bdsd.quickscore.ui.view.XListView;
import com.wh.bdsd.quickscore.util.Constant;
import com.wh.bdsd.quickscore.util.ShowToast;
import com.wh.bdsd.quickscore.util.UtilTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 我的消息 查看列表 
 */
public class MyAskListActivity extends ActivitySupport implements AdapterView.OnItemClickListener, XListView.IXListViewListener{
	private LinearLayout head_back;
	private TextView head_title_name;
	private XListView listView;
	/**
	 * Zero-based page index sent as PageIndex. It is reset to 0 on refresh, raised before each
	 * load-more, and lowered again when a load-more fails.
	 */
	private int currPage=0;
	/**
	 * Set once from the intent and then used by onRefresh, onLoadMore and onItemClick to pick the
	 * same request type and behaviour.
	 */
	private int activity_index;
	private HttpGetData httpGetData;
	private MyAskListAdapter adapter;
	/**
	 * Stays null until the first non-empty page arrives. The callbacks use that null to tell the
	 * first load apart from later ones.
	 */
	private ArrayList<QuestionBean> list;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_ask_list);
		initView();
	}
	
	private void initView() {
		head_back=(LinearLayout) findViewById(R.id.head_back);
		head_title_name=(TextView) findViewById(R.id.head_title_name);
		listView =(XListView) findViewById(R.id.listView);

		head_back.setOnClickListener(this);
		// Load-more starts enabled. A short or empty page turns it off, and only onRefresh turns
		// it back on.
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(this);//listview点击事件
		listView.setXListViewListener(this);//上拉 下拉刷新的监听端口
		
		httpGetData= new HttpGetData(this);
		
		// A missing extra falls back to MY_ASK_INDEX. An index matching none of the four constants
		// leaves the title unset and makes no request.
		activity_index = getIntent().getIntExtra("activity_num", Constant.MY_ASK_INDEX);
		if (Constant.MY_ASK_INDEX == activity_index) {
			head_title_name.setText("我的提问");
			requestMyAskList(MyApplication.getInstance().getmMemBean().getStuId(),true,false);
		}else if(Constant.MY_ANSWER_INDEX == activity_index){
			head_title_name.setText("我的回答");
			requestMyAnswer(MyApplication.getInstance().getmMemBean().getStuId(),true,false);
		}else if(Constant.ANSWER_ADOPT_INDEX == activity_index){
			head_title_name.setText("回答被采纳");
			requestAnswerAdopt(MyApplication.getInstance().getmMemBean().getStuId(),true,false);
		}else if(Constant.HELP_ANSWER_INDEX == activity_index){
			head_title_name.setText("请我回答");
			requestHelpAnswer(MyApplication.getInstance().getmMemBean().getStuId(),true,false);
		}
	}
	
	
	//我的提问
	private void requestMyAskList(String userId,boolean isDialog,boolean isRefresh) {
		//请求参数
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", "IWantAskList");
		map.put("Uid", userId);
		map.put("PageIndex", "" + currPage);
		map.put("PageSize", Constant.PAGENUMS);
		//请求获取服务器信息
		httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {
			@Override
			public void getObject(Object object) {}
			@Override
			public void getError(String errInfo) {
				ShowToast.showToast(MyAskListActivity.this, errInfo);
				// A failed load-more asks for the same page next time.
				if (!isRefresh && !isDialog) {
					currPage--;
				}
				onLoad();
			}
			@Override
			public void getArrayList(ArrayList<?> arrayList) {
				if (null != arrayList && arrayList.size() > 0) {
					// A page with fewer rows than Constant.PAGENUMS is taken as the last one. For
					// example, with a page size of 10, a reply of 7 rows disables further loading,
					// while a reply of 10 leaves it on.
					if (arrayList.size() < Integer.parseInt(Constant.PAGENUMS)) {
						listView.setPullLoadEnable(false);//不可继续加载更多
					}
					if (list == null) {//第一次请求数据
						// The reply is used as a QuestionBean list, matching the
						// QuestionBean.class passed to getArrayData. The list adopts the reply
						// object itself rather than a copy.
						list = (ArrayList<QuestionBean>) arrayList;
						// The third argument is true only for the "my questions" list. The other
						// three request methods pass false.
						adapter = new MyAskListAdapter(MyAskListActivity.this, list,true);
						listView.setAdapter(adapter);
					}else{
						if(!isRefresh){//ListView 加载更多
							list.addAll((ArrayList<QuestionBean>) arrayList);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							} else {
								adapter = new MyAskListAdapter(MyAskListActivity.this, list,true);
								listView.setAdapter(adapter);
							}
						}else{//ListView 下拉刷新
							// A refresh replaces both the list and the adapter, so page 0 shows on
							// its own instead of being appended to the old rows.
							list = (ArrayList<QuestionBean>) arrayList;
							adapter = new MyAskListAdapter(MyAskListActivity.this, list,true);
							listView.setAdapter(adapter);
						}
					}
				} else {
					// An empty or null reply only stops load-more. The current rows stay, so a
					// refresh that comes back empty still shows the old data.
					listView.setPullLoadEnable(false);
				}
				onLoad();
			}
		}, QuestionBean.class, isDialog);
	}
	//我的回答
		private void requestMyAnswer(String userId,boolean isDialog,boolean isRefresh) {
			//请求参数
			HashMap<String, String> map = new HashMap<String, String>();
			// Same flow as requestMyAskList; only the ClassType and the adapter flag (false)
			// differ.
			map.put("ClassType", "MyAnswer");
			map.put("Uid", userId);
			map.put("PageIndex", "" + currPage);
			map.put("PageSize", Constant.PAGENUMS);
			//请求获取服务器信息
			httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {
				@Override
				public void getObject(Object object) {}
				@Override
				public void getError(String errInfo) {
					ShowToast.showToast(MyAskListActivity.this, errInfo);
					if (!isRefresh && !isDialog) {
						currPage--;
					}
					onLoad();
				}
				@Override
				public void getArrayList(ArrayList<?> arrayList) {
					if (null != arrayList && arrayList.size() > 0) {
						if (arrayList.size() < Integer.parseInt(Constant.PAGENUMS)) {
							listView.setPullLoadEnable(false);//不可继续加载更多
						}
						if (list == null) {//第一次请求数据
							list = (ArrayList<QuestionBean>) arrayList;
							adapter = new MyAskListAdapter(MyAskListActivity.this, list,false);
							listView.setAdapter(adapter);
						}else{
							if(!isRefresh){//ListView 加载更多
								list.addAll((ArrayList<QuestionBean>) arrayList);
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								} else {
									adapter = new MyAskListAdapter(MyAskListActivity.this, list,false);
									listView.setAdapter(adapter);
								}
							}else{//ListView 下拉刷新
								list = (ArrayList<QuestionBean>) arrayList;
								adapter = new MyAskListAdapter(MyAskListActivity.this, list,false);
								listView.setAdapter(adapter);
							}
						}
					} else {
						listView.setPullLoadEnable(false);
					}
					onLoad();
				}
			}, QuestionBean.class, isDialog);
		}
		//回答采纳
		private void requestAnswerAdopt(String userId,boolean isDialog,boolean isRefresh) {
			//请求参数
			HashMap<String, String> map = new HashMap<String, String>();
			// Same flow again, with the adopted-answers ClassType.
			map.put("ClassType", "GetAskListByMyAnswerIsAdopt");
			map.put("Uid", userId);
			map.put("PageIndex", "" + currPage);
			map.put("PageSize", Constant.PAGENUMS);
			//请求获取服务器信息
			httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {
				@Override
				public void getObject(Object object) {}
				@Override
				public void getError(String errInfo) {
					ShowToast.showToast(MyAskListActivity.this, errInfo);
					if (!isRefresh && !isDialog) {
						currPage--;
					}
					onLoad();
				}
				@Override
				public void getArrayList(ArrayList<?> arrayList) {
					if (null != arrayList && arrayList.size() > 0) {
						if (arrayList.size() < Integer.parseInt(Constant.PAGENUMS)) {
							listView.setPullLoadEnable(false);//不可继续加载更多
						}
						if (list == null) {//第一次请求数据
							list = (ArrayList<QuestionBean>) arrayList;
							adapter = new MyAskListAdapter(MyAskListActivity.this, list,false);
							listView.setAdapter(adapter);
						}else{
							if(!isRefresh){//ListView 加载更多
								list.addAll((ArrayList<QuestionBean>) arrayList);
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								} else {
									adapter = new MyAskListAdapter(MyAskListActivity.this, list,false);
									listView.setAdapter(adapter);
								}
							}else{//ListView 下拉刷新
								list = (ArrayList<QuestionBean>) arrayList;
								adapter = new MyAskListAdapter(MyAskListActivity.this, list,false);
								listView.setAdapter(adapter);
							}
						}
					} else {
						listView.setPullLoadEnable(false);
					}
					onLoad();
				}
			}, QuestionBean.class, isDialog);
		}
		//请我回答
				private void requestHelpAnswer(String userId,boolean isDialog,boolean isRefresh) {
					//请求参数
					HashMap<String, String> map = new HashMap<String, String>();
					// Same flow again, with the requested-to-answer ClassType.
					map.put("ClassType", "DemandMeAnswerList");
					map.put("Uid", userId);
					map.put("PageIndex", "" + currPage);
					map.put("PageSize", Constant.PAGENUMS);
					//请求获取服务器信息
					httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {
						@Override
						public void getObject(Object object) {}
						@Override
						public void getError(String errInfo) {
							ShowToast.showToast(MyAskListActivity.this, errInfo);
							if (!isRefresh && !isDialog) {
								currPage--;
							}
							onLoad();
						}
						@Override
						public void getArrayList(ArrayList<?> arrayList) {
							if (null != arrayList && arrayList.size() > 0) {
								if (arrayList.size() < Integer.parseInt(Constant.PAGENUMS)) {
									listView.setPullLoadEnable(false);//不可继续加载更多
								}
								if (list == null) {//第一次请求数据
									list = (ArrayList<QuestionBean>) arrayList;
									adapter = new MyAskListAdapter(MyAskListActivity.this, list,false);
									listView.setAdapter(adapter);
								}else{
									if(!isRefresh){//ListView 加载更多
										list.addAll((ArrayList<QuestionBean>)arrayList);
										if (adapter != null) {
											adapter.notifyDataSetChanged();
										} else {
											adapter = new MyAskListAdapter(MyAskListActivity.this, list,false);
											listView.setAdapter(adapter);
										}
									}else{//ListView 下拉刷新
										list = (ArrayList<QuestionBean>) arrayList;
										adapter = new MyAskListAdapter(MyAskListActivity.this, list,false);
										listView.setAdapter(adapter);
									}
								}
							} else {
								listView.setPullLoadEnable(false);
							}
							onLoad();
						}
					}, QuestionBean.class, isDialog);
				}
	
	//点击ListView刷新，加载更多需要的设置
	private void onLoad() {
		// Both spinners are stopped because the callbacks don't track whether a refresh or a
		// load-more started the request.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(UtilTools.DateToStr(new Date()));
	}

	
	@Override
	public void onRefresh() {//下拉刷新
		// The page resets and load-more is re-enabled before the request goes out, so a list that
		// earlier hit its last page can page again after a refresh.
		currPage = 0;
		listView.setPullLoadEnable(true);//可继续加载更多
		
		if (Constant.MY_ASK_INDEX == activity_index) {
			requestMyAskList(MyApplication.getInstance().getmMemBean().getStuId(),false,true);
		}else if(Constant.MY_ANSWER_INDEX == activity_index){
			requestMyAnswer(MyApplication.getInstance().getmMemBean().getStuId(),false,true);
		}else if(Constant.ANSWER_ADOPT_INDEX == activity_index){
			requestAnswerAdopt(MyApplication.getInstance().getmMemBean().getStuId(),false,true);
		}else if(Constant.HELP_ANSWER_INDEX == activity_index){
			requestHelpAnswer(MyApplication.getInstance().getmMemBean().getStuId(),false,true);
		}
	}

	@Override
	public void onLoadMore() {//加载更多
		// Example: with page 1 shown, a pull raises currPage to 2. If that request fails, getError
		// lowers it back to 1, so the next pull asks for page 2 again.
		currPage++;
		if (Constant.MY_ASK_INDEX == activity_index) {
			requestMyAskList(MyApplication.getInstance().getmMemBean().getStuId(),false,false);
		}else if(Constant.MY_ANSWER_INDEX == activity_index){
			requestMyAnswer(MyApplication.getInstance().getmMemBean().getStuId(),false,false);
		}else if(Constant.ANSWER_ADOPT_INDEX == activity_index){
			requestAnswerAdopt(MyApplication.getInstance().getmMemBean().getStuId(),false,false);
		}else if(Constant.HELP_ANSWER_INDEX == activity_index){
			requestHelpAnswer(MyApplication.getInstance().getmMemBean().getStuId(),false,false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {//点击ListView的Item
		Bundle bundle = new Bundle();
		// This assumes list is non-null. Any row click comes after a non-empty page has filled it.
		bundle.putSerializable("questionBean", list.get(position - 1));//ListView点击的时候，会根据每个Item算一个position(数值而已)，他是从1开始的，而0则是第一个view。
		if (Constant.MY_ASK_INDEX == activity_index) {
			// Only the "my questions" list passes isAdopt. The other three open the detail screen
			// without that flag.
			bundle.putBoolean("isAdopt", true);
		}
		jump(AnswerDetailActivity.class,bundle,false);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;

		default:
			break;
		}
	}
}
