/*
 * Builds the home screen fragment: today's date, a challenge-invite label, sign-in and daily-task
 * buttons, three shortcuts into SubjectActivity, and a ranking list of members. After the view
 * exists, initView binds the widgets, sets the invite label from the shared push type, creates the
 * HTTP helper, fills the date and ranking, and registers a broadcast receiver that onDestroy
 * removes. The ranking comes from the member list cached on MyApplication when that list is
 * non-empty; otherwise it is fetched and then cached there. Clicks are debounced, any click from a
 * logged-out user opens LoginActivity, and the invite label's exact text doubles as its click
 * state.
 */
package com.wh.bdsd.quickscore.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.bean.MemberBean;
import com.wh.bdsd.quickscore.bean.ResponseBean;
import com.wh.bdsd.quickscore.http.HttpGetData;
import com.wh.bdsd.quickscore.ui.account.LoginActivity;
import com.wh.bdsd.quickscore.ui.adapter.OurClazzRankingAdapter;
import com.wh.bdsd.quickscore.ui.base.FragmentBase;
import com.wh.bdsd.quickscore.ui.pk.PKRecordActivity;
import com.wh.bdsd.quickscore.ui.problem.SubjectActivity;
import com.wh.bdsd.quickscore.ui.view.ImageViewButton;
import com.wh.bdsd.quickscore.ui.view.NoScrollListView;
import com.wh.bdsd.quickscore.util.Constant;
import com.wh.bdsd.quickscore.util.MultipleClicksUtil;
import com.wh.bdsd.quickscore.util.ShowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class FragmentMain extends FragmentBase {
    /**
     * Created in initView before initData runs, because the ranking load may send a request
     * through it straight away.
     */
    private HttpGetData httpGetData;
    private TextView date, status, combat_gains_tips, tv_invite;
    private Button sign_in, task;
    private RelativeLayout invite;
    private NoScrollListView listView;
    private ScrollView scrollView;
    private ImageViewButton ex_point_action, synchronization_action, friends_pk_action;
    private LinearLayout ll_process;
    private ImageView process_img;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Widgets are bound here because initView reads them through getView(), which only returns
        // the layout once onCreateView has returned.
        initView();

    }

    private void initView() {
        date = (TextView) getView().findViewById(R.id.date);
        status = (TextView) getView().findViewById(R.id.status);
        sign_in = (Button) getView().findViewById(R.id.sign_in);
        task = (Button) getView().findViewById(R.id.task);
        tv_invite = (TextView) getView().findViewById(R.id.tv_invite);
        invite = (RelativeLayout) getView().findViewById(R.id.invite);
        ex_point_action = (ImageViewButton) getView().findViewById(R.id.ex_point_action);
        synchronization_action = (ImageViewButton) getView().findViewById(R.id.synchronization_action);
        friends_pk_action = (ImageViewButton) getView().findViewById(R.id.friends_pk_action);
        ll_process = (LinearLayout) getView().findViewById(R.id.ll_process);
        process_img = (ImageView) getView().findViewById(R.id.process_img);
        listView = (NoScrollListView) getView().findViewById(R.id.listView);
        combat_gains_tips = (TextView) getView().findViewById(R.id.combat_gains_tips);
        scrollView = (ScrollView) getView().findViewById(R.id.scrollView);
        // Every listener is the fragment itself, so all six widgets are handled by onClick below.
        sign_in.setOnClickListener(this);
        task.setOnClickListener(this);
        invite.setOnClickListener(this);
        ex_point_action.setOnClickListener(this);
        synchronization_action.setOnClickListener(this);
        friends_pk_action.setOnClickListener(this);

        // An empty push type means no challenge and the PK type means a pending one; any other
        // non-empty type keeps the layout's default text. onClick compares the label against these
        // exact strings, so they must stay identical.
        if (TextUtils.isEmpty(Constant.PUSHTYPE)) {
            tv_invite.setText("还没有小伙伴你发起挑战哦！挑战他们吧！");
        } else {
            if (Constant.PUSHTYPE_PK.equals(Constant.PUSHTYPE)) {
                tv_invite.setText("有小伙伴向您发起了挑战，快去看看吧");
            }
        }


        httpGetData = new HttpGetData(getActivity());
        initData();
        // 注册广播
        IntentFilter filter = new IntentFilter();
        // The same action string is checked again in mBroadcastReceiver, which stays registered
        // until onDestroy.
        filter.addAction("com.wh.bdsd.quickscore.broadcast.action");
        getActivity().registerReceiver(mBroadcastReceiver, filter);
    }

    private void initData() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so index 2 becomes 3; with day 5 the text ends in "-3-5",
        // with no zero padding.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        date.setText(year + "-" + month + "-" + day);
        getUsers();
    }

    /**
     * Every branch sets the same heading and either reuses the cached member list or, when it is
     * null or empty, calls requestFriends() to fetch and cache it. The school id check does not
     * change which list is shown.
     */
    private void getUsers() {
        if (loginVerify()) {
            if (MyApplication.getInstance().getmMemBean().getSchoolId() != null && !MyApplication.getInstance().getmMemBean().getSchoolId().equals("")) {


                combat_gains_tips.setText("用户战绩排名");
                if (MyApplication.getInstance().getmMemberList() != null && MyApplication.getInstance().getmMemberList().size() != 0) {
                    listView.setAdapter(new OurClazzRankingAdapter(getActivity(), MyApplication.getInstance().getmMemberList(), true));
                } else {
                    requestFriends();
                }


            } else {
                combat_gains_tips.setText("用户战绩排名");
                if (MyApplication.getInstance().getmMemberList() != null && MyApplication.getInstance().getmMemberList().size() != 0) {
                    listView.setAdapter(new OurClazzRankingAdapter(getActivity(), MyApplication.getInstance().getmMemberList(), true));
                } else {
                    requestFriends();
                }
            }

        } else {

            // The synchronization shortcut is made visible for logged-out users; onResume only
            // changes it when a member is logged in.
            synchronization_action.setVisibility(View.VISIBLE);
            combat_gains_tips.setText("用户战绩排名");
            if (MyApplication.getInstance().getmMemberList() != null && MyApplication.getInstance().getmMemberList().size() != 0) {
                listView.setAdapter(new OurClazzRankingAdapter(getActivity(), MyApplication.getInstance().getmMemberList(), true));
            } else {
                requestFriends();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, so shortcut visibility follows the current member:
        // only the primary-school grade rank keeps the synchronization shortcut. Logged-out users
        // get the placeholder label, which makes the invite click do nothing.
        if (loginVerify()) {
            if (MyApplication.getInstance().getmMemBean().getGradeRank().equals("小学")) {
                synchronization_action.setVisibility(View.VISIBLE);
            } else {
                synchronization_action.setVisibility(View.GONE);
            }
        } else {
            tv_invite.setText("这里显示小伙伴的挑战信息");
        }
    }

    @Override
    public void onClick(View v) {
        // The debounce runs first, so a rapid second tap neither reaches the base class nor opens
        // a second screen.
        if (MultipleClicksUtil.isFastDoubleClick()) {
            return;
        }
        super.onClick(v);
        // Whichever widget was tapped, a logged-out user goes to the login screen.
        if (!loginVerify()) {
            jump(LoginActivity.class, false);
        } else {
            switch (v.getId()) {
                case R.id.more:
                    ShowToast.showToast(getActivity(), "功能尚未开放，敬请期待！");
                    break;
                case R.id.invite:
                    // A pending challenge opens the PK record list, the no-challenge text scrolls
                    // down to the ranking list, and the logged-out placeholder does nothing.
                    if (tv_invite.getText().equals("有小伙伴向您发起了挑战，快去看看吧")) {
                        jump(PKRecordActivity.class);
                    } else if (tv_invite.getText().equals("还没有小伙伴你发起挑战哦！挑战他们吧！")) {
                        // getTop is the list's offset inside its parent, used here as the vertical
                        // scroll position.
                        int yy = listView.getTop();
                        scrollView.scrollTo(0, yy);
                    } else if (tv_invite.getText().equals("这里显示小伙伴的挑战信息")) {

                    }
                    break;
                case R.id.sign_in:
                    // The button text is the record of today's sign-in. It changes only after a
                    // successful reply in requestSignIn, and from then on no further request is
                    // sent.
                    if (!sign_in.getText().equals("已签到")) {
                        requestSignIn(MyApplication.getInstance().getmMemBean().getStuId());
                    } else {
                        ShowToast.showToast(getActivity(), "您今天已签过到！请明天再来！");
                    }
                    break;
                case R.id.task:
                    requestGetTaskIsComplete();
                    break;
                case R.id.ex_point_action:
                    Bundle bundle_ex = new Bundle();
                    // All three shortcuts open SubjectActivity; only the activity_num index taken
                    // from Constant tells it which mode to start.
                    bundle_ex.putInt("activity_num", Constant.EX_POINT_ACTION_INDEX);
                    jump(SubjectActivity.class, bundle_ex, false);
                    break;
                case R.id.synchronization_action:
                    Bundle bundle_syn = new Bundle();
                    bundle_syn.putInt("activity_num", Constant.SYNCHRONIZATION_ACTION_INDEX);
                    jump(SubjectActivity.class, bundle_syn, false);
                    break;
                case R.id.friends_pk_action:
                    Bundle bundle_friends = new Bundle();
                    bundle_friends.putInt("activity_num", Constant.FRIENDS_PK_ACTION_INDEX);
                    jump(SubjectActivity.class, bundle_friends, false);
                    break;
            }
        }
    }

    /**
     * Loads class members when flag is true and system-wide users when false, for the given user
     * id. The list is hidden behind the spinner until the reply or the error arrives.
     */
    private void requestFriends(String userId, boolean flag) {
        listView.setVisibility(View.GONE);
        ll_process.setVisibility(View.VISIBLE);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_dialog_anim);
        process_img.setAnimation(hyperspaceJumpAnimation);
        HashMap<String, String> map = new HashMap<String, String>();
        if (flag == true) {
            map.put("ClassType", "GetClassUsers");
        } else {
            map.put("ClassType", "GetSystemUsers");
        }
        map.put("Uid", userId);
        httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {
            @Override
            public void getObject(Object obj) {

            }

            @Override
            public void getError(String message) {
                ShowToast.showToast(getActivity(), message);
                ll_process.setVisibility(View.GONE);
                // Clears the spinner animation before the list is shown again.
                process_img.clearAnimation();
                listView.setVisibility(View.VISIBLE);
            }

            @Override
            public void getArrayList(ArrayList<?> list) {
                if (list != null && list.size() > 0) {
                    // The result is cached even when the fragment has gone, so the next getUsers
                    // call reuses it instead of requesting again. A null or empty result caches
                    // nothing and leaves the old adapter in place.
                    MyApplication.getInstance().setmMemberList((ArrayList<MemberBean>) list);
                    if (getActivity() != null)// 界面已离开时只缓存
                        listView.setAdapter(new OurClazzRankingAdapter(getActivity(), (ArrayList<MemberBean>) list, true));
                }
                ll_process.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }, MemberBean.class, false);
    }

    /**
     * Loads the overall user ranking without a user id; getUsers falls back to this request
     * whenever the cache is empty.
     */
    private void requestFriends() {
        listView.setVisibility(View.GONE);
        ll_process.setVisibility(View.VISIBLE);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_dialog_anim);
        process_img.setAnimation(hyperspaceJumpAnimation);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ClassType", "GetUsersRanking");

        httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {
            @Override
            public void getObject(Object obj) {

            }

            @Override
            public void getError(String message) {
                ShowToast.showToast(getActivity(), message);
                ll_process.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }

            @Override
            public void getArrayList(ArrayList<?> list) {
                if (list != null && list.size() > 0) {
                    MyApplication.getInstance().setmMemberList((ArrayList<MemberBean>) list);
                    if (getActivity() != null)// 界面已离开时只缓存
                        listView.setAdapter(new OurClazzRankingAdapter(getActivity(), (ArrayList<MemberBean>) list, true));
                }
                // The spinner row is hidden and the list shown even after an empty reply, so the
                // screen never stays in the loading state once a reply arrives.
                ll_process.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }, MemberBean.class, false);
    }

    //签到
    private void requestSignIn(String stuId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ClassType", "UserSign");
        map.put("Uid", stuId);
        httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {
            @Override
            public void getObject(Object obj) {

            }

            @Override
            public void getError(String message) {
                ShowToast.showToast(getActivity(), message);
            }

            @Override
            public void getArrayList(ArrayList<?> list) {
                if (list != null && list.size() > 0) {
                    // The first element is the awarded point count as a string: "0" is reported as
                    // already signed in today, and any other value is shown as points gained.
                    // Either way the session is flagged as signed in and the button text changes,
                    // which stops onClick from sending the request again.
                    String point = (String) list.get(0);
                    MyApplication.getInstance().setSignIn(true);
                    sign_in.setText("已签到");
                    if ("0".equals(point)) {
                        ShowToast.showToast(getActivity(), "您今天已签过到！请明天再来！");
                    } else {
                        ShowToast.showToast(getActivity(), "签到成功！获得" + point + "个提分豆，请继续保持！");
                    }
                }
            }
        }, String.class, true);
    }

    //检查今日任务完成状态
    private void requestGetTaskIsComplete() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ClassType", "GetIsTask");
        map.put("Uid", MyApplication.getInstance().getmMemBean().getStuId());
        httpGetData.getData(map, new HttpGetData.GetResponseListener() {
            @Override
            public void getObject(Object obj) {
                if (obj != null) {
                    // A state of "True" in any letter case means today's task is still open and
                    // starts SubjectActivity in daily-task mode. A null response or any other
                    // state is reported as already done.
                    if ("True".equalsIgnoreCase(((ResponseBean) obj).getState())) {
                        Bundle bundle_task = new Bundle();
                        bundle_task.putInt("activity_num", Constant.EVERYDAY_TASK_INDEX);
                        jump(SubjectActivity.class, bundle_task, false);
                    } else {
                        ShowToast.showToast(getActivity(), "今日任务已完成，请明天再来！");
                    }
                } else {
                    ShowToast.showToast(getActivity(), "今日任务已完成，请明天再来！");
                }
            }

            @Override
            public void getError(String message) {
                ShowToast.showToast(getActivity(), message);
            }

            @Override
            public void getArrayList(ArrayList<?> list) {

            }
        }, ResponseBean.class, true);
    }

    /**
     * A member bean on MyApplication is the only login test this fragment uses.
     */
    private boolean loginVerify() {
        if (MyApplication.getInstance().getmMemBean() == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Handles the action registered in initView and updates the label only when the shared push
     * type is the PK type, so other pushes leave the current invite text unchanged.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.wh.bdsd.quickscore.broadcast.action".equals(intent.getAction())) {
                if (Constant.PUSHTYPE_PK.equals(Constant.PUSHTYPE)) {
                    tv_invite.setText("有小伙伴向您发起了挑战，快去看看吧");
                }
            }
        }

    };

    @Override
    public void onDestroy() {
        if (mBroadcastReceiver != null) {
            // Pairs with the registration in initView, so the activity stops delivering broadcasts
            // to this destroyed fragment.
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }
}
