/*
 * Shows a pull-to-refresh, load-more list of questions fetched page by page through HttpGetData.
 * The loaded rows live in the question list held by MyApplication, not in the fragment, so
 * initView can reuse them when the fragment is rebuilt. onRefresh resets currPage to 0 and the
 * reply replaces the shared list, while onLoadMore bumps currPage and the reply is appended to it.
 * Both paths end in onLoad, which collapses the header and footer, and tapping a row passes its
 * QuestionBean to AnswerDetailActivity.
 */
package com.wh.bdsd.quickscore.ui.answer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.bean.QuestionBean;
import com.wh.bdsd.quickscore.http.HttpGetData;
import com.wh.bdsd.quickscore.ui.adapter.AnswerAdapter;
import com.wh.bdsd.quickscore.ui.base.FragmentBase;
import com.wh.bdsd.quickscore.ui.view.XListView;
import com.wh.bdsd.quickscore.util.Constant;
import com.wh.bdsd.quickscore.util.ShowToast;
import com.wh.bdsd.quickscore.util.UtilTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class FragmentAnswer extends FragmentBase implements XListView.IXListViewListener{
	private XListView listView;
	/**
	 * Zero-based index of the last page asked for; onLoadMore raises it before the request and
	 * getError lowers it again on a failed load-more.
	 */
	private int currPage=0;
	private AnswerAdapter adapter;
	private HttpGetData httpGetData;
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView calls getView(), so it must run here, after onCreateView has returned the
		// inflated layout.
		initView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_answer, container, false);
	}
	
	private void initView() {
		listView=(XListView)getView().findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		// Row taps reach the onItemClick override below, which also calls the base class.
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		
		httpGetData=new HttpGetData(getActivity());
		
		
		// A null or empty shared list means nothing is cached, so the first page (currPage 0) is
		// fetched; the only difference between the two branches is whether a loading dialog is
		// shown.
		if(MyApplication.getInstance().getmQuestionList()==null||MyApplication.getInstance().getmQuestionList().size()==0){
			// 数据库暂无带答数据或是APP第一次启动
			if(MyApplication.getInstance().isWhetherJump()){ //来自跳转
				requestQuestList(String.valueOf(currPage), false,false);
			}else{
				requestQuestList(String.valueOf(currPage), true,false);
			}
		}else{
			// The cached list holds pages of 10, so load-more goes on after the last of them.
			currPage=(MyApplication.getInstance().getmQuestionList().size()-1)/10;
			// With 25 cached rows currPage becomes 24/10 = 2, so the next load-more asks for page
			// 3; under 10 rows the cache is a single short page and load-more is switched off.
			if(MyApplication.getInstance().getmQuestionList().size()<10){
				listView.setPullLoadEnable(false);
			}
			adapter=new AnswerAdapter(getActivity(), MyApplication.getInstance().getmQuestionList());
			listView.setAdapter(adapter);
		}
	}
	
	/**
	 * 请求应答问题列表
	 * @param currPage 当前已低爬取页数
	 * @param isDialog 是否弹出提示框
	 * @param isRefresh 是否为下拉刷新数据
	 */
	private void requestQuestList(String currPage,boolean isDialog,final boolean isRefresh){
		// The page is asked for by index and size, with the size taken as a string from
		// Constant.PAGENUMS.
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("ClassType", "IWantAskALLList");
		map.put("PageIndex", currPage);
		map.put("PageSize", Constant.PAGENUMS);
		HttpGetData.GetResponseListener listener=new HttpGetData.GetResponseListener() {
			@Override
			public void getObject(Object object) {
				
			}
			@Override
			public void getError(String message) {
				ShowToast.showToast(getActivity(), message);
				// A failed load-more asks for the same page next time.
				if(!isRefresh&&FragmentAnswer.this.currPage>0){
					FragmentAnswer.this.currPage--;
				}
				onLoad();
			}
			@Override
			public void getArrayList(ArrayList<?> arrayList) {
				if(arrayList!=null&&arrayList.size()>0){
					// A page shorter than PAGENUMS is taken as the last one, so pulling up to load
					// more is disabled.
					if(arrayList.size()<Integer.parseInt(Constant.PAGENUMS)){
						listView.setPullLoadEnable(false);
					}
					// A null shared list just takes this page; otherwise a load-more appends to it
					// and a refresh swaps it out.
					if(MyApplication.getInstance().getmQuestionList()==null){
						MyApplication.getInstance().setmQuestionList((ArrayList<QuestionBean>) arrayList);
						adapter=new AnswerAdapter(getActivity(), MyApplication.getInstance().getmQuestionList());
						listView.setAdapter(adapter);
					}else{
						if(!isRefresh){
							MyApplication.getInstance().getmQuestionList().addAll((ArrayList<QuestionBean>) arrayList);
							if(adapter!=null){
								adapter.notifyDataSetChanged();
							}else{
								adapter=new AnswerAdapter(getActivity(), MyApplication.getInstance().getmQuestionList());
								listView.setAdapter(adapter);
							}
						}else{
							// The refresh gives the shared list a new object, so a new adapter is
							// bound instead of notifying the old one, which still holds the
							// previous list.
							MyApplication.getInstance().setmQuestionList((ArrayList<QuestionBean>) arrayList);
							adapter=new AnswerAdapter(getActivity(), MyApplication.getInstance().getmQuestionList());
							listView.setAdapter(adapter);
						}
					}
				}else{
					// A null or empty page means there is nothing more to load.
					listView.setPullLoadEnable(false);
				}
				// Collapses the refresh header and the load footer, as getError does.
				onLoad();
			}
		};
		httpGetData.getArrayData(map, listener, QuestionBean.class,isDialog);
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
		super.onItemClick(parent, view, itemPosition, id);
		// 列表带有下拉刷新头部，数据下标需减一
		int position=itemPosition-1;
		Bundle bundle=new Bundle();
		// Rows are read from the shared list, the same object the adapter shows, so the tapped row
		// and the bean sent match.
		if(MyApplication.getInstance().getmQuestionList()!=null){
			bundle.putSerializable("questionBean", MyApplication.getInstance().getmQuestionList().get(position));
			jump(AnswerDetailActivity.class, bundle, false);
		}
	}
	
	/**
	 * 收起下拉刷新和上拉加载的滚动条，并设置刷新时间
	 */
	private void onLoad(){
		listView.stopRefresh();
		listView.stopLoadMore();
		// The header's last-refresh label is set to the current time as formatted by
		// UtilTools.DateToStr.
		listView.setRefreshTime(UtilTools.DateToStr(new Date()));
	}
	
	@Override
	public void onRefresh() {
		// Refresh starts over at page 0 and turns load-more back on, since an earlier short page
		// may have turned it off.
		currPage=0;
		listView.setPullLoadEnable(true);
		requestQuestList(String.valueOf(currPage), false,true);
	}
	
	@Override
	public void onLoadMore() {
		currPage++;
		requestQuestList(String.valueOf(currPage), false,false);
	}
}
