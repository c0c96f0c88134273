/*
 * Shows the signed-in member's PK history as a list. Once the layout is set, initView finds the
 * views, sets the title and calls request. request sends a "BindPKHistory" query keyed by the
 * member's StuId from MyApplication. The Ds list of the parsed PKRecordResult is then stored and
 * handed to a PKRecordAdapter, and the back header closes the screen.
 */
package com.wh.bdsd.quickscore.ui.pk;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.bean.PKRecordBean;
import com.wh.bdsd.quickscore.bean.PKRecordResult;
import com.wh.bdsd.quickscore.http.HttpGetData;
import com.wh.bdsd.quickscore.ui.adapter.PKRecordAdapter;
import com.wh.bdsd.quickscore.ui.base.ActivitySupport;
import com.wh.bdsd.quickscore.util.MultipleClicksUtil;
import com.wh.bdsd.quickscore.util.ShowToast;

import java.util.ArrayList;
import java.util.HashMap;

public class PKRecordActivity extends ActivitySupport {


    private LinearLayout head_back;
    private TextView head_title_name;
    private ListView listView;
    private ArrayList<PKRecordBean> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, because every findViewById there reads from this layout.
        setContentView(R.layout.activity_pk_record);
        initView();
    }

    private void initView(){
        head_back= (LinearLayout) findViewById(R.id.head_back);
        head_title_name= (TextView) findViewById(R.id.head_title_name);
        listView= (ListView) findViewById(R.id.listView);
        head_back.setOnClickListener(this);

        head_title_name.setText("PK记录");
        request(MyApplication.getInstance().getmMemBean().getStuId());
    }

    private void request(String userId){
        HttpGetData httpGetData = new HttpGetData(this);
        HashMap<String,String> map = new HashMap<>();
        map.put("ClassType", "BindPKHistory");
        map.put("Uid", userId);

        httpGetData.getData(map, new HttpGetData.GetResponseListener() {
            @Override
            public void getObject(Object result) {
                PKRecordResult pkRecordResult = (PKRecordResult) result;

                // A null result or a missing or empty Ds leaves the ListView without an adapter
                // and shows no message, so the user just sees an empty list.
                if (pkRecordResult != null && pkRecordResult.getDs() != null &&  pkRecordResult.getDs().size() >0) {
                    list = pkRecordResult.getDs();
                    listView.setAdapter(new PKRecordAdapter(PKRecordActivity.this,list));
                }
            }

            @Override
            public void getError(String error) {
                ShowToast.showToast(PKRecordActivity.this,error);
            }

            @Override
            public void getArrayList(ArrayList<?> result) {

            }
        },PKRecordResult.class,true);
    }

    @Override
    public void onClick(View v) {
        // Taps that MultipleClicksUtil judges too close to the previous one are dropped entirely,
        // including the base class handling.
        if (!MultipleClicksUtil.isFastDoubleClick()) {
            super.onClick(v);
            if (v == head_back) {
                finish();
            }
        }
    }
}
