/*
 * Fills each row of the Q&A list from a QuestionBean: grade, subject, a short release time, the
 * content and the answer count. An unsolved question shows its reward and hides the solved mark;
 * any other state does the reverse. Rows are recycled through a ViewHolder stored in the view's
 * tag.
 */
package com.wh.bdsd.quickscore.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.bean.QuestionBean;
import com.wh.bdsd.quickscore.util.UtilTools;

import java.util.ArrayList;

/**
 * Title: AnswerAdapter.java
 * @Description: (问答中心：所有人的提问)
 */
public class AnswerAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<QuestionBean> list;

	public AnswerAdapter(Context context, ArrayList<QuestionBean> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		QuestionBean bean = list.get(position);
		// A new row is inflated and its views looked up once; a recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_answer, null);
			holder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
			holder.tv_sub = (TextView) convertView.findViewById(R.id.tv_sub);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
			holder.tv_offer_a_reward = (TextView) convertView.findViewById(R.id.tv_offer_a_reward);
			holder.tv_solve = (TextView) convertView.findViewById(R.id.tv_solve);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_grade.setText(bean.getGradeName());
		holder.tv_sub.setText(bean.getSubjectName());
		// A null time becomes an empty string, so the replace call can't throw; a value with a
		// date, a 'T' and a time turns into date, space, time.
		String str_date = bean.getReleaseTime() == null ? "" : bean.getReleaseTime().replace("T", " ");
		// Reformats the time to month-day hour:minute, keeping only what the list row needs.
		holder.tv_date.setText(UtilTools.DateToStr(UtilTools.StrToDate(str_date), "MM-dd HH:mm"));
		holder.tv_content.setText(bean.getContentText());
		holder.tv_comment_num.setText(bean.getRemark());
		// 0：未解决，显示悬赏；其他：已解决
		if ("0".equals(bean.getState())) {
			holder.tv_offer_a_reward.setVisibility(View.VISIBLE);
			holder.tv_offer_a_reward.setText(bean.getReward() + "提分豆");
			holder.tv_solve.setVisibility(View.GONE);
		} else {
			// Both branches set both visibilities, because a recycled row may still carry the
			// other state from its last question.
			holder.tv_offer_a_reward.setVisibility(View.GONE);
			holder.tv_solve.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_grade, tv_sub, tv_date, tv_content, tv_comment_num, tv_offer_a_reward, tv_solve;
	}
}
