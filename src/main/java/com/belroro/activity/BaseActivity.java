/*
 * Base for the app's screens. It fills the shared title bar, starts activities, shows short
 * toasts, and owns one reusable progress dialog that is dismissed in onDestroy.
 */
package com.belroro.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belroro.R;

/**
 * 所有界面的基类：标题栏、跳转、提示和进度框
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * One dialog per activity, created on first use and reused with a new message for each later
	 * request.
	 */
	private ProgressDialog progressDialog;

	/** 填写标题栏 include_activity_title：标题、左右图标（0 为不显示）及其点击 */
	public void setTitle(String title, int leftIcon, int rightIcon, View.OnClickListener listener) {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		if (tv_title != null) {
			tv_title.setText(title);
		}
		// Both icons share one listener, so callers tell them apart by view id: iv_title_left or
		// iv_title_right.
		setTitleIcon(R.id.iv_title_left, leftIcon, listener);
		setTitleIcon(R.id.iv_title_right, rightIcon, listener);
	}

	public void setTitle(int title, int leftIcon, int rightIcon, View.OnClickListener listener) {
		setTitle(getString(title), leftIcon, rightIcon, listener);
	}

	private void setTitleIcon(int id, int icon, View.OnClickListener listener) {
		ImageView view = (ImageView) findViewById(id);
		if (view == null) {
			return;
		}
		// INVISIBLE rather than GONE keeps the icon's space, so the title does not shift.
		if (icon == 0) {
			view.setVisibility(View.INVISIBLE);
		} else {
			view.setImageResource(icon);
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(listener);
		}
	}

	public void gotoActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void gotoActivity(Intent intent) {
		startActivity(intent);
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog(int resId) {
		showProgressDialog2(getString(resId));
	}

	public void showProgressDialog2(String msg) {
		// Showing a dialog on a finishing activity can fail because its window is going away, so
		// the call is skipped.
		if (isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			// Cancelable lets the user close the dialog with Back. The background task keeps
			// running and later calls dismissProgressDialog.
			progressDialog.setCancelable(true);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** 网络不可用时提示；finish 为 true 时关闭本界面 */
	public void showNetworkException(boolean finish) {
		showToast("网络连接不可用，请检查网络设置");
		if (finish) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing before destruction keeps the dialog from outliving its window.
		dismissProgressDialog();
		super.onDestroy();
	}
}
