/*
 * Fragment counterpart of ActivitySupport, with the same progress helpers and jump overloads. Here
 * intents are built from and started on the host activity, and isFinish closes that host activity
 * rather than the fragment. The empty onClick and onItemClick let subclasses register this
 * fragment as a listener and override only what they need.
 */
package com.wh.bdsd.quickscore.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.wh.bdsd.quickscore.util.ConnectDialog;

public class FragmentBase extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/** 传递参数的key */
	protected static final String KEY = "activity_num";
	protected static final String KEY_STR = "activity_str";

	protected void showProgress() {

		ConnectDialog.showDialog(getActivity());
	}

	protected void dismissProgress() {

		if (ConnectDialog.dialog != null) {
			ConnectDialog.dialog.dismiss();
		}
	}

	protected boolean isProgressDialogShow() {

		return ConnectDialog.dialog.isShowing();
	}

	protected void jump(Class<?> name, Bundle bundle, boolean isFinish) {

		Intent intent = new Intent(getActivity(), name);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// getActivity() must be non-null here, so jumps work only while the fragment is attached.
		getActivity().startActivity(intent);
		if (isFinish) {
			getActivity().finish();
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
	 * As in ActivitySupport, a missing value becomes KEY_STR mapped to an empty string.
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

}
