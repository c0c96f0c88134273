/*
 * Lets the member redeem a recharge card for gold score, with the member's StuId and current
 * GoldScore from MyApplication shown at the top. Once both card fields are filled, submitting
 * starts a two-step exchange: requestExist asks the server about the card and shows the value of a
 * usable card in a confirm dialog. Confirming calls requestTopUp, whose status code picks a result
 * dialog. On success, confirming that dialog calls requestGetUser, which stores a fresh member and
 * updates the shown score. Every dialog is built by tips.
 */
package com.wh.bdsd.quickscore.ui.top_up;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.bean.MemberBean;
import com.wh.bdsd.quickscore.http.HttpGetData;
import com.wh.bdsd.quickscore.ui.base.ActivitySupport;
import com.wh.bdsd.quickscore.util.MultipleClicksUtil;
import com.wh.bdsd.quickscore.util.ShowToast;
import com.wh.bdsd.quickscore.util.VerificationUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class TopUpActivity extends ActivitySupport {

    private TextView score_beats;
    private TextView head_title_name;
    private LinearLayout head_back;
    private TextView name;
    private EditText topup_card_num;
    private EditText topup_card_pwd;
    private Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up);
        initView();
    }

    private void initView() {
        head_title_name = findViewById(R.id.head_title_name);
        head_back = findViewById(R.id.head_back);
        name = findViewById(R.id.name);
        score_beats = findViewById(R.id.score_beats);
        topup_card_num = findViewById(R.id.topup_card_num);
        topup_card_pwd = findViewById(R.id.topup_card_pwd);
        btn_submit = findViewById(R.id.btn_submit);

        head_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // initData writes into the views found just above, so it must run after these lookups.
        initData();
    }

    private void initData() {
        head_title_name.setText("充值中心");
        // requestGetUser shows the new beans after a recharge.
        name.setText(MyApplication.getInstance().getmMemBean().getStuId());
        score_beats.setText(MyApplication.getInstance().getmMemBean().getGoldScore());
    }


    @Override
    public void onClick(View v) {
        // A quick second tap is dropped here, so one burst of taps on submit does not send two
        // card checks.
        if (!MultipleClicksUtil.isFastDoubleClick()) {
            super.onClick(v);
            switch (v.getId()) {
                case R.id.btn_submit:
                    // The field views and their prompts are given in the same order, card number
                    // then password, and requestExist runs only when the validator returns true.
                    if (VerificationUtil.requiredFieldValidator(this, new View[]
                                    {topup_card_num, topup_card_pwd},
                            new String[]{"请输入充值卡号", "请输入充值卡密码"
                            })) {
                        requestExist(topup_card_num.getText().toString(), topup_card_pwd.getText().toString());
                    }
                    break;
                case R.id.head_back:
                    finish();
                    break;

            }
        }
    }


    /**
     * Sends "CardExist" with the card number and password and reads the first element of the reply
     * as a status string. The parameters are final so the callbacks below can reuse them for the
     * recharge request.
     */
    private void requestExist(final String cardId, final String cardPwd) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ClassType", "CardExist");
        map.put("CardID", cardId);
        map.put("CardPwd", cardPwd);
        HttpGetData httpGetData = new HttpGetData(this);
        httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {
            @Override
            public void getObject(Object result) {
                // If the reply arrives as a single object instead of a list, the recharge is sent
                // at once for the current member, with no confirmation dialog.
                requestTopUp(MyApplication.getInstance().getmMemBean().getStuId(), cardId, cardPwd);
            }

            @Override
            public void getError(String error) {
                ShowToast.showToast(TopUpActivity.this, error);
            }

            @Override
            public void getArrayList(ArrayList<?> result) {
                // A null or empty list, or a first element that VerificationUtil.validator
                // rejects, ends in the same retry toast.
                if (result != null && result.size() > 0) {
                    final String res = result.get(0).toString();
                    if (VerificationUtil.validator(res)) {

                        // Shared by the three refusal dialogs. It acts only on BUTTON_POSITIVE, so
                        // the 联系客服 button starts nothing further here.
                        DialogInterface.OnClickListener dialogBtnClick = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        };
                        // Codes are compared after trim. Going by the dialog texts, "0" is an
                        // unknown card, "1" a card already used and "3" a locked card.
                        if (res.trim().equals("0")) {
                            tips("您输入的充值卡不存在，请检查是否输入有误！", dialogBtnClick, true, true);
                        } else if (res.trim().equals("1")) {
                            tips("您输入的充值卡已被使用，请检查是否输入有误！", dialogBtnClick, true, true);
                        } else if (res.trim().equals("3")) {
                            tips("您输入的充值卡已被锁定，请检查是否输入有误！", dialogBtnClick, true, true);
                        } else {
                            // Any other value is taken as the card's amount and shown untrimmed; a
                            // reply of "50", for example, reads 该充值卡将充值50. Only the 充值 button
                            // sends the recharge, and 取消 just closes the dialog.
                            tips("该充值卡将充值" + res + ",如需继续充值，请点击充值！", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            dialog.dismiss();
                                            requestTopUp(MyApplication.getInstance().getmMemBean().getStuId(), cardId, cardPwd);
                                            break;
                                    }
                                }
                            }, false, true);
                        }
                    } else {
                        ShowToast.showToast(TopUpActivity.this, "未获取到数据，请重试！");
                    }
                } else {
                    ShowToast.showToast(TopUpActivity.this, "未获取到数据，请重试！");
                }
            }
        }, String.class, true);
    }


    /**
     * Sends "CardRecharge" for the member with the card number and password and turns the status
     * code in the first reply element into a dialog. A code other than "0" to "3" shows nothing.
     */
    private void requestTopUp(final String useId, final String cardId, final String cardPwd) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ClassType", "CardRecharge");
        map.put("Uid", useId);
        map.put("CardID", cardId);
        map.put("CardPwd", cardPwd);
        HttpGetData httpGetData = new HttpGetData(this);
        httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {
            @Override
            public void getObject(Object result) {

            }

            @Override
            public void getError(String error) {
                ShowToast.showToast(TopUpActivity.this, error);
            }

            @Override
            public void getArrayList(ArrayList<?> result) {
                if (result != null && result.size() > 0) {
                    final String res = result.get(0).toString();
                    if (VerificationUtil.validator(res)) {
                        // The member is reloaded only after the user confirms the code "2" dialog,
                        // so the score on screen changes when that dialog is dismissed, not when
                        // the reply arrives.
                        DialogInterface.OnClickListener dialogBtnClick = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        dialog.dismiss();
                                        if (res.trim().equals("2")) {
                                            requestGetUser(MyApplication.getInstance().getmMemBean().getStuId());
                                        }
                                        break;
                                }
                            }
                        };
                        if (res.trim().equals("0")) {
                            tips("充值卡和你账户类型不一致，已被锁定！", dialogBtnClick, true, true);
                        } else if (res.trim().equals("1")) {
                            tips("充值卡和你账户类型不一致，锁定失败！", dialogBtnClick, true, true);
                        } else if (res.trim().equals("2")) {
                            tips("充值成功", dialogBtnClick, false, false);
                        } else if (res.trim().equals("3")) {
                            // This dialog gets no listener, so its 确定 button only closes it.
                            tips("充值失败，请重试！", null, false, false);
                        }
                    } else {
                        ShowToast.showToast(TopUpActivity.this, "未获取到数据，请重试！");
                    }
                } else {
                    ShowToast.showToast(TopUpActivity.this, "未获取到数据，请重试！");
                }
            }
        }, String.class, true);
    }

    /**
     * Picks the buttons from the two flags. Both true gives 确定 plus 联系客服, both wired to
     * dialogBtnClick. isShowNegative alone gives 充值 plus a 取消 with no listener. isShowNegative
     * false gives a single 确定 whatever isContact is; tips(msg, l, false, true), for example,
     * builds the recharge confirm.
     */
    private AlertDialog.Builder tips(String msg, DialogInterface.OnClickListener dialogBtnClick, boolean isContact, boolean isShowNegative) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);//提示
        dialog.setTitle("温馨提示").setMessage(msg);
        if (isContact && isShowNegative) {
            dialog.setPositiveButton("确定", dialogBtnClick);//设置确定按钮
            dialog.setNegativeButton("联系客服", dialogBtnClick);
        } else {
            if (isShowNegative) {
                dialog.setPositiveButton("充值", dialogBtnClick);//设置确定按钮
                dialog.setNegativeButton("取消", null);
            } else {
                dialog.setPositiveButton("确定", dialogBtnClick);//设置确定按钮
            }
        }
        // The dialog is shown here, and every caller in this class ignores the returned builder.
        dialog.show();

        return dialog;
    }


    /**
     * 更新用户信息
     *
     * @param userId
     */
    private void requestGetUser(final String userId) {
        // Sends "GetUser" and stores the first list element as the member in MyApplication, so
        // later getmMemBean calls return the reloaded bean. An empty reply changes nothing and
        // shows no message.
        HashMap<String, String> map = new HashMap<>();
        map.put("ClassType", "GetUser");
        map.put("Uid", userId);

        HttpGetData httpGetData = new HttpGetData(this);
        httpGetData.getArrayData(map, new HttpGetData.GetResponseListener() {
                    @Override
                    public void getObject(Object result) {

                    }

                    @Override
                    public void getError(String error) {
                        ShowToast.showToast(TopUpActivity.this, error);
                    }

                    @Override
                    public void getArrayList(ArrayList<?> result) {
                        if (result != null && result.size() > 0) {
                            MemberBean bean = (MemberBean) result.get(0);
                            MyApplication.getInstance().setmMemBean(bean);
                            // Only the score text is refreshed; the name line keeps what initData
                            // set.
                            score_beats.setText(bean.getGoldScore());
                        }
                    }
                }
                , MemberBean.class, true);
    }

}
