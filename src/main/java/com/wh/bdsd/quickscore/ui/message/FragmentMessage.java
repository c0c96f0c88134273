/*
 * Message centre fragment with four rows, each opening MyAskListActivity with a different list
 * index. On every resume it reads the shared static Constant.PUSHTYPE and shows a red-dot style
 * drawable on the "help" or "adopted" row to match it. Tapping either of those rows clears
 * Constant.PUSHTYPE and Constant.QUESTIONID before leaving. Because of that, the dot is not put
 * back when the fragment resumes on return. The views are looked up in onActivityCreated, which
 * must run before onResume touches tv_help or tv_answer_adopted.
 */
package com.wh.bdsd.quickscore.ui.message;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.ui.base.FragmentBase;
import com.wh.bdsd.quickscore.util.Constant;
import com.wh.bdsd.quickscore.util.DensityUtil;

/**
 * 消息通知中心
 *
 */
public class FragmentMessage extends FragmentBase{
	/**
	 * Only tv_help and tv_answer_adopted ever receive a reminder dot. The other two labels are
	 * looked up but not changed.
	 */
	private TextView tv_my_ask, tv_my_answer, tv_answer_adopted, tv_help;
	private RelativeLayout rl_my_ask, rl_my_answer, rl_answer_is_adopted, rl_help;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_message, container, false);
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// getView() is usable here because onCreateView already returned the inflated layout.
		initView();
	}

	private void initView() {
		tv_my_ask=(TextView) getView().findViewById(R.id.tv_my_ask);
		tv_my_answer=(TextView) getView().findViewById(R.id.tv_my_answer);
		tv_answer_adopted=(TextView) getView().findViewById(R.id.tv_answer_adopted);
		tv_help=(TextView) getView().findViewById(R.id.tv_help);
		
		rl_my_ask=(RelativeLayout) getView().findViewById(R.id.rl_my_ask);
		rl_my_answer=(RelativeLayout) getView().findViewById(R.id.rl_my_answer);
		rl_answer_is_adopted=(RelativeLayout) getView().findViewById(R.id.rl_answer_is_adopted);
		rl_help=(RelativeLayout) getView().findViewById(R.id.rl_help);
		
		rl_my_ask.setOnClickListener(this);
		rl_my_answer.setOnClickListener(this);
		rl_answer_is_adopted.setOnClickListener(this);
		rl_help.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only one dot is set per resume. A dot already set on the other row is not removed here,
		// only by tapping that row.
		if(Constant.PUSHTYPE_QUESTION.equals(Constant.PUSHTYPE)){//被请回答
			setRemind(tv_help);
		}else if(Constant.PUSHTYPE_ADOPT.equals(Constant.PUSHTYPE)){//回答被采纳
			setRemind(tv_answer_adopted);
		}
	}
	
	/**
	 * 设置提醒标志
	 */
	private void setRemind(TextView textView){
		// The 5 dp gap between text and dot is converted to pixels for the current screen density.
		textView.setCompoundDrawablePadding(DensityUtil.dip2px(getActivity(), 5));  
		Drawable drawable=getActivity().getResources().getDrawable(R.drawable.tips_point);
		// The drawable goes in the right-hand slot (left, top, right, bottom order), so the dot
		// sits after the label text.
		textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null); 
	}
	
	/**
	 * 去除提醒标志
	 */
	private void removeRemind(TextView textView){
		// Clears all four compound drawables, not only the right one.
		textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null); 
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_my_ask:
			jump(MyAskListActivity.class, Constant.MY_ASK_INDEX, false);
			break;
		case R.id.rl_my_answer:
			jump(MyAskListActivity.class, Constant.MY_ANSWER_INDEX, false);
			break;
		case R.id.rl_answer_is_adopted:
			// The push state is cleared before the jump, so the next onResume finds no matching
			// PUSHTYPE and does not show the dot again.
			Constant.PUSHTYPE="";
			Constant.QUESTIONID="";
			removeRemind(tv_answer_adopted);
			jump(MyAskListActivity.class, Constant.ANSWER_ADOPT_INDEX, false);
			break;
		case R.id.rl_help:
			Constant.PUSHTYPE="";
			Constant.QUESTIONID="";
			removeRemind(tv_help);
			jump(MyAskListActivity.class, Constant.HELP_ANSWER_INDEX, false);
			break;

		default:
			break;
		}
	}
	
}
