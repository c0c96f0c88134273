/*
 * Shows one question's detail screen and its follow-up actions. The fragment's arguments may carry
 * a HistoryDetail under one of three keys, and initView picks one of them to fill the stem, the
 * option list and, for two of the paths, the answer lines. Rendering sets themeId and, when a
 * video exists, video_source. The click handlers then read those two fields to open the video,
 * open other screens or call the server. The More action may first fetch and cache the user's role
 * in MyApplication and then check the score balance before it requests related questions.
 * onDestroy tears down every WebView that the fragment built by hand.
 */
package com.wh.bdsd.quickscore.ui.good_topic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.bean.HistoryDetail;
import com.wh.bdsd.quickscore.bean.ProblemBean;
import com.wh.bdsd.quickscore.bean.RoleBean;
import com.wh.bdsd.quickscore.http.HttpGetData;
import com.wh.bdsd.quickscore.ui.base.FragmentBase;
import com.wh.bdsd.quickscore.ui.link.LinkListActivity;
import com.wh.bdsd.quickscore.ui.problem.ProblemActivity;
import com.wh.bdsd.quickscore.util.Constant;
import com.wh.bdsd.quickscore.util.DensityUtil;
import com.wh.bdsd.quickscore.util.MultipleClicksUtil;
import com.wh.bdsd.quickscore.util.ShowToast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shared state: themeId and video_source are set by whichever show method ran, and options_web
 * holds the WebViews built for the options so that onDestroy can release them.
 */
public class GoodTopicDetailFragment extends FragmentBase {
    private HttpGetData httpGetData;
    private LinearLayout ll_content;
    private WebView content;
    private LinearLayout ll_options;
    private LinearLayout ll_record;
    private WebView[] options_web;
    /**
     * Stays null when no argument matched, so every click path guarded by the non-empty themeId
     * check does nothing in that case.
     */
    private String themeId;
    private TextView topic_error_recovery;
    private TextView video_anylysis;
    private TextView text_anylysis;
    private TextView link;
    private TextView more;
    private TextView join_good_topic_record;
    /**
     * Set only when the question reports a video, so a null value makes the video click show the
     * no-video toast instead of launching a viewer.
     */
    private String video_source;
    private TextView subject_type;
    private TextView true_answer, select_answer;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; view lookup waits for onActivityCreated, when getView() is
        // sure to return this inflated tree.
        return inflater.inflate(R.layout.activity_good_topic_detail, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
    }

