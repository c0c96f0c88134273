/*
 * Shows one row per PK record and lets the user join that record's challenge from the row's
 * button. getView binds the record's fields into recycled row views through a cached ViewHolder
 * and stores the row position in the button's tag. A click refuses if the record is already marked
 * as accepted, then needs a gold score of at least 10 before requestPager asks the server for the
 * paper. A non-empty question list is put on the application singleton and ProblemActivity is
 * started with the paper id; every other outcome ends in a toast.
 */
package com.wh.bdsd.quickscore.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.bean.PKRecordBean;
import com.wh.bdsd.quickscore.bean.ProblemBean;
import com.wh.bdsd.quickscore.http.HttpGetData;
import com.wh.bdsd.quickscore.ui.problem.ProblemActivity;
import com.wh.bdsd.quickscore.util.Constant;
import com.wh.bdsd.quickscore.util.ShowToast;

import java.util.ArrayList;
import java.util.HashMap;

public class PKRecordAdapter extends BaseAdapter{

	/**
	 * Stored by reference, so getView and the click handler read whatever the caller's list holds
	 * when they run.
	 */
	private ArrayList<PKRecordBean> list;
	private Context context;
	public PKRecordAdapter(Context context,ArrayList<PKRecordBean> list){
		this.context = context;
		this.list = list;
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
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PKRecordBean bean = list.get(position);
		ViewHolder holder;
		// Only a fresh row is inflated and searched with findViewById; a recycled row brings its
		// holder back through its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pk_record, null);
			holder = new ViewHolder();
			holder.date = (TextView)convertView.findViewById(R.id.date);
			holder.sub = (TextView)convertView.findViewById(R.id.sub);
			holder.invite = (TextView)convertView.findViewById(R.id.invite);
			holder.participation = (TextView)convertView.findViewById(R.id.participation);
			holder.whether_response = (TextView)convertView.findViewById(R.id.whether_response);
			holder.win = (TextView)convertView.findViewById(R.id.win);
			holder.response = (Button)convertView.findViewById(R.id.response);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.date.setText(bean.getpKTime());
		holder.date.setFocusable(true);
		holder.sub.setText(bean.getSubjectName());
		holder.sub.setFocusable(true);
		holder.invite.setText(bean.getOriginator());
		holder.invite.setFocusable(true);
		holder.whether_response.setText(bean.getIsBattleWeary());
		holder.whether_response.setFocusable(true);
		holder.participation.setText(bean.getInviterList());
		holder.participation.setFocusable(true);
		holder.win.setText(bean.getWinUserId());
		holder.win.setFocusable(true);
		// The position goes in the button's tag because rows are recycled, and the click handler
		// reads it back instead of trusting a captured value.
		holder.response.setTag(position);
		holder.response.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer)v.getTag();
				// Only the exact text "应战" counts as already joined; null or any other status lets
				// the join go ahead.
				if (list.get(position).getIsBattleWeary() != null && "应战".equals(list.get(position).getIsBattleWeary())) {
					ShowToast.showToast(context, "你已参与过这个挑战！");
				} else {
					int score = 0;
					// A gold score that is not a number leaves score at 0, so the user gets the
					// low-balance toast.
					try {
						score = Integer.parseInt(MyApplication.getInstance().getmMemBean().getGoldScore());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// For example, a score of "9" shows the recharge toast, while "10" goes on to
					// request the paper.
					if (score < 10) {
						ShowToast.showToast(context, "您的提分豆不足，请及时充值!");
					} else {
						requestPager(MyApplication.getInstance().getmMemBean().getStuId(),list.get(position).getPaper_Id());
					}
				}

			}
		});
		return convertView;
	}

	/**
	 * 获取PK试卷
	 *
	 */
	private void requestPager(String userId, final String pagerId){
		// An empty paper id stops here with a toast and sends no request.
		if (TextUtils.isEmpty(pagerId)) {
			ShowToast.showToast(context, "试卷Id为空", true);
		} else {
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("ClassType", "StartBattleWeary");
			map.put("Uid", userId);
			map.put("PaperID", pagerId);
			HttpGetData httpGetData = new HttpGetData(context);
			// The response is parsed as a list of ProblemBean; getObject is never acted on.
			httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {

				@Override
				public void getObject(Object obj) {

				}

				@Override
				public void getArrayList(ArrayList<?> list) {
					if (list != null && list.size() > 0) {
						// The questions reach ProblemActivity through the application singleton,
						// not the intent, so they must be stored before the activity starts.
						MyApplication.getInstance().setmProblemBeanList((ArrayList<ProblemBean>)list);
						Bundle bundle = new Bundle();
						bundle.putInt("activity_num", 1);
						bundle.putInt("point_type",Constant.FRIENDS_PK_ACTION_INDEX);
						bundle.putString("pageId", pagerId);
						Intent intent = new Intent(context,ProblemActivity.class);
						intent.putExtras(bundle);
						context.startActivity(intent);
					} else {
						ShowToast.showToast(context, "数据加载失败");
					}
				}

				@Override
				public void getError(String errorMsg) {
					ShowToast.showToast(context, errorMsg);
				}
			}, ProblemBean.class, true);
		}
	}
	
	/**
	 * Caches the row's child views so a recycled row is rebound without looking them up again.
	 */
	class ViewHolder {
		TextView date;
		TextView sub;
		TextView invite;
		TextView participation;
		TextView whether_response;
		TextView win;
		Button response;
	}
}
