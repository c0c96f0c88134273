/*
 * Member-centre fragment that fills its views from the member, school and class beans cached on
 * MyApplication. It fetches a missing school or class record through HttpGetData and caches the
 * answer back on the application. show() is the one place that renders the cached state and is
 * rerun after the user record is refreshed, a refresh triggered by the ModifyDataActivity round
 * trip. Logout clears every cached bean and the saved account, then tells the hosting BaseActivity
 * to return to its first position, so the fragment must be hosted by a BaseActivity.
 */
package com.wh.bdsd.quickscore.ui.mem;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.bean.ClassInfoBean;
import com.wh.bdsd.quickscore.bean.MemberBean;
import com.wh.bdsd.quickscore.bean.SchoolBean;
import com.wh.bdsd.quickscore.http.HttpGetData;
import com.wh.bdsd.quickscore.ui.BaseActivity;
import com.wh.bdsd.quickscore.ui.base.FragmentBase;
import com.wh.bdsd.quickscore.ui.top_up.TopUpActivity;
import com.wh.bdsd.quickscore.ui.view.RoundImageView;
import com.wh.bdsd.quickscore.util.MultipleClicksUtil;
import com.wh.bdsd.quickscore.util.SaveToSharePreference;
import com.wh.bdsd.quickscore.util.ShowToast;
import com.wh.bdsd.quickscore.util.VerificationUtil;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

/**
 * 会员中心
 */
public class FragmentMember extends FragmentBase{

    private RoundImageView head_icon;
    private FinalBitmap finalBitmap;
    private TextView name;
    private TextView info;
    private RelativeLayout beas_pay;
    private ImageView divider_icon;
    private TextView school_name;
    private TextView class_name;
    private TextView medal_name;
    private TextView title_name;
    private TextView attention_num;
    private TextView fans_num;
    private TextView friends_num;
    private TextView beas_num;
    private RelativeLayout rl_modify;
    private Button logout;

