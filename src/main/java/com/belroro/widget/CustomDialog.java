/*
 * Builds a dialog without a title bar from values the setters store beforehand. onCreate reads
 * title, message and buttons once, so changing them after the dialog is first created has no
 * effect, while the listener is read at each click. The layout's cancel button is tagged 0, and
 * each extra button is tagged with its 1-based position in otherButtons. A click dismisses the
 * dialog first and then reports the tag as the button index, so otherButtons[i] comes back as i +
 * 1.
 */
package com.belroro.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belroro.R;

/**
 * 提示对话框：标题、内容、取消按钮（序号 0）和其他按钮（序号 1 起）。点任一按钮都会关闭对话框
 */
public class CustomDialog extends Dialog implements View.OnClickListener {
	private String title;
	private String message;
	private int cancelButton;
	private String[] otherButtons = new String[0];
	private ActionListener listener;

	public CustomDialog(Context context) {
		super(context);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setCancelButton(int resId) {
		this.cancelButton = resId;
	}

	public void setOtherButtons(String[] buttons) {
		this.otherButtons = buttons;
	}

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_base);
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		((TextView) findViewById(R.id.dialog_msg)).setText(message);
		Button cancel = (Button) findViewById(R.id.btn_cancel);
		cancel.setTag(0);
		cancel.setOnClickListener(this);
		// Zero means no label resource was set, so the layout's own cancel text stays.
		if (cancelButton != 0) {
			cancel.setText(cancelButton);
		}
		LinearLayout buttons = (LinearLayout) findViewById(R.id.buttonLayout);
		for (int i = 0; i < otherButtons.length; i++) {
			Button button = new Button(getContext());
			button.setText(otherButtons[i]);
			button.setTag(i + 1);
			button.setOnClickListener(this);
			// Width 0 with weight 1 gives each added button an equal share of the row.
			buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (listener != null) {
			listener.onClick(this, (Integer) v.getTag());
		}
	}

	public interface ActionListener {
		void onClick(CustomDialog dialog, int buttonIndex);
	}
}
