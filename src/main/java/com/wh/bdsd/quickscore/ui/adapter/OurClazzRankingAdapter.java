/*
 * Shows a class ranking of members. Each row has a name, a medal count, a rank title derived from
 * that count, an avatar and an optional challenge button. Tapping the challenge button opens
 * SubjectActivity with the target's id, the PK action index and the whole member list, provided a
 * member is logged in. Tapping the avatar builds a profile dialog through createUsersInfoDialog
 * and keeps it in the dialog field; its close button dismisses it and its friend button calls
 * addFriends. Both taps are dropped when MultipleClicksUtil reports a fast double click.
 */
package com.wh.bdsd.quickscore.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.bean.MemberBean;
import com.wh.bdsd.quickscore.http.HttpGetData;
import com.wh.bdsd.quickscore.ui.problem.SubjectActivity;
import com.wh.bdsd.quickscore.ui.view.RoundImageView;
import com.wh.bdsd.quickscore.util.Constant;
import com.wh.bdsd.quickscore.util.DensityUtil;
import com.wh.bdsd.quickscore.util.MultipleClicksUtil;
import com.wh.bdsd.quickscore.util.ShowToast;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

/**
 * Title: OurClazzRankingAdapter.java
 * @Description: (我们班排行榜)
 */
public class OurClazzRankingAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MemberBean> list;
	private FinalBitmap finalBitmap;
	/**
	 * Holds the most recently created profile dialog. The close handler dismisses whatever is
	 * stored here, so it is assigned before show is called.
	 */
	private Dialog dialog = null;
	/**
	 * Applies to every row: false hides the challenge button, while its click listener is still
	 * attached.
	 */
	private boolean isShowChallenge = true;
	
	public OurClazzRankingAdapter(Context context,ArrayList<MemberBean> list,boolean isShowChallenge) {
		this.context = context;
		this.list = list;
		this.isShowChallenge = isShowChallenge;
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
		final MemberBean bean = list.get(position);
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_our_clazz_ranking, null);
			holder.challenge = (Button) convertView.findViewById(R.id.challenge);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.head_icon = (ImageView) convertView.findViewById(R.id.head_icon);
			holder.model = (TextView) convertView.findViewById(R.id.model);
			holder.level = (TextView) convertView.findViewById(R.id.level);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Falls back to the student id when the name is null or empty.
		if(TextUtils.isEmpty(bean.getStuName())){
			holder.name.setText(bean.getStuId());
		}else{
			holder.name.setText(bean.getStuName());
		}
		holder.model.setText(bean.getMedalCount()+"枚E百勋章");
		// The medal count stays a string, and the same value feeds both the medal text and
		// judgeRank.
		holder.level.setText(judgeRank(bean.getMedalCount()));
		finalBitmap.display(holder.head_icon, "http://images.example/"+bean.getImageUrl());
		if(isShowChallenge){
			holder.challenge.setVisibility(View.VISIBLE);
		}else{
			holder.challenge.setVisibility(View.GONE);
		}
		holder.challenge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!MultipleClicksUtil.isFastDoubleClick()){
					if(MyApplication.getInstance().getmMemBean() != null){
						Bundle bundle = new Bundle();
						bundle.putString("activity_str", bean.getStuId());
						bundle.putInt("activity_num", Constant.FRIENDS_PK_ACTION_INDEX);//10班内排行榜
						// The whole ranking list is passed on, not just the challenged member,
						// together with that member's id under activity_str.
						bundle.putSerializable("list_memberbean", list);
						Intent intent = new Intent(context,SubjectActivity.class);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}else{
						ShowToast.showToast(context, "请先登录！");
					}
				}
			}
		});
		
		holder.head_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!MultipleClicksUtil.isFastDoubleClick()) {
					// The attention, friends and fans counts are passed as empty strings, so
					// createUsersInfoDialog hides all three rows. isFriends is false, so the
					// button reads 好友.
					dialog =  createUsersInfoDialog(bean.getImageUrl(), bean.getStuName(),judgeRank(bean.getMedalCount()), bean.getMedalCount()+"枚E百勋章", "","", "", false,false, 
							new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// One listener serves both dialog buttons and tells them apart
									// by view id. Any other id does nothing.
									switch (v.getId()) {
									case R.id.img_close:
										if(dialog != null){
											dialog.dismiss();
										}
										break;
									case R.id.btn_friends://加好友
										// An empty student id is rejected here with a failure
										// toast, so no request is sent without a friend id.
										if(TextUtils.isEmpty(bean.getStuId())){
											ShowToast.showToast(context, "好友添加失败", true);
										}else{
											addFriends(context,bean.getStuId());
										}
										break;
									}
								}
							});
					if(dialog != null){
						dialog.show();
					}
				}
			}
	    });
		return convertView;
	}

	
	class ViewHolder{
		Button challenge;
		TextView name,model,level;
		ImageView head_icon;
	}
	
	
	private Dialog createUsersInfoDialog(String avatarImgUrl, String nickname, 
			String rank, String exp, String attentionnum, String friendsnum, String fansnum,
			boolean isAttention, boolean isFriends, View.OnClickListener listener) {
		Dialog dialogx = new Dialog(context, R.style.info_dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_user_infos, null);
		RoundImageView img_head = (RoundImageView) view.findViewById(R.id.head);
		TextView tv_name = (TextView) view.findViewById(R.id.name);
		LinearLayout img_close = (LinearLayout) view.findViewById(R.id.img_close);
		
		LinearLayout ll_attention = (LinearLayout) view.findViewById(R.id.ll_attention);
		LinearLayout ll_friends = (LinearLayout) view.findViewById(R.id.ll_friends);
		LinearLayout ll_fans = (LinearLayout) view.findViewById(R.id.ll_fans);
		
		TextView tv_title = (TextView) view.findViewById(R.id.title);
		TextView tv_medal = (TextView) view.findViewById(R.id.medal);
		TextView tv_attention = (TextView) view.findViewById(R.id.attention);
		TextView tv_friends = (TextView) view.findViewById(R.id.friends);
		TextView tv_fans = (TextView) view.findViewById(R.id.fans);
		Button btn_friends = (Button) view.findViewById(R.id.btn_friends);

		finalBitmap.display(img_head,"http://images.example/"+ avatarImgUrl);
		tv_name.setText(nickname);
		tv_title.setText(rank);
		tv_medal.setText(exp);
		
		// Each count row is hidden when its string is null or blank after trimming, and filled
		// with the value otherwise.
		if(friendsnum == null || friendsnum.trim().equals("")){
			ll_friends.setVisibility(View.GONE);
		}else{
			tv_friends.setText(friendsnum);
		}
		
		if(fansnum == null || fansnum.trim().equals("")){
			ll_fans.setVisibility(View.GONE);
		}else{
			tv_fans.setText(fansnum);
		}

		if(attentionnum == null || attentionnum.trim().equals("")){
			ll_attention.setVisibility(View.GONE);
		}else{
			tv_attention.setText(attentionnum);
		}
		
		if(isFriends){
			btn_friends.setText("取消好友");
		}else{
			btn_friends.setText("好友");
		}
		
		img_close.setOnClickListener(listener);
		btn_friends.setOnClickListener(listener);
		
		dialogx.setContentView(view);
		Window dialogWindow = dialogx.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Sets the dialog width to 280 dp, converted to pixels for the screen density. The other
		// window attributes stay as they were read.
		lp.width = DensityUtil.dip2px(context, 280);
		dialogWindow.setAttributes(lp);
		return dialogx;
	}
	
	
	private void addFriends(final Context context,String friendsId) {
		// A friend request needs a logged-in member, whose id is sent as Uid alongside the target
		// as FriendID.
		if(MyApplication.getInstance().getmMemBean() == null){
			ShowToast.showToast(context, "请先登录！");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", "AddFriends");
		map.put("Uid", MyApplication.getInstance().getmMemBean().getStuId());
		map.put("FriendID", friendsId);
		HttpGetData getData = new HttpGetData(context);
		getData.getArrayData(map, new HttpGetData.GetResponseListener() {
			@Override
			public void getObject(Object mObj) {
			}
			
			@Override
			public void getError(String mError) {
				ShowToast.showToast(context, "好友添加失败，原因："+mError);
			}
			
			@Override
			public void getArrayList(ArrayList<?> list) {
				// Only the first list element is checked: "false" in any letter case means failure
				// and any other value means success. An empty or null list shows no toast.
				if(list != null && list.size() > 0){
					if("false".equalsIgnoreCase(list.get(0).toString())){
						ShowToast.showToast(context, "添加好友失败！");
					}else{
						ShowToast.showToast(context, "添加好友成功！");
					}
				}
			}
		}, String.class, false);
		// This toast is shown right after the request call is made, whatever the callbacks later
		// report.
		ShowToast.showToast(context, "系统正在处理您的好友请求");
	}
	
	/**
	 * Maps a medal count to MemberBean.RANKS by strict thresholds: above 1500 gives index 4, above
	 * 900 index 3, above 300 index 2, above 100 index 1, and anything else index 0. For example,
	 * "450" gives RANKS[2] and exactly "100" gives RANKS[0]. Null or non-numeric text fails to
	 * parse, which leaves the count at 0 and also yields RANKS[0].
	 */
	private String judgeRank(String medalCount){
		String rank = null;
		int medalCount_int = 0;
		try{
			medalCount_int = Integer.parseInt(medalCount);
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		
		if(medalCount_int > 1500){
			rank = MemberBean.RANKS[4];
		}else if(medalCount_int > 900){
			rank = MemberBean.RANKS[3];
		}else if(medalCount_int > 300){
			rank = MemberBean.RANKS[2];
		}else if(medalCount_int > 100){
			rank = MemberBean.RANKS[1];
		}else{
			rank = MemberBean.RANKS[0];
		}
		
		return rank;
	}
}
