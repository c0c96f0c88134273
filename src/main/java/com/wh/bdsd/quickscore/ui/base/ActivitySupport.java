/*
 * Base activity that registers every instance with MyApplication on creation and offers shared
 * helpers. The progress dialog is held in ConnectDialog's static field, and a family of jump
 * overloads all funnel into one method that builds an Intent with optional extras and can finish
 * the caller. Subclasses override onClick, which does nothing here.
 */
package com.wh.bdsd.quickscore.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.util.ConnectDialog;

public class ActivitySupport extends FragmentActivity implements
        View.OnClickListener {
    /** 传递参数的key */
    protected static final String KEY = "activity_num";
    protected static final String KEY_STR = "activity_str";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
    }

    protected void showProgress() {

        ConnectDialog.showDialog(ActivitySupport.this);
    }

    protected void dismissProgress() {

        // The null check lets this run before showProgress has ever created a dialog.
        if (ConnectDialog.dialog != null) {
            ConnectDialog.dialog.dismiss();
        }
    }

    protected boolean isProgressDialogShow() {

        return ConnectDialog.dialog.isShowing();
    }

    protected void jump(Class<?> name, Bundle bundle, boolean isFinish) {

        Intent intent = new Intent(ActivitySupport.this, name);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // finish() runs after startActivity, so the caller closes only once the new activity has
        // been requested.
        if (isFinish) {
            finish();
        }
    }

    protected void jump(Class<?> name, String value, boolean isFinish) {

        Bundle bundle = new Bundle();
        bundle.putString(KEY_STR, value);
        jump(name, bundle, isFinish);
    }

    protected void jump(Class<?> name, int value, boolean isFinish) {

        Bundle bundle = new Bundle();
        bundle.putInt(KEY, value);
        jump(name, bundle, isFinish);
    }

    /**
     * The no-value overloads pass an empty string through the string overload, so the target
     * always gets KEY_STR, set to an empty string.
     */
    protected void jump(Class<?> name, boolean isFinish) {

        jump(name, "", isFinish);
    }

    protected void jump(Class<?> name, String value) {

        jump(name, value, false);
    }

    protected void jump(Class<?> name) {

        jump(name, "", false);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        System.gc();
    }
}
