/*
 * Shows a swipeable set of question detail pages, one GoodTopicDetailFragment for each
 * HistoryDetail passed in the launching intent. The "activity_num" extra chooses one of three
 * modes: clearance history, good-topic notebook or wrong-question set. The mode sets the title,
 * which header rows show, which intent extra supplies the list, and under which argument key each
 * fragment gets its entry. initView builds list first, then initPager hands it to the pager and
 * sets a one-based "current / total" counter, which onPageSelected updates.
 */
package com.wh.bdsd.quickscore.ui.good_topic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.bean.HistoryDetail;
import com.wh.bdsd.quickscore.ui.adapter.ViewPagerFragmentAdapter;
import com.wh.bdsd.quickscore.ui.base.ActivitySupport;
import com.wh.bdsd.quickscore.util.Constant;
import com.wh.bdsd.quickscore.util.MultipleClicksUtil;
import com.wh.bdsd.quickscore.util.ShowToast;

import java.util.ArrayList;

public class GoodTopicActivity extends ActivitySupport implements ViewPager.OnPageChangeListener {

	private LinearLayout head_back;
	private TextView curr;// 当前页数
	private TextView total;// 总页数
	private TextView head_title_name;
	private ViewPager viewPager;
	/**
	 * One fragment per entry, in source order, so list index equals pager position.
	 */
	private ArrayList<Fragment> list;
	private LinearLayout ll_ex_porint;
	private TextView tv_ex_porint;
	private TextView wipe_out_wrong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_good_topic);
		initView();
	}

	// 初始化控件和变量
	@SuppressWarnings("unchecked")
	private void initView() {
		viewPager = (ViewPager) this.findViewById(R.id.viewPager);
		head_back = (LinearLayout) this.findViewById(R.id.head_back);
		head_title_name = (TextView) this.findViewById(R.id.head_title_name);
		curr = (TextView) this.findViewById(R.id.curr);
		total = (TextView) this.findViewById(R.id.total);
		ll_ex_porint = (LinearLayout) this.findViewById(R.id.ll_ex_porint);
		tv_ex_porint = (TextView) this.findViewById(R.id.tv_ex_porint);
		wipe_out_wrong = (TextView) this.findViewById(R.id.wipe_out_wrong);

		head_back.setOnClickListener(this);
		wipe_out_wrong.setOnClickListener(this);

		// A missing extra falls back to the good-topic mode.
		int num = this.getIntent().getIntExtra("activity_num", Constant.GOOD_TOPIC);
		if (num == Constant.CUSTOM_CLEARENCE_DETAIL) {// 说明是从通关历史界面跳转
			head_title_name.setText("通关历史");
			ll_ex_porint.setVisibility(View.VISIBLE);
			// In history mode the wipe button is hidden. The good-topic branch leaves its
			// visibility as the layout sets it.
			wipe_out_wrong.setVisibility(View.GONE);
			initArrayListView((ArrayList<HistoryDetail>) this.getIntent().getExtras().getSerializable("historyDetailResult"));
		} else if (num == Constant.GOOD_TOPIC) {
			head_title_name.setText("好题记录本");
			ll_ex_porint.setVisibility(View.GONE);
			initArrayListViewGoodTopic((ArrayList<HistoryDetail>) this.getIntent().getExtras().getSerializable("GoodTopic"));
		} else if (num == Constant.WRONG_HOMEWORK) {// 错题集界面
			head_title_name.setText("错题集");
			ll_ex_porint.setVisibility(View.VISIBLE);
			wipe_out_wrong.setVisibility(View.VISIBLE);

			initArrayListViewEX((ArrayList<HistoryDetail>) this.getIntent().getExtras().getSerializable("exPointResult"));
		}

		// Must follow the mode branch, since it reads the list that branch just built.
		initPager();

	}

	private void initArrayListViewEX(final ArrayList<HistoryDetail> historyDetailResult) {
		// The first entry's special name labels the header, so the list must hold at least one
		// entry.
		tv_ex_porint.setText(historyDetailResult.get(0).getSpecialName());

		this.list = new ArrayList<Fragment>();
		for (HistoryDetail historyDetail : historyDetailResult) {
			GoodTopicDetailFragment fragment = new GoodTopicDetailFragment();
			Bundle bundle = new Bundle();
			// The three builders differ only in this argument key: "exPoint" here, "GoodTopic" and
			// "historyDetail" in the others.
			bundle.putSerializable("exPoint", historyDetail);
			fragment.setArguments(bundle);
			list.add(fragment);
		}
	}

	private void initArrayListViewGoodTopic(final ArrayList<HistoryDetail> historyDetailResult) {
		// In good-topic mode ll_ex_porint is hidden, so this label is set but not shown.
		tv_ex_porint.setText(historyDetailResult.get(0).getSpecialName());
		this.list = new ArrayList<Fragment>();
		for (HistoryDetail historyDetail : historyDetailResult) {
			GoodTopicDetailFragment fragment = new GoodTopicDetailFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("GoodTopic", historyDetail);
			fragment.setArguments(bundle);
			list.add(fragment);
		}
	}

	private void initArrayListView(final ArrayList<HistoryDetail> historyDetailResult) {
		tv_ex_porint.setText(historyDetailResult.get(0).getSpecialName());

		this.list = new ArrayList<Fragment>();
		for (HistoryDetail historyDetail : historyDetailResult) {
			GoodTopicDetailFragment fragment = new GoodTopicDetailFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("historyDetail", historyDetail);
			fragment.setArguments(bundle);
			list.add(fragment);
		}
	}

	/**
	 * 初始化viewpager
	 */
	private void initPager() {
		// The adapter gets the fragment manager and the prepared list; paging reports go to this
		// activity.
		viewPager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), this.list));
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(0);

		// The counter is one-based to match item 0 selected above.
		curr.setText(String.valueOf(1));
		// Example: five entries show "1" and "5" until the user swipes.
		total.setText(String.valueOf(this.list.size()));
	}

	@Override
	public void onClick(View v) {
		if (!MultipleClicksUtil.isFastDoubleClick()) {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.head_back:
				finish();
				break;
			case R.id.wipe_out_wrong:// 清除错题集
				// The wipe action only shows a "not yet available" toast.
				ShowToast.showToast(GoodTopicActivity.this, "该功能还未开放，敬请期待！");
				break;
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Pager positions are zero-based, so position 2 displays as page 3.
		curr.setText(String.valueOf(arg0 + 1));
	}

}
