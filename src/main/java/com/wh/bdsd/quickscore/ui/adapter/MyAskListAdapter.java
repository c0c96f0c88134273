/*
 * Fills each row of a question list with grade, subject, release time, content, remark text and a
 * remote image, and switches the reward and solved markers on each question's state. FinalBitmap
 * is set up once in the constructor with the same placeholder for loading and failure, and it
 * loads each row's image. Tapping the supplement area opens AnswerDetailActivity with the row's
 * QuestionBean and a replenish flag set to true.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.bean.QuestionBean;
import com.wh.bdsd.quickscore.ui.answer.AnswerDetailActivity;
import com.wh.bdsd.quickscore.util.UtilTools;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * Title: MyAskListAdapter.java
 * @Description: (我提的问题列表)
 */
public class MyAskListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<QuestionBean> list;
	private FinalBitmap finalBitmap;
	/**
	 * Applies to every row. It is checked after the state-based branch in getView, so it decides
	 * whether the supplement area is visible.
	 */
	private boolean isShowAdd = false;
	
	public MyAskListAdapter(Context context,ArrayList<QuestionBean> list,boolean isShowAdd) {
		this.context = context;
		this.list = list;
		this.isShowAdd = isShowAdd;
		finalBitmap = FinalBitmap.create(context);
		finalBitmap.configLoadfailImage(R.drawable.empty_photo);
		finalBitmap.configLoadingImage(R.drawable.empty_photo);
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
		QuestionBean bean = list.get(position);
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_ask_list_item, null);
			holder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
			holder.tv_sub = (TextView) convertView.findViewById(R.id.tv_sub);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_offer_a_reward = (TextView) convertView.findViewById(R.id.tv_offer_a_reward);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
			holder.img_ask = (ImageView) convertView.findViewById(R.id.img_ask);
			holder.ll_supplement_question = (LinearLayout) convertView.findViewById(R.id.ll_supplement_question);
			holder.tv_offer_a_reward_tips = (TextView) convertView.findViewById(R.id.tv_offer_a_reward_tips);
			holder.tv_solve = (TextView) convertView.findViewById(R.id.tv_solve);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_grade.setText(bean.getGradeName());
		holder.tv_sub.setText(bean.getSubjectName());
		String str_date = bean.getReleaseTime().replace("T", " ");
		
		// The date is formatted as MM-dd HH:mm after the T separator is replaced with a space, and
		// it is only set when the time string is non-empty.
		if(!TextUtils.isEmpty(str_date)) holder.tv_date.setText(UtilTools.DateToStr(UtilTools.StrToDate(str_date), "MM-dd HH:mm"));
		/*规则：0：未解决，显示提分豆和提分豆标注，不显示已解决标注；
		 *1：已解决，显示已解决，提分豆和提分豆标注不可见；*/
		if("0".equals(bean.getState())){
			// State "0" shows the reward amount and its label and hides the solved marker. Any
			// other state, null included, does the reverse.
			holder.tv_offer_a_reward.setVisibility(View.VISIBLE);
			holder.tv_offer_a_reward_tips.setVisibility(View.VISIBLE);
			holder.tv_solve.setVisibility(View.GONE);
			
			// Only the enabled flag from this branch lasts, because the isShowAdd check below sets
			// the visibility again for every row.
			holder.ll_supplement_question.setEnabled(true);
			holder.ll_supplement_question.setVisibility(View.VISIBLE);
			// The reward text becomes the amount followed by the 提分豆 unit, or empty when no reward
			// is set, so a reused row does not keep another question's amount.
			holder.tv_offer_a_reward.setText(TextUtils.isEmpty(bean.getReward()) ? "" : bean.getReward()+"提分豆");
		}else{
			holder.tv_offer_a_reward.setVisibility(View.GONE);
			holder.tv_offer_a_reward_tips.setVisibility(View.GONE);
			holder.tv_solve.setVisibility(View.VISIBLE);
			
			// A disabled view does not perform clicks, so for non-zero states the listener below
			// does not fire even when isShowAdd makes the area visible.
			holder.ll_supplement_question.setEnabled(false);
			holder.ll_supplement_question.setVisibility(View.GONE);
		}
		
		// A recycled row gets this question's values, empty ones included.
		holder.tv_content.setText(bean.getContentText());
		holder.tv_comment_num.setText(bean.getRemark());
		finalBitmap.display(holder.img_ask, "http://images.example/"+bean.getImagePath());
		
		//补充提问布局是否显示
		if(isShowAdd) holder.ll_supplement_question.setVisibility(View.VISIBLE);
		else holder.ll_supplement_question.setVisibility(View.GONE);
		// The bean is stored on the view tag, so the click handler reads the question bound to the
		// view at the moment of the tap.
		holder.ll_supplement_question.setTag(bean);
		holder.ll_supplement_question.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With a null tag the tap is ignored. Otherwise the question is put into the
				// extras as a Serializable, with replenish set to true.
				if(v.getTag() != null){
					Bundle bundle = new Bundle();
					bundle.putBoolean("replenish", true);
					bundle.putSerializable("questionBean", (QuestionBean)v.getTag());
					Intent intent = new Intent(context, AnswerDetailActivity.class);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}

	class ViewHolder{
		TextView tv_grade,tv_sub,tv_date,tv_offer_a_reward,tv_content,tv_comment_num,tv_offer_a_reward_tips,tv_solve;
		ImageView img_ask;
		LinearLayout ll_supplement_question;
	}
}