    /**
     * Requires an arguments Bundle; getArguments() is dereferenced without a null check, so a
     * fragment created without one fails here.
     */
    private void initView() {
        subject_type = (TextView) getView().findViewById(R.id.subject_type);
        ll_content = (LinearLayout) getView().findViewById(R.id.ll_content);
        true_answer = (TextView) getView().findViewById(R.id.true_answer);
        select_answer = (TextView) getView().findViewById(R.id.select_answer);
        join_good_topic_record = (TextView) getView().findViewById(R.id.join_good_topic_record);
        video_anylysis = (TextView) getView().findViewById(R.id.video_anylysis);
        link = (TextView) getView().findViewById(R.id.link);
        more = (TextView) getView().findViewById(R.id.more);
        text_anylysis = (TextView) getView().findViewById(R.id.text_anylysis);
        topic_error_recovery = (TextView) getView().findViewById(R.id.topic_error_recovery);
        ll_options = (LinearLayout) getView().findViewById(R.id.ll_options);

        ll_record = (LinearLayout) getView().findViewById(R.id.ll_record);

        // The stem WebView is built in code with the application context and added to ll_content,
        // with 10dp above it and 20dp below it.
        content = new WebView(getActivity().getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DensityUtil.dip2px(getActivity(), 20);
        params.topMargin = DensityUtil.dip2px(getActivity(), 10);
        content.setLayoutParams(params);
        ll_content.addView(content);


        // The fragment itself is the click listener for all six actions, and they are handled
        // together in onClick.
        httpGetData = new HttpGetData(getActivity());
        join_good_topic_record.setOnClickListener(this);
        video_anylysis.setOnClickListener(this);
        link.setOnClickListener(this);
        more.setOnClickListener(this);
        text_anylysis.setOnClickListener(this);
        topic_error_recovery.setOnClickListener(this);


        // The three keys are checked in a fixed order, and the first non-null one wins. GoodTopic
        // hides the record row, exPoint and historyDetail keep it, and with none present the
        // screen stays empty.
        HistoryDetail goodTopic = (HistoryDetail) getArguments().getSerializable("GoodTopic");
        HistoryDetail point = (HistoryDetail) getArguments().getSerializable("exPoint");
        HistoryDetail detail = (HistoryDetail) getArguments().getSerializable("historyDetail");
        if (goodTopic != null) {
            ll_record.setVisibility(View.GONE);
            showGoodTopic(goodTopic);
            return;
        }

        if (point != null) {
            showEX(point);
            return;
        }

        if (detail != null) {
            show(detail);
            return;
        }

    }

    /**
     * Renders a question for the exPoint path: it sets themeId, the type label in brackets, the
     * stem, the video button, the correct and chosen answers, and the options.
     */
    private void showEX(HistoryDetail m) {
        themeId = m.getThemeId();
        subject_type.setText("【" + m.getThemeType() + "】");
        showWebViewInfo(content, m.getThemeTitle());
        // Any value of isVideo other than "0" after trimming enables the video button; INVISIBLE
        // keeps the button's space in the layout, unlike GONE.
        if (!"0".equals(m.getIsVideo().trim())) {
            video_source = "http://media.example/Video/" + m.getThemeId() + ".flv";
            video_anylysis.setVisibility(View.VISIBLE);
        } else {
            video_anylysis.setVisibility(View.INVISIBLE);
        }
        // trim() is called on the answer and on the degree value, so a null value from the bean
        // throws here.
        true_answer.setText("正确答案:" + m.getThemeAnswer().trim());
        select_answer.setText("您选择的答案:" + m.getDegree().trim());

        // Remark holds every option in one string separated by carriage returns. For example, "A\r
        // \rB" splits into "A", " " and "B", blank entries are then dropped, and two option
        // WebViews are built.
        if (!TextUtils.isEmpty(m.getRemark())) {
            String[] options_array = m.getRemark().split("\r");
            options_array = removeNullOptions(options_array);
            options_web = createOptions(options_array.length);
            for (int i = 0; i < options_array.length; i++) {
                if (options_array[i] == null) {
                    options_web[i].setVisibility(View.GONE);
                } else {
                    options_web[i].setVisibility(View.VISIBLE);
                    showWebViewInfo(options_web[i], options_array[i]);
                }
            }
        }
    }


    /**
     * Same steps as showEX, used for the historyDetail argument, with the video URL likewise built
     * from the theme id.
     */
    private void show(HistoryDetail historyDetail) {
        themeId = historyDetail.getThemeId();
        subject_type.setText("【" + historyDetail.getThemeType() + "】");
        showWebViewInfo(content, historyDetail.getThemeTitle());
        if (!"0".equals(historyDetail.getIsVideo().trim())) {
            video_anylysis.setVisibility(View.VISIBLE);
            video_source = "http://media.example/Video/" + historyDetail.getThemeId() + ".flv";
        } else {
            video_anylysis.setVisibility(View.INVISIBLE);
        }

        true_answer.setText("正确答案:" + historyDetail.getThemeAnswer().trim());
        select_answer.setText("您选择的答案:" + historyDetail.getDegree().trim());

        if (!TextUtils.isEmpty(historyDetail.getRemark())) {
            String[] options_array = historyDetail.getRemark().split("\r");
            options_array = removeNullOptions(options_array);
            options_web = createOptions(options_array.length);
            for (int i = 0; i < options_array.length; i++) {
                if (options_array[i] == null) {
                    options_web[i].setVisibility(View.GONE);
                } else {
                    options_web[i].setVisibility(View.VISIBLE);
                    showWebViewInfo(options_web[i], options_array[i]);
                }
            }
        }
    }

    /**
     * Same as show, except that the correct and chosen answer lines are never set, so those views
     * keep their layout defaults on this path.
     */
    private void showGoodTopic(HistoryDetail goodTopic) {
        themeId = goodTopic.getThemeId();
        subject_type.setText("【" + goodTopic.getThemeType() + "】");
        showWebViewInfo(content, goodTopic.getThemeTitle());
        if (!"0".equals(goodTopic.getIsVideo().trim())) {
            video_source = "http://media.example/Video/" + goodTopic.getThemeId() + ".flv";
            video_anylysis.setVisibility(View.VISIBLE);
        } else {
            video_anylysis.setVisibility(View.INVISIBLE);
        }
        // 备注字段有多个，根据 \r 进行分割
        if (!TextUtils.isEmpty(goodTopic.getRemark())) {
            String[] options_array = goodTopic.getRemark().split("\r");
            options_array = removeNullOptions(options_array);
            options_web = createOptions(options_array.length);
            for (int i = 0; i < options_array.length; i++) {
                if (options_array[i] == null) {
                    options_web[i].setVisibility(View.GONE);
                } else {
                    options_web[i].setVisibility(View.VISIBLE);
                    showWebViewInfo(options_web[i], options_array[i]);
                }
            }
        }
    }

    /**
     * Builds one WebView per option and appends each to ll_options, so calling it again would add
     * views after the existing ones rather than replace them. All of them share one LayoutParams
     * instance and have 2dp padding on every side.
     */
    private WebView[] createOptions(int length) {
        WebView[] tvs = new WebView[length];
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < tvs.length; i++) {
            WebView webView = new WebView(getActivity().getApplicationContext());
            webView.setLayoutParams(params);
            webView.setPadding(DensityUtil.dip2px(getActivity(), 2), DensityUtil.dip2px(getActivity(), 2),
                    DensityUtil.dip2px(getActivity(), 2), DensityUtil.dip2px(getActivity(), 2));
            ll_options.addView(webView);
            tvs[i] = webView;
        }
        return tvs;
    }