    private HttpGetData httpGetData;
    /**
     * These codes pair this fragment with ModifyDataActivity; the result must come back with code
     * 8 for the member record to be reloaded.
     */
    private static final int REQUESTCODE = 7;       //启动Activity的請求碼
    private static final int RESULTCODE = 8;        //返回Activity的結果碼

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_member, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through getView(), which is only available after onCreateView has
        // returned the inflated layout.
        initView();
    }

    private void initView() {
        head_icon = (RoundImageView) getView().findViewById(R.id.head_icon);
        name = (TextView) getView().findViewById(R.id.name);
        info = (TextView) getView().findViewById(R.id.info);
        beas_pay = (RelativeLayout) getView().findViewById(R.id.beas_pay);
        divider_icon = (ImageView) getView().findViewById(R.id.divider_icon);
        school_name = (TextView) getView().findViewById(R.id.school_name);
        class_name = (TextView) getView().findViewById(R.id.class_name);
        medal_name = (TextView) getView().findViewById(R.id.medal_name);
        title_name = (TextView) getView().findViewById(R.id.title_name);
        attention_num = (TextView) getView().findViewById(R.id.attention_num);
        fans_num = (TextView) getView().findViewById(R.id.fans_num);
        friends_num = (TextView) getView().findViewById(R.id.friends_num);
        beas_num = (TextView) getView().findViewById(R.id.beas_num);
        rl_modify = (RelativeLayout) getView().findViewById(R.id.rl_modify);
        logout = (Button) getView().findViewById(R.id.logout);
        divider_icon.setOnClickListener(this);
        beas_pay.setOnClickListener(this);
        rl_modify.setOnClickListener(this);
        logout.setOnClickListener(this);

        //设置用户头像
        head_icon.setImageResource(R.drawable.friend_head_icon);
        httpGetData = new HttpGetData(getActivity());
        //设置用户资料
        show();
    }

    //对用户资料进行展示
    private void show(){
        // A new FinalBitmap is created on each call, with empty_photo used both while an image
        // loads and when loading fails.
        finalBitmap = FinalBitmap.create(getActivity());
        finalBitmap.configLoadfailImage(R.drawable.empty_photo);
        finalBitmap.configLoadingImage(R.drawable.empty_photo);
        // show() requires a cached member; every field below is read from it.
        MemberBean memBean = MyApplication.getInstance().getmMemBean();
        //设置用户名字
        name.setText(memBean.getStuId());
        //显示学校信息，未获取到时显示相应提示
        if(MyApplication.getInstance().getmSchoolBean() != null){
            school_name.setText(MyApplication.getInstance().getmSchoolBean().getSchoolName());
        }else{
            // With no cached SchoolBean, the text only tells apart whether the member has a school
            // id; this method never requests the school itself.
            if(VerificationUtil.validator(MyApplication.getInstance().getmMemBean().getSchoolId())){
                school_name.setText("获取学校信息中");
            }else{
                school_name.setText("未设置学校信息");
            }
        }
        //获取班级信息，如果没获取到就开始获取班级
        if(MyApplication.getInstance().getmClassInfoBean() == null){
            // The class label shows a loading message at once. requestClassInfo later overwrites
            // it and caches the bean, so later calls of show() skip the request.
            if(VerificationUtil.validator(memBean.getGradeId())){
                requestClassInfo(memBean.getGradeId());
                class_name.setText("班级信息获取中");
            }else{
                class_name.setText("未设置班级");
            }
        }else{
            // A cached ClassInfoBean is shown as is; requestGetUser clears it when the member's
            // grade changes, which forces a new lookup.
            class_name.setText(MyApplication.getInstance().getmClassInfoBean().getGradeName());
        }
        //勋章
        medal_name.setText(memBean.getMedalCount()+"枚E百勋章");
        //称号需要根据勋章的多少进行判断返回
        title_name.setText(judgeRank(memBean.getMedalCount()));
        //提分豆
        beas_num.setText(memBean.getGoldScore()+"豆");
        //用户资料，其他资料
        attention_num.setText("");
        fans_num.setText("");
        friends_num.setText("");

        // The member's image path is appended to a fixed host prefix, and FinalBitmap loads it
        // into head_icon over the placeholder configured above.
        finalBitmap.display(head_icon, "http://quickscore.example/" + memBean.getImageUrl());
    }

    /**
     * 根据勋章数判断用户的称号等级
     * @param num 勋章数
     */
    private String judgeRank(String num){
        // Unparsable counts fall back to 0. The thresholds are exclusive: 1500 gives RANKS[3],
        // 1501 gives RANKS[4], 100 gives RANKS[0] and 101 gives RANKS[1].
        int nums;
        try{
            nums = Integer.parseInt(num);
        }catch (NumberFormatException e){
            e.printStackTrace();
            nums = 0;
        }
        if(nums > 1500){
            return MemberBean.RANKS[4];
        }else if(nums > 900){
            return MemberBean.RANKS[3];
        }else if(nums > 300){
            return MemberBean.RANKS[2];
        }else if(nums > 100){
            return MemberBean.RANKS[1];
        }else{
            return MemberBean.RANKS[0];
        }
    }

    @Override
    public void onClick(View v) {
        if(!MultipleClicksUtil.isFastDoubleClick()){
            super.onClick(v);
            switch (v.getId()) {
                case R.id.beas_pay:
                    //提分豆支付
                    jump(TopUpActivity.class);
                    break;
                case R.id.rl_modify:
                    //修改基本资料
                    Intent modify = new Intent(getActivity(), ModifyDataActivity.class);
                    startActivityForResult(modify, REQUESTCODE);
                    break;
                case R.id.logout:
                    //退出登录
                    MyApplication.getInstance().setmMemBean(null);
                    MyApplication.getInstance().setmRoleBean(null);
                    MyApplication.getInstance().setmSchoolBean(null);
                    MyApplication.getInstance().setmClassInfoBean(null);
                    MyApplication.getInstance().setSignIn(false);
                    SaveToSharePreference STP = new SaveToSharePreference();
                    // The stored account is overwritten with two empty strings. The host
                    // BaseActivity is then moved to position 0, its fragment reset and its buttons
                    // restyled for that position.
                    STP.saveAccount(getActivity(), "", "");
                    ((BaseActivity)getActivity()).setPosition(0);
                    ((BaseActivity)getActivity()).setFragment();
                    ((BaseActivity) getActivity()).setShowImageViewButtonStyle(
                            ((BaseActivity) getActivity()).getPosition());
                    break;
            }
        }
    }

    /**
     * Fetches the member by Uid, replaces the cached MemberBean with the first result, then
     * re-renders. The checks below run before the replacement because they compare the old cached
     * member with the new one.
     */
    private void requestGetUser(String id){
        //请求数据，根据用户名Uid查询成员信息
        HashMap<String, String> map = new HashMap<>();
        map.put("ClassType", "GetUser");
        map.put("Uid", id);
        httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {
            @Override
            public void getObject(Object object) {

            }

            @Override
            public void getError(String result) {
                ShowToast.showToast(getActivity(), result);
            }

            @Override
            public void getArrayList(ArrayList<?> arrayList) {
                if(arrayList != null && arrayList.size() > 0){
                    // A changed grade id drops the cached class info, so show() sees null and
                    // requests the new class; when the old grade id is null this check is skipped.
                    if(MyApplication.getInstance().getmMemBean().getGradeId() != null
                            && !MyApplication.getInstance().getmMemBean().getGradeId().equals(((MemberBean) arrayList.get(0)).getGradeId())){
                        MyApplication.getInstance().setmClassInfoBean(null);
                    }
                    // The school is fetched only when none is cached, the old member had no school
                    // id and the new one has one.
                    if(MyApplication.getInstance().getmSchoolBean() == null && TextUtils.isEmpty(MyApplication.getInstance().getmMemBean().getSchoolId())
                            && !TextUtils.isEmpty(((MemberBean) arrayList.get(0)).getSchoolId())){
                        requestGetSchool(((MemberBean) arrayList.get(0)).getSchoolId());
                    }
                    MyApplication.getInstance().setmMemBean((MemberBean) arrayList.get(0));
                    show();
                }
            }
        }, MemberBean.class, true);
    }

    /**
     * 请求班级信息
     * @param id 班级Id
     */
    private void requestClassInfo(String id){
        HashMap<String, String> map = new HashMap<>();
        map.put("ClassType", "GetGradeInfoByID");
        map.put("GradeID", id);
        // Only the first returned class is cached and shown; an empty result leaves the label's
        // loading text as it was.
        httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {
            @Override
            public void getObject(Object object) {

            }

            @Override
            public void getError(String result) {
                ShowToast.showToast(getActivity(), result);
            }

            @Override
            public void getArrayList(ArrayList<?> arrayList) {
                if(arrayList != null && arrayList.size() > 0){
                    ClassInfoBean classInfoBean = (ClassInfoBean)arrayList.get(0);
                    MyApplication.getInstance().setmClassInfoBean(classInfoBean);
                    class_name.setText(classInfoBean.getGradeName());
                }
            }
        }, ClassInfoBean.class, false);
    }

    /**
     * 请求学校信息
     * @param id 学校Id
     */
    private void requestGetSchool(String id){
        HashMap<String, String> map = new HashMap<>();
        map.put("ClassType", "GetSchool");
        map.put("SchoolID", id);
        httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {
            @Override
            public void getObject(Object object) {

            }

            @Override
            public void getError(String result) {
                // A failed request and an empty answer both leave a failure message and cache
                // nothing, so a later show() falls back to the text based on the member's school
                // id.
                school_name.setText("获取学校失败");
                ShowToast.showToast(getActivity(), "获取学校信息时：" + result);
            }

            @Override
            public void getArrayList(ArrayList<?> arrayList) {
                if(arrayList != null && arrayList.size() > 0){
                    SchoolBean schoolBean = ((SchoolBean) arrayList.get(0));
                    MyApplication.getInstance().setmSchoolBean(schoolBean);
                    school_name.setText(schoolBean.getSchoolName());
                }else{
                    school_name.setText("获取学校失败");
                }
            }
        }, SchoolBean.class, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUESTCODE:
                switch (resultCode){
                    case RESULTCODE:
                        // A missing "modify" extra counts as true, so a result of 8 without that
                        // extra still reloads the member; data must be non-null here.
                        if(data.getBooleanExtra("modify", true)){
                            requestGetUser(MyApplication.getInstance().getmMemBean().getStuId());
                        }
                        break;

                }
                break;
        }
    }
}
