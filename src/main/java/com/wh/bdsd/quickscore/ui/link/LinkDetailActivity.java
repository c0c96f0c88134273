/*
 * Shows one exam-point link that arrives in the launching intent as a serialized LinkBean under
 * the key "linkBean". Its title goes into a TextView, and its HTML remark is wrapped in fixed
 * start and end tags and rendered in a WebView. When the extra is absent the page keeps only its
 * header, and the back area in the header closes the activity.
 */
package com.wh.bdsd.quickscore.ui.link;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.bean.LinkBean;
import com.wh.bdsd.quickscore.ui.base.ActivitySupport;
import com.wh.bdsd.quickscore.util.Constant;
import com.wh.bdsd.quickscore.util.MultipleClicksUtil;
import com.wh.bdsd.quickscore.util.VerificationUtil;

/**
 * 考点链接详情图文混排展示
 */
public class LinkDetailActivity extends ActivitySupport{

    private WebView content;
    private TextView title;
    private TextView head_title_name;
    private LinearLayout head_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_detail);
        initView();
    }

    private void initView() {
        content = (WebView) findViewById(R.id.content);
        title = (TextView) findViewById(R.id.title);
        head_title_name = (TextView) findViewById(R.id.head_title_name);
        head_back = (LinearLayout) findViewById(R.id.head_back);
        head_back.setOnClickListener(this);
        head_title_name.setText("考点链接详情");
        // The key must match the one LinkListActivity puts in its bundle; a missing extra leaves
        // the title and content blank instead of failing.
        LinkBean linkBean = (LinkBean) getIntent().getSerializableExtra("linkBean");
        if(linkBean != null){
            show(linkBean);
        }
    }

    private void show(LinkBean linkBean){
        //设置标题
        if(VerificationUtil.validator(linkBean.getTitle())){
            title.setText(linkBean.getTitle());
        }
        //设置内容
        if(VerificationUtil.validator(linkBean.getRemark())){
            content.getSettings().setJavaScriptEnabled(true);

            // Single-column layout reflows content to the screen width, which would squeeze
            // tables, so it is applied only when the remark contains no "<table" tag.
            if(linkBean.getRemark().indexOf("<table") == -1){
                content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);        //自适应屏幕
            }
            content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);           //滚动条位于WebView的内滚动条风格为右边滚动条，无白边
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(Constant.START_TAGS);
            stringBuffer.append(linkBean.getRemark());
            stringBuffer.append(Constant.END_TAGS);

            // Colour value 0 is fully transparent, so the layout's own background shows behind the
            // page.
            content.setBackgroundColor(0); // 设置背景色
            content.loadDataWithBaseURL(null,stringBuffer.toString(), "text/html", "utf-8", null);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that isFastDoubleClick reports as too quick are ignored completely, including the
        // base class handling.
        if(!MultipleClicksUtil.isFastDoubleClick()){
            super.onClick(v);
            switch (v.getId()) {
                case R.id.head_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