    /**
     * Keeps, in their original order, the entries whose trimmed text is non-empty, but stores each
     * kept entry untrimmed. Trimming is left to showWebViewInfo.
     */
    private String[] removeNullOptions(String[] m) {
        ArrayList<String> temp = new ArrayList<>();
        for (int i = 0; i < m.length; i++) {
            if (!TextUtils.isEmpty(m[i].trim())) {
                temp.add(m[i]);
            }
        }
        String[] list = new String[temp.size()];
        return temp.toArray(list);
    }

    /**
     * 以 HTML 形式在 WebView 中显示内容
     *
     * @param webView
     * @param source
     */
    private void showWebViewInfo(WebView webView, String source) {
        if (!TextUtils.isEmpty(source)) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);

            // 去掉垂直的滚动条
            webView.setVerticalScrollBarEnabled(false);
            webView.setVerticalScrollbarOverlay(false);
            // 去掉水平的滚动条
            webView.setHorizontalScrollBarEnabled(false);
            webView.setHorizontalScrollbarOverlay(false);
            // The single-column fit-to-screen layout is skipped whenever the markup contains
            // "<table", so tables keep their own widths.
            if (source.indexOf("<table") == -1) {
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //适应屏幕
            }
            // The trimmed fragment is wrapped between Constant.START_TAGS and Constant.END_TAGS to
            // form the page that is loaded.
            StringBuffer sb = new StringBuffer();
            sb.append(Constant.START_TAGS);
            sb.append(source.trim());
            sb.append(Constant.END_TAGS);
            // A colour value of 0 is fully transparent ARGB, so the fragment's own background
            // shows through the page.
            webView.setBackgroundColor(0);
            webView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
        }
    }

    /**
     * 上传加入好题记录本
     *
     * @param uid
     * @param themeId
     */
    private void requestJoin(String uid, String themeId) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("ClassType", "GoodThemeNotepad");
        paramsMap.put("UserID", uid);
        paramsMap.put("ThemeId", themeId);

        httpGetData.getArrayData(paramsMap, new HttpGetData.GetResponseListener() {
            @Override
            public void getObject(Object object) {

            }

            @Override
            public void getError(String error) {
                ShowToast.showToast(getActivity(), error);
            }

            @Override
            public void getArrayList(ArrayList<?> arrayList) {
                if (arrayList != null && arrayList.size() > 0) {
                    if (((String) arrayList.get(0)).equalsIgnoreCase("true")) {
                        ShowToast.showToast(getActivity(), "加入好题记录本成功！");
                    } else {
                        ShowToast.showToast(getActivity(), "该题已存在于好题记录本中！");
                    }
                }
            }
        }, String.class, true);
    }

    /**
     * 请求举一反三试题
     *
     * @param uid
     * @param themeId
     */
    private void requestMore(String uid, String themeId) {
        // Guards against an empty id before any request is built.
        if (TextUtils.isEmpty(themeId)) {
            ShowToast.showToast(getActivity(), "题目Id为空", true);
        } else {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("ClassType", "GivingTopPriority");
            paramsMap.put("UserID", uid);
            paramsMap.put("ThemeId", themeId);
            httpGetData.getArrayData(paramsMap, new HttpGetData.GetResponseListener() {
                @Override
                public void getObject(Object object) {

                }

                @Override
                public void getError(String error) {
                    ShowToast.showToast(getActivity(), error);
                }

                @Override
                public void getArrayList(ArrayList<?> arrayList) {
                    if (arrayList != null && arrayList.size() > 0) {
                        // The fetched questions are handed over through the MyApplication
                        // singleton rather than the Bundle, and the Bundle only carries the isMore
                        // flag.
                        MyApplication.getInstance().setmProblemBeanList((ArrayList<ProblemBean>) arrayList);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isMore", true);
                        jump(ProblemActivity.class, bundle, false);
                    } else {
                        ShowToast.showToast(getActivity(), "该题没有举一反三试题！");
                    }
                }
            }, ProblemBean.class, true);
        }
    }

    /**
     * 更多按钮 提交更多
     *
     * @param more_id
     */
    private void exPointByMore(String more_id) {
        if (MyApplication.getInstance().getmRoleBean().getRoleId().trim().equals("10010") ||
                MyApplication.getInstance().getmRoleBean().getRoleId().trim().equals("10012")) {
            requestMore(MyApplication.getInstance().getmMemBean().getStuId(), more_id);
        } else {
            if (judgeBeats(1)) {
                ShowToast.showToast(getActivity(), "将扣除1提分豆！");
                //提交更多id
                requestMore(MyApplication.getInstance().getmMemBean().getStuId(), more_id);
            } else {
                ShowToast.showToast(getActivity(), "提分豆不足！请充值！");
            }
        }
    }


    /**
     * 判断提分豆
     *
     * @return
     */
    private boolean judgeBeats(int score) {
        int gold_score;
        try {
            gold_score = Integer.parseInt(MyApplication.getInstance().getmMemBean().getGoldScore());
        } catch (NumberFormatException e) {
            gold_score = 0;
            e.printStackTrace();
        }
        return gold_score - score > 0 ? true : false;
    }


    /**
     * 获取班级角色信息
     *
     * @param uid
     */
    private void requestGetRole(String uid) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("ClassType", "GetRole");
        paramsMap.put("Uid", uid);
        httpGetData.getArrayData(paramsMap, new HttpGetData.GetResponseListener() {
            @Override
            public void getObject(Object object) {

            }

            @Override
            public void getError(String error) {
                ShowToast.showToast(getActivity(), error);
            }

            @Override
            public void getArrayList(ArrayList<?> arrayList) {
                if (arrayList != null && arrayList.size() > 0) {
                    MyApplication.getInstance().setmRoleBean((RoleBean) arrayList.get(0));
                    exPointByMore(themeId);
                }
            }
        }, RoleBean.class, true);
    }


    @Override
    public void onClick(View v) {
        // Fast repeated taps are dropped before anything else runs, including super.onClick.
        if (MultipleClicksUtil.isFastDoubleClick()) return;
        super.onClick(v);
        switch (v.getId()) {
            case R.id.join_good_topic_record:
                if (themeId != null && !themeId.equals("")) {
                    requestJoin(MyApplication.getInstance().getmMemBean().getStuId(), themeId);
                }
                break;
            case R.id.video_anylysis:
                if (video_source != null && !video_source.trim().equals("")) {
                    // Hands the built URL to whichever installed app accepts an ACTION_VIEW intent
                    // with a video type.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(video_source);
                    intent.setDataAndType(uri, "video/mp4");
                    startActivity(intent);
                } else {
                    ShowToast.showToast(getActivity(), "该错题没有视频解析");
                }
                break;
            case R.id.text_anylysis:
                if (themeId != null && !themeId.equals("")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("themeId", themeId);
                    jump(TextAnalyticalActivity.class, bundle, false);
                }
                break;
            case R.id.link:
                if (themeId != null && !themeId.equals("")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("themeId", themeId);
                    jump(LinkListActivity.class, bundle, false);
                }
                break;
            case R.id.more:
                if (themeId != null && !themeId.equals("")) {
                    //获取角色
                    if (MyApplication.getInstance().getmRoleBean() == null) {
                        requestGetRole(MyApplication.getInstance().getmMemBean().getStuId());
                    } else {
                        exPointByMore(themeId);
                    }
                } else {
                    ShowToast.showToast(getActivity(), "该题没有举一反三试题");
                }
                break;
            case R.id.topic_error_recovery:
                if (themeId != null && !themeId.equals("")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("themeId", themeId);
                    jump(ErrorCorrectionActivity.class, bundle, false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Each WebView is detached from its parent and emptied before destroy() is called on it,
        // and the same is done for the stem and every option view.
        ll_content.removeAllViews();
        content.removeAllViews();
        content.destroy();
        ll_options.removeAllViews();
        // options_web stays null when the remark was empty or no argument matched, so this check
        // keeps teardown from failing.
        if (options_web != null) {
            for (int i = 0; i < options_web.length; i++) {
                options_web[i].removeAllViews();
                options_web[i].destroy();
            }
        }
        // super.onDestroy() runs last, after the views built by hand are released.
        super.onDestroy();
    }
}
