/*
 * Binds the answers to a question into list rows, each showing the answerer id, the content and a
 * release time. When built with an update listener, it also lets the asker adopt one answer.
 * getView fills a recycled ViewHolder row. With a page state of "0", each row's button sends an
 * AdoptAnswer request through requestSetAdopt, which notifies the listener on success. Any other
 * page state shows the button, disabled, only on the answer whose own state is "1".
 */
package com.wh.bdsd.quickscore.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.bean.QuestionBean;
import com.wh.bdsd.quickscore.bean.ResponseBean;
import com.wh.bdsd.quickscore.http.HttpGetData;
import com.wh.bdsd.quickscore.util.ShowToast;
import com.wh.bdsd.quickscore.util.UtilTools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Title: AnswerDetailAdapter.java
 * @Description: (解答详情adapter)
 */
public class AnswerDetailAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<QuestionBean> list;
	/**
	 * Page-wide value shared by every row: "0" turns on clickable adopt buttons, while any other
	 * value only marks the answer whose own state is "1".
	 */
	private String state;
	/**
	 * Only the constructor sets this: false for the three-argument form, true for the form that
	 * takes an UpdateListener.
	 */
	private boolean isMyAskDetail = false;
	private UpdateListener mUpdateListener;
	
	/**
	 * @param context
	 * @param list
	 * @param state = 0  未采纳
	 */
	public AnswerDetailAdapter(Context context,ArrayList<QuestionBean> list,String state) {
		this.context = context;
		this.list = list;
		this.isMyAskDetail = false;
		this.state = state;
	}
	
	/**
	 * Use this form for the asker's own view. The listener is called after a successful adoption,
	 * so it must be non-null whenever a page state of "0" makes the button clickable.
	 */
	public AnswerDetailAdapter(Context context,ArrayList<QuestionBean> list,String state,UpdateListener mUpdateListener) {
		this.context = context;
		this.list = list;
		this.isMyAskDetail = true;
		this.mUpdateListener = mUpdateListener;
		this.state = state;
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
		ViewHolder holder = null;
		final QuestionBean bean = list.get(position);
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_answer_detail, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.btn_adopt = (Button) convertView.findViewById(R.id.btn_adopt);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(isMyAskDetail){//是由我提问的人看到的，可以采纳答案
			
			if("0".equals(state)){//页面解答状态:：0：未采纳；1：已采纳
				holder.btn_adopt.setVisibility(View.VISIBLE);
				// The answer id is stored on the button tag and read back at click time, so a
				// recycled view sends the id of the row it is currently bound to.
				holder.btn_adopt.setTag(bean.getiD());
				
				holder.btn_adopt.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						requestSetAdopt(v.getTag().toString(),mUpdateListener);
					}
				});
			}else{//已经采纳，默认为已经点击的
				if("1".equals(bean.getState())){// 0：未采纳；1：已采纳;null:不显示按钮
					holder.btn_adopt.setVisibility(View.VISIBLE);
					holder.btn_adopt.setText("被采纳");
					holder.btn_adopt.setEnabled(false);
				}else{
					holder.btn_adopt.setVisibility(View.GONE);
				}
			}
			
		}else{//不可以采纳答案，因为不是自己提问
			holder.btn_adopt.setVisibility(View.GONE);
		}
		holder.name.setText(bean.getUid());//显示解答人ID
		holder.content.setText(bean.getContentText());
		// The release time arrives with a T between the date and the time, and a space replaces it
		// before StrToDate parses it. Answers from today then show only HH:mm, and older ones show
		// MM-dd HH:mm.
		String str_date = bean.getReleaseTime().replace("T", " ");
		if(UtilTools.isToday(str_date)){
			holder.date.setText(UtilTools.DateToStr(UtilTools.StrToDate(str_date), "HH:mm"));
		}else{
			holder.date.setText(UtilTools.DateToStr(UtilTools.StrToDate(str_date), "MM-dd HH:mm"));
		}
		return convertView;
	}
	
	
	private void requestSetAdopt(String answerId,final UpdateListener mUpdateListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", "AdoptAnswer");
		map.put("AnswerID", answerId);
		HttpGetData getData = new HttpGetData(context);
		getData.getData(map, new HttpGetData.GetResponseListener() {
			
			@Override
			public void getObject(Object obj) {
				ResponseBean bean = (ResponseBean) obj;
				// Success needs a non-null response whose state equals "True", ignoring case. Any
				// other state shows no toast and does not call onUpdate.
				if(bean !=null && bean.getState().equalsIgnoreCase("True")){
					ShowToast.showToast(context, "问题采纳成功！");
					mUpdateListener.onUpdate();
				}
			}
			
			@Override
			public void getError(String mError) {
				ShowToast.showToast(context, mError);
			}
			
			@Override
			public void getArrayList(ArrayList<?> list) {
			}
		},ResponseBean.class, true);
	}
	
	class ViewHolder{
		TextView name,date,content;
		Button btn_adopt;
	}
	
	public interface UpdateListener{
		void onUpdate();
	}
}
