/*
 * Lists the links for one exam point, identified by the themeId in the intent, in a
 * pull-to-refresh XListView ten per page, and opens LinkDetailActivity for a tapped row. Start-up
 * first makes sure a role is cached in MyApplication, fetching it with a GetRole request when
 * absent, then getLink decides whether the user's bean balance must be checked before the first
 * page is requested. Refresh and load-more reuse request with the shared currPage counter, whose
 * value the response callback reads to choose between replacing and appending rows. Every response
 * ends in onLoad, which stops the list's spinners.
 */
package com.wh.bdsd.quickscore.ui.link;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.bean.LinkBean;
import com.wh.bdsd.quickscore.bean.RoleBean;
import com.wh.bdsd.quickscore.http.HttpGetData;
import com.wh.bdsd.quickscore.ui.adapter.LinkAdapter;
import com.wh.bdsd.quickscore.ui.base.ActivitySupport;
import com.wh.bdsd.quickscore.ui.view.XListView;
import com.wh.bdsd.quickscore.util.MultipleClicksUtil;
import com.wh.bdsd.quickscore.util.ShowToast;
import com.wh.bdsd.quickscore.util.UtilTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class LinkListActivity extends ActivitySupport implements AdapterView.OnItemClickListener, XListView.IXListViewListener{

    private LinearLayout head_back;
    private TextView head_title_name;
    private XListView listView;

    private HttpGetData httpGetData;
    private LinkAdapter adapter;
    /**
     * Zero-based page index sent as PageIndex; it is raised before a load-more, reset on refresh
     * and rolled back when a request fails.
     */
    private int currPage = 0;
    /**
     * Backing list for the adapter; it is null until the first non-empty page arrives.
     */
    private ArrayList<LinkBean> links;
    private String themeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_list);
        initView();
    }

    private void initView() {
        head_back = (LinearLayout) findViewById(R.id.head_back);
        head_title_name = (TextView) findViewById(R.id.head_title_name);
        listView = (XListView) findViewById(R.id.listView);
        head_back.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        head_title_name.setText("考点链接");
        httpGetData = new HttpGetData(this);
        // getExtras() is dereferenced directly, so the launching intent is expected to carry a
        // bundle containing "themeId".
        themeId = getIntent().getExtras().getString("themeId");

        // getLink reads the cached role, so when none is cached the role is fetched first and
        // getLink then runs from that callback.
        if(MyApplication.getInstance().getmRoleBean() == null){
            requestGetRole(MyApplication.getInstance().getmMemBean().getStuId());
        }else{
            getLink();
        }
    }

    private void request(String uid, String themeId, String pageCurr, boolean isDialogShow){
        if(TextUtils.isEmpty(themeId)){
            ShowToast.showToast(this, "题目Id为空", true);
        }
        //请求数据，根据themeId查询Link
        HashMap<String, String> map = new HashMap<>();
        map.put("ClassType", "ExPointLink");
        map.put("UserID", uid);
        map.put("ThemeId", themeId);
        map.put("PageIndex", pageCurr);
        map.put("PageSize", "10");
        httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {
            @Override
            public void getObject(Object object) {

            }

            @Override
            public void getError(String result) {
                ShowToast.showToast(LinkListActivity.this, result);
                //加载更多失败时,下次仍请求这一页
                if(currPage > 0){
                    currPage = currPage - 1;
                }
                onLoad();
            }

            @Override
            public void getArrayList(ArrayList<?> arrayList) {
                // With PageSize 10, a page of 10 rows keeps pull-to-load enabled and a page of,
                // say, 7 disables it; a last page that is exactly full leaves it enabled until the
                // next request comes back empty.
                if(arrayList != null && arrayList.size() > 0){
                    //加载更多或刷新成功后判断是否显示加载更多按钮,因为每页返回10条,所以当返回小于10条时,则视为没有更多数据,则让其不加载看更多按钮
                    if(arrayList.size() < 10){
                        listView.setPullLoadEnable(false);
                    }else{
                        listView.setPullLoadEnable(true);
                    }
                    // After the first page the same list object and adapter are kept and only
                    // notified, so the adapter always keeps pointing at links.
                    if(adapter != null){
                        //刷新时重新加载第一页,清除旧数据
                        if(currPage == 0){
                            links.clear();
                        }
                        links.addAll((ArrayList<LinkBean>)arrayList);
                        adapter.notifyDataSetChanged();
                    }else{
                        // The first non-empty page becomes the backing list itself, and the
                        // adapter is created only here.
                        links = (ArrayList<LinkBean>) arrayList;
                        adapter = new LinkAdapter(LinkListActivity.this, links);
                        listView.setAdapter(adapter);
                    }
                }else {
                    //如果没有数据,需视情况处理, 是直接弹出toast提示没有更多数据 还是不做处理!
                    ShowToast.showToast(LinkListActivity.this, "该考点下没有相应的链接");
                }
                // Reached on both the empty and non-empty paths, so the refresh and load-more
                // indicators stop either way.
                onLoad();
            }
        }, LinkBean.class, isDialogShow);
    }

    private void getLink(){
        // Users whose trimmed role id is one of the two listed values request without a balance
        // check; everyone else must pass judgeBeats(5). This method only checks the balance and
        // shows the notice; it does not change the stored amount.
        if(!MyApplication.getInstance().getmRoleBean().getRoleId().trim().equals("10010")
                && !MyApplication.getInstance().getmRoleBean().getRoleId().trim().equals("10012")){
            if(judgeBeats(5)){
                ShowToast.showToast(LinkListActivity.this, "将扣除5提分豆！");
                request(MyApplication.getInstance().getmMemBean().getStuId(), themeId, String.valueOf(currPage), true);
            }else{
                ShowToast.showToast(LinkListActivity.this, "提分豆不足！请充值！");
            }
        }else{
            request(MyApplication.getInstance().getmMemBean().getStuId(), themeId, String.valueOf(currPage), true);
        }
    }

    /**
     * Parses the member's GoldScore, treating unparsable text as 0, and succeeds only when the
     * balance exceeds score: with score 5 a balance of 6 passes, while 5 and "abc" fail.
     */
    private boolean judgeBeats(int score){
        int beats;
        try{
            beats = Integer.parseInt(MyApplication.getInstance().getmMemBean().getGoldScore());
        }catch (NumberFormatException e){
            e.printStackTrace();
            beats = 0;
        }
        if((beats - score) > 0){
            return true;
        }
        return false;
    }

    private void requestGetRole(String uid){
        HashMap<String, String> map = new HashMap<>();
        map.put("ClassType", "GetRole");
        map.put("Uid", uid);
        httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {
            @Override
            public void getObject(Object object) {

            }

            @Override
            public void getError(String result) {
                ShowToast.showToast(LinkListActivity.this, result);
            }

            @Override
            public void getArrayList(ArrayList<?> arrayList) {
                if(arrayList != null && arrayList.size() > 0){
                    // Only the first returned role is cached globally; an empty result shows
                    // nothing and getLink is never reached.
                    MyApplication.getInstance().setmRoleBean((RoleBean) arrayList.get(0));
                    getLink();
                }
            }
        }, RoleBean.class, true);
    }

    @Override
    public void onClick(View v) {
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(!MultipleClicksUtil.isFastDoubleClick()){
            Bundle bundle = new Bundle();
            // The list position runs one ahead of the data index, so position 1 opens
            // links.get(0).
            bundle.putSerializable("linkBean", links.get(position - 1));
            jump(LinkDetailActivity.class, bundle, false);
        }
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        // Stamps the current time as the list's last-refresh label.
        listView.setRefreshTime(UtilTools.DateToStr(new Date()));
    }

    @Override
    public void onRefresh() {
        currPage = 0;
        request(MyApplication.getInstance().getmMemBean().getStuId(), themeId, String.valueOf(currPage), false);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; getError subtracts it again, so a failed load-more
        // retries the same page.
        currPage= currPage + 1;
        request(MyApplication.getInstance().getmMemBean().getStuId(), themeId, String.valueOf(currPage), false);
    }
}
