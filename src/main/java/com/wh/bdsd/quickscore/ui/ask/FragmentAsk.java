/*
 * Shows a list of teachers a student can ask. It reuses the teacher list cached on MyApplication
 * when that list is non-empty, and otherwise fetches it with a GetTeacherUsers request that fills
 * both the cache and the list view. Tapping a row opens AskActivity with that teacher's StuId
 * under KEY_STR. The reward row opens AskActivity with an empty string, and the online row only
 * shows a hint.
 */
package com.wh.bdsd.quickscore.ui.ask;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.bean.MemberBean;
import com.wh.bdsd.quickscore.http.HttpGetData;
import com.wh.bdsd.quickscore.ui.adapter.OurClazzRankingAdapter;
import com.wh.bdsd.quickscore.ui.base.FragmentBase;
import com.wh.bdsd.quickscore.util.ShowToast;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentAsk extends FragmentBase {

	private RelativeLayout online;
	private RelativeLayout offer_a_reward;

	private ListView listView;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here rather than in onCreateView because initView reads them through
		// getView(), which returns the inflated layout only after onCreateView has returned.
		initView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_ask, container, false);
	}

	private void initView() {

		online = (RelativeLayout) getView().findViewById(R.id.online);
		offer_a_reward = (RelativeLayout) getView().findViewById(
				R.id.offer_a_reward);
		listView = (ListView) getView().findViewById(R.id.listView);
		listView.setOnItemClickListener(this);

		online.setOnClickListener(this);
		offer_a_reward.setOnClickListener(this);

		// An empty cached list counts as missing, so a zero-size list triggers a fresh request
		// instead of an empty adapter.
		if (MyApplication.getInstance().getmTeacherList() != null
				&& MyApplication.getInstance().getmTeacherList().size() != 0) {
			listView.setAdapter(new OurClazzRankingAdapter(getActivity(),
					MyApplication.getInstance().getmTeacherList(), false));
		} else {
			requestGetOnlineTeacher();
		}
	}

	/***
	 * 获取在线老师
	 * */
	private void requestGetOnlineTeacher() {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", "GetTeacherUsers");

		HttpGetData httpGetData = new HttpGetData(getActivity());
		httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {
			@Override
			public void getError(String error) {
				ShowToast.showToast(getActivity(), error);
			}

			@Override
			public void getObject(Object obj) {

			}

			@Override
			public void getArrayList(ArrayList<?> list) {

				// A null or empty reply leaves both the cache and the list view untouched, so the
				// next initView asks the server again.
				if (list != null && list.size() > 0) {
					MyApplication.getInstance().setmTeacherList(
							(ArrayList<MemberBean>) list);
					listView.setAdapter(new OurClazzRankingAdapter(
							getActivity(), (ArrayList<MemberBean>) list, false));
				}
			}
		}, MemberBean.class, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);

		// The row position indexes the application-wide teacher list, which is the list the
		// adapter shows in both branches of initView; for example position 2 sends the StuId of
		// the third teacher.
		Bundle bundle = new Bundle();
		bundle.putString(
				KEY_STR,
				MyApplication.getInstance().getmTeacherList().get(position)
						.getStuId());
		jump(AskActivity.class, bundle, false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.online: // 老师在线答疑
			ShowToast.showToast(getActivity(), "请在下方列表选择您要请教的老师");
			break;
		case R.id.offer_a_reward: // 悬赏答疑

			// This uses the no-value jump, so AskActivity receives KEY_STR set to an empty string
			// rather than a teacher id.
			jump(AskActivity.class);
			break;
		default:
			break;
		}
	}

}
