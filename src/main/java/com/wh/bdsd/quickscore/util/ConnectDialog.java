/*
 * Shows a modal loading dialog with a spinning image and a tip text, and builds two other prompt
 * dialogs for callers to show. All three showDialog overloads go through createLoadingDialog and
 * store the result in the shared static dialog field. The message overload swaps the shared
 * dialog_msg for one call and then restores it. The request overload also lets the back key close
 * the dialog and cancel the given Volley request. createAnswerDialog and createTipsDialog return
 * unshown dialogs, so the caller shows and dismisses them.
 */
package com.wh.bdsd.quickscore.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.JsonRequest;
import com.wh.bdsd.quickscore.R;

public class ConnectDialog {

	/**
	 * Holds only the most recently created loading dialog; each showDialog call overwrites it
	 * without dismissing the earlier one, and the back-key path sets it to null.
	 */
	public static  Dialog dialog;
	
	/**
	 * Default tip that createLoadingDialog receives through the overloads that take no message.
	 */
	private static String dialog_msg = "数据加载中…";

	public static void showDialog(Context context,String msg){
		// Rejecting null here keeps dialog_msg from ever being set to null.
		if(msg==null)throw new NullPointerException();
		// 只这一次用自定义提示，之后的对话框仍显示默认提示
		String plain=dialog_msg;
		dialog_msg=msg;
		showDialog(context);
		dialog_msg=plain;
	}
	
	public static void showDialog(Context context) {
		
		// The dialog is built fresh on every call and reads whatever dialog_msg holds at this
		// moment.
		dialog = createLoadingDialog(context, dialog_msg);
		dialog.setCanceledOnTouchOutside(false);// 设置为不能被点击取消
		dialog.show();
	}


	public static void showDialog(final Context context,final JsonRequest<?> request) {

		dialog = createLoadingDialog(context, dialog_msg);
		dialog.setCanceledOnTouchOutside(false);// 设置为不能被点击取消
		// 按返回键时关闭对话框并取消网络请求
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// The null and isShowing checks let only the first back event act, since the
					// dialog is cleared below.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						// Dismissing alone would leave the request running; cancelling it stops
						// its response from being delivered to its listener.
						request.cancel();
						ShowToast.showToast(context, "网络请求被取消");
						// Removing the listener and nulling the field means the key-up event that
						// follows the key-down finds nothing to act on.
						dialog.setOnKeyListener(null);
						dialog=null;
					}
				}
				// Returning false passes the key on, but setCancelable(false) means the default
				// handling will not close the dialog, so this listener is the only way the back
				// key closes it.
				return false;
			}
		});
		dialog.show();
	}

	/**
	 * Precondition: R.layout.loading_dialog must contain dialog_view, img and tipTextView, or the
	 * casts and calls below fail.
	 */
	private static Dialog createLoadingDialog(Context context, String msg) {

		// LayoutInflater用来找res/layout/下的xml布局文件，并且实例化；
		// 获取整个布局的LayoutInflater，然后进一步找TextView及ImageView控件。

		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		// 主布局
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		// 加载图片
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		// 提示信息
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);

		// 加载旋转动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_dialog_anim);
		// 使用ImageView显示旋转动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);// 设置加载信息

		// The custom style sets the dialog's look; the content is the inflated layout set below.
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		// With cancel disabled, the dialog closes only by dismiss: the back-key listener above, or
		// code that reads the static dialog field.
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局

		// Returned unshown; the showDialog overloads set outside-touch behaviour before showing
		// it.
		return loadingDialog;
	}

	/**
	 * 显示答案对话框
	 * */
	public static AlertDialog.Builder createAnswerDialog(Context context, String msg, String positive_str,
			DialogInterface.OnClickListener listener) {

		// Only the message, title and positive button are set; the caller must call show() or
		// create() on the returned builder.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg).setTitle("提示")// 对话框内容以及标题
				.setPositiveButton(positive_str, // 确定按钮
						listener);
		return builder;
	}

	/**
	 * 自定义提示对话框
	 * */
	public static Dialog createTipsDialog(Context context, String msg, String positive_str, String cancel_str,
			View.OnClickListener listener) {

		// LayoutInflater用来找res/layout/下的xml布局文件，并且实例化；
		// 获取整个布局的LayoutInflater，然后进一步找TextView及ImageView控件。
		View v = LayoutInflater.from(context).inflate(R.layout.tips_dialog, null);
		// 主布局
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.ll_tips_dialog);
		// 提示信息
		TextView tv_tips = (TextView) v.findViewById(R.id.tv_tips);
		// 确定按钮
		Button btn_posive = (Button) v.findViewById(R.id.posive);
		// 取消按钮
		Button btn_cancel = (Button) v.findViewById(R.id.cancel);
		// 设置信息
		tv_tips.setText(msg);
		btn_posive.setText(positive_str);
		btn_cancel.setText(cancel_str);
		// Both buttons share one listener, so it must tell them apart by view id (posive or
		// cancel).
		btn_posive.setOnClickListener(listener);
		btn_cancel.setOnClickListener(listener);

		// Drawable alpha runs from 0 to 255, so 50 is about 20% opaque; the layout root must have
		// a background or this call throws.
		v.getBackground().setAlpha(50);

		Dialog dialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		// Back does not close this dialog, so the passed listener is responsible for dismissing
		// it.
		dialog.setCancelable(false);// 不可以用“返回键”取消
		dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局

		return dialog;
	}
}
