/*
 * Builds a refund request for an order passed in the Intent as a serializable MerchantsOrder.
 * initdata lists only goods whose refund state is 0, one row each with a CheckBox tagged with its
 * Order_good. Checking rows keeps a single selection and a running total in totalprice, while the
 * select-all button checks every row and shows the order total less any red packet. The submit
 * button collects the checked rows and calls update_order_refund_all when every row is checked, or
 * update_order_refund for a subset; each posts update_order_refund in the background.
 */
package com.belroro.activity;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belroro.R;
import com.belroro.data.UserData;
import com.belroro.entry.MerchantsOrder;
import com.belroro.entry.Order_good;
import com.belroro.request.HttpRequest;
import com.belroro.utils.BitmapManager;
import com.belroro.utils.MyMath;
import com.belroro.utils.SysTool;
import com.belroro.widget.CustomDialog;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 未退货详情页
 */
public class MerchantsOrderReturn extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout rootView;
	private TextView return_bt;// 退货申请按钮
	private TextView return_order_total_price;// 合计
	private BitmapManager bitmapManager;// 图片下载工具
	private MerchantsOrder order;// 订单实体
	private EditText et_cause;// 申请原因
	/**
	 * Recomputed on each submit: it is true only while every listed row is checked.
	 */
	private boolean isAll;// 全部退款
	/**
	 * Holds the most recently checked box. Select-all sets it to null, so a later single check
	 * does not uncheck the rows that select-all checked.
	 */
	private CheckBox oldBox;// 当前被选中的选择按钮
	/**
	 * Holds the amount shown as 合计. Checking a row adds it and unchecking takes it off, and
	 * select-all recomputes it from the order total.
	 */
	private double totalprice = 0;// 退款价格
	private String state;
	/**
	 * Both flags are true only during the select-all loop, which makes the row listeners return
	 * without touching totalprice. Select-all then sets the total itself and clears both flags.
	 */
	private boolean isorder_return_checkbox = true;
	private boolean isorder_return_checkbox1 = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_return);
		setTitle("订单详情", R.drawable.ic_back_white, 0, this);
		bitmapManager = BitmapManager.getInstance();
		rootView = (LinearLayout) findViewById(R.id.ll_order_return_rootview);
		return_order_total_price = (TextView) findViewById(R.id.return_order_total_price);
		et_cause = (EditText) findViewById(R.id.et_cause);
		findViewById(R.id.order_return_select).setOnClickListener(this);
		return_bt = (TextView) findViewById(R.id.order_return_bt);
		return_bt.setOnClickListener(this);

		// Null when the Intent carries no order. The dialog below then closes the screen whichever
		// button is pressed, and initdata is not run.
		order = (MerchantsOrder) getIntent().getSerializableExtra("order");

		if (order == null) {
			CustomDialog dialog = new CustomDialog(this);
			dialog.setCancelable(false);
			dialog.setTitle("提示！");
			dialog.setMessage("没有取得订单信息!");
			dialog.setCancelButton(R.string.com_cancel);
			dialog.setOtherButtons(new String[] { "确定" });
			dialog.setListener(new CustomDialog.ActionListener() {
				@Override
				public void onClick(CustomDialog dialog, int buttonIndex) {
					if (buttonIndex == 1) {
						finish();
					} else if (buttonIndex == 0) {
						finish();
					}
				}
			});
			dialog.show();
		} else {
			initdata();
		}

	}

	/**
	 * 加载数据
	 */
	private void initdata() {

		// Cleared first so that a second call does not duplicate rows.
		rootView.removeAllViews();
		// 商品列表数据
		final ArrayList<Order_good> list = order.getOrder_goods();

		for (int i = 0; i < list.size(); i++) {

			Order_good order_Goods = list.get(i);
			// Rows whose refund state is not 0 are skipped, so each child of rootView is one
			// refundable item holding the CheckBox that select-all and submit read.
			if (order_Goods.getRefund_state() == 0) {
				View view = getLayoutInflater().inflate(
						R.layout.order_return_item, null);
				CheckBox order_return_checkbox = (CheckBox) view
						.findViewById(R.id.order_return_checkbox);
				order_return_checkbox.setTag(order_Goods);
				order_return_checkbox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {

								Log.e("1111", "11111");
								Order_good order_Goods = (Order_good) buttonView
										.getTag();
								Log.e("1111", "222222");
								if (isorder_return_checkbox
										&& isorder_return_checkbox1) {
									return;
								} else {

									// Worked example of the single-select rule: with row A
									// (fact_pay_money 12.5) checked and a total of 12.5, checking
									// row B first unchecks A. A's own listener runs at once and
									// takes 12.5 off, leaving 0. B's 8 is then added, giving 8.
									if (isChecked) {
										// 如果对象不为空，表示已经有选中的记录
										if (oldBox != null && oldBox != buttonView) {
											oldBox.setChecked(false);
										}

										oldBox = (CheckBox) buttonView;

										// The row is added to the total; a row unchecked above
										// was taken off it by its own listener.
										totalprice = MyMath.round(MyMath.add(totalprice,
												order_Goods.getFact_pay_money()), 2);
									} else {

										// Unchecking takes the row's paid amount off the total.
										// After select-all, unchecking one row subtracts its
										// amount from the order-based total that select-all set.
										totalprice = MyMath.round(
												MyMath.sub(
														totalprice,order_Goods.getFact_pay_money()), 2);
									}
									return_order_total_price.setText("合计：￥" + totalprice);
								}
							}
						});
				ImageView order_return_img = (ImageView) view
						.findViewById(R.id.order_return_img);

				bitmapManager.loadBitmap("http://files.shop.example/wx3/Public/Uploads/"
						+ order_Goods.getGoods_img(), order_return_img);

				TextView order_return_name = (TextView) view
						.findViewById(R.id.order_return_name);
				order_return_name.setText(order_Goods.getGoods_name());

				TextView order_return_msg = (TextView) view
						.findViewById(R.id.order_return_msg);
				order_return_msg.setText(order_Goods.getGoods_stock_name());

				TextView order_return_state = (TextView) view
						.findViewById(R.id.order_return_state);
				order_return_state.setVisibility(View.INVISIBLE);

				TextView order_return_price = (TextView) view
						.findViewById(R.id.order_return_price);
				order_return_price.setText("￥"
						+ order_Goods.getSales_price());

				TextView order_return_num = (TextView) view
						.findViewById(R.id.order_return_num);
				order_return_num
						.setText("x" + order_Goods.getSales_number());

				rootView.addView(view);
			}
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.order_return_select:// 全选按钮

			oldBox = null;// 清空当前被选中的选择按钮
			// 先设置默认值
			totalprice = 0;
			isorder_return_checkbox = true;// 判断点击全选用的
			isorder_return_checkbox1 = true;// 判断点击单选用的
			// setChecked fires each row's listener, which returns early because both flags are
			// true; a row that is already checked does not fire at all.
			for (int i = 0; i < rootView.getChildCount(); i++) {
				View view = rootView.getChildAt(i);
				CheckBox order_return_checkbox = (CheckBox) view
						.findViewById(R.id.order_return_checkbox);
				order_return_checkbox.setChecked(true);// 选中
			}
			// The total comes from the order rather than from summing the rows: order_total_money
			// less red_packet. For example, "100.50" and "10" give 90.5. red_packet must parse as
			// a whole number and order_total_money as a double, or a NumberFormatException ends
			// the click.
			if (order.getRed_packet() == null
					|| "".equals(order.getRed_packet())) {
				totalprice = MyMath.round(Double.valueOf(order
						.getOrder_total_money()), 2);
			} else {
				totalprice = MyMath.round(MyMath.sub(Double
						.valueOf(order.getOrder_total_money()), Integer
						.valueOf(order.getRed_packet())), 2);
			}
			System.out.println("totalprice" + totalprice);
			return_order_total_price.setText("合计：￥"
					+ totalprice);
			// The flags are cleared only after the loop, so later taps on single rows update the
			// total again.
			isorder_return_checkbox = false;
			isorder_return_checkbox1 = false;
			break;
		case R.id.order_return_bt:// 退货申请按钮
			int order_id;

			isAll = true;

			String order_goods_id = "";
			// 判断是否全部选中，获取全部退款或则其中几个的商品 1=全退，2=部分
			Order_good order_Goods = null;
			// isAll stays true only if every row is checked, which includes having no rows at all.
			// order_goods_id lists the checked rows' ids, comma-separated; order_Goods is null when
			// none is checked.
			for (int i = 0; i < rootView.getChildCount(); i++) {
				View view = rootView.getChildAt(i);
				CheckBox order_return_checkbox = (CheckBox) view
						.findViewById(R.id.order_return_checkbox);
				if (order_return_checkbox.isChecked()) {
					order_Goods = (Order_good) order_return_checkbox
							.getTag();
					order_goods_id += (order_goods_id.isEmpty() ? "" : ",") + order_Goods.getOrder_goods_id();

				} else {
					isAll = false;// 没有全部选中
				}

			}

			// 退款原因
			String cause = et_cause.getText().toString().trim();
			// A blank reason falls back to 退货.
			if (cause == null || "".equals(cause)) {
				cause = "退货";
			}

			// 发起退货申请
			if (isAll) {

				if (order != null) {
					order_id = order.getOrder_id();
					update_order_refund_all(order_id, cause);
				}
			} else {// 不是全部退货


				// A partial refund sends every checked item. Nothing is sent when no box is checked.
				if (order != null && order_Goods != null) {
					order_id = order.getOrder_id();
					update_order_refund(order_id, order_goods_id, cause);
				}

			}

			break;
		default:
			break;
		}
	}

	/**
	 * 全部退货申请退款
	 * 
	 * @param order_id
	 *            ：订单id
	 * @param cause
	 *            ：退款原因
	 */
	private void update_order_refund_all(final int order_id,final String cause) {
		// Without a network, only the network notice is shown and no request is made.
		if (!SysTool.isNetworkAvailable()) {
			// 不可用网络
			showNetworkException(false);
		} else {

			// 可用网络
			@SuppressWarnings("rawtypes")
			AsyncTask task = new AsyncTask() {

				@Override
				protected Object doInBackground(Object... params) {
					ContentValues values = new ContentValues();
					values.put("belroro_id", UserData.getInstance().getBelroro_id());
					values.put("order_id", order_id + "");
					// Type 1 asks for the whole order, so no order_goods_id is sent.
					values.put("type", 1 + "");
					values.put("apply_refund_cause", cause);

					return HttpRequest.requestAction2("update_order_refund",
							values);
				}

				@Override
				protected void onPostExecute(Object result) {
					// The progress dialog closes before parsing, so it ends on both success and
					// error.
					dismissProgressDialog();
					try {
						JSONObject jsondata = (JSONObject) result;
						// A missing error field counts as failure. Only 0 shows the success
						// dialog, and either of its buttons finishes the screen.
						int error = jsondata.isNull("error") ? 1 : jsondata
								.getInt("error");

						if(error == 0){
							CustomDialog dialog = new CustomDialog(
									MerchantsOrderReturn.this);
							dialog.setCancelable(true);
							dialog.setTitle("提示！");
							dialog.setMessage("退款请求成功，请等待商家退款操作!");
							dialog.setCancelButton(R.string.com_cancel);
							dialog.setOtherButtons(new String[] { "确定" });
							dialog.setListener(new CustomDialog.ActionListener() {
								@Override
								public void onClick(CustomDialog dialog,
										int buttonIndex) {
									if (buttonIndex == 1) {
										finish();
									} else if (buttonIndex == 0) {
										finish();
									}
								}
							});
							dialog.show();
						}else{
							// On failure, the server's msg (null if absent) is shown, and the
							// dialog's buttons do nothing, so the screen stays open for another
							// try.
							String msg = jsondata.isNull("msg") ? null : jsondata.getString("msg");
							CustomDialog dialog = new CustomDialog(
									MerchantsOrderReturn.this);
							dialog.setCancelable(true);
							dialog.setTitle("提示！");
							dialog.setMessage(msg);
							dialog.setCancelButton(R.string.com_cancel);
							dialog.setOtherButtons(new String[] { "确定" });
							dialog.setListener(new CustomDialog.ActionListener() {
								@Override
								public void onClick(CustomDialog dialog,
										int buttonIndex) {
								}
							});
							dialog.show();
						}
						
					} catch (Exception e) {
						// A failed cast or JSON exception is only printed; no dialog appears.
						e.printStackTrace();
					}

				}

				@Override
				protected void onPreExecute() {
					showProgressDialog2("退款...");
				}

			};
			task.execute();
		}
	}

	/**
	 * 申请退款
	 * 
	 * @param order_id
	 *            ：订单id
	 * @param order_goods_id
	 *            : 商品订单id，多个以逗号分隔
	 * @param cause
	 *            ：退款原因
	 */
	private void update_order_refund(final int order_id,final String order_goods_id,final String cause) {
		// Same flow as update_order_refund_all; the request differs only by order_goods_id and
		// type 2, and the reply is also printed to standard output.
		if (!SysTool.isNetworkAvailable()) {
			// 不可用网络
			showNetworkException(false);
		} else {

			// 可用网络
			@SuppressWarnings("rawtypes")
			AsyncTask task = new AsyncTask() {

				@Override
				protected Object doInBackground(Object... params) {
					ContentValues values = new ContentValues();
					values.put("belroro_id", UserData.getInstance().getBelroro_id());
					values.put("order_id", order_id + "");
					values.put("order_goods_id", order_goods_id + "");
					// With type 2, only the given order_goods_id (one or more, comma-separated) is
					// refunded.
					values.put("type", 2 + "");
					values.put("apply_refund_cause", cause);
					return HttpRequest.requestAction2("update_order_refund",
							values);
				}

				@Override
				protected void onPostExecute(Object result) {
					dismissProgressDialog();
					try {
						JSONObject jsondata = (JSONObject) result;
						int error = jsondata.isNull("error") ? 1 : jsondata
								.getInt("error");
								System.out.println("refund" + jsondata.toString());
						if(error == 0){
							CustomDialog dialog = new CustomDialog(
									MerchantsOrderReturn.this);
							dialog.setCancelable(true);
							dialog.setTitle("提示！");
							dialog.setMessage("退款请求成功，请等待商家退款操作!");
							dialog.setCancelButton(R.string.com_cancel);
							dialog.setOtherButtons(new String[] { "确定" });
							dialog.setListener(new CustomDialog.ActionListener() {
								@Override
								public void onClick(CustomDialog dialog,
										int buttonIndex) {
									if (buttonIndex == 1) {
										finish();
									} else if (buttonIndex == 0) {
										finish();
									}
								}
							});
							dialog.show();
						}else{
							// As in the whole-order request, a failure shows the server's msg in a
							// dialog whose buttons leave the screen open.
							String msg = jsondata.isNull("msg") ? null : jsondata.getString("msg");
							CustomDialog dialog = new CustomDialog(
									MerchantsOrderReturn.this);
							dialog.setCancelable(true);
							dialog.setTitle("提示！");
							dialog.setMessage(msg);
							dialog.setCancelButton(R.string.com_cancel);
							dialog.setOtherButtons(new String[] { "确定" });
							dialog.setListener(new CustomDialog.ActionListener() {
								@Override
								public void onClick(CustomDialog dialog,
										int buttonIndex) {
								}
							});
							dialog.show();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				protected void onPreExecute() {
					showProgressDialog2("退款...");
				}

			};
			task.execute();
		}
	}

}
