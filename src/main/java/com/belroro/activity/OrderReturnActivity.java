/*
 * Lets the user request a refund for the mall order passed in the "order" extra. initData adds one
 * checkable row for each goods item whose refund_state is 0 and stores its CheckBox in boxes,
 * tagged with its Order_Goods; getChecked and showTotal read the selection back through those
 * tags. Checking a box unchecks the others unless select-all is running. The submit button maps
 * the selection to refund type 1 (all rows) or type 2 (one row) for update_order_refund, and a
 * successful request returns RESULT_OK.
 */
package com.belroro.activity;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belroro.R;
import com.belroro.data.UserData;
import com.belroro.entry.Order;
import com.belroro.entry.Order_Goods;
import com.belroro.request.HttpRequest;
import com.belroro.utils.BitmapManager;
import com.belroro.utils.MyMath;
import com.belroro.utils.SysTool;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 商城订单申请退款：退整个订单（type 1）或其中一件商品（type 2），填写退款原因。
 * 成功后 RESULT_OK 返回。
 */
public class OrderReturnActivity extends BaseActivity implements View.OnClickListener {
	private static final String GOODS_IMG_URL = "http://shop.example/Public/Uploads/";
	private LinearLayout rootView;
	private TextView return_order_total_price;// 合计
	private EditText et_cause;// 退款原因
	private Order order;
	/** 每行的选择按钮 */
	private ArrayList<CheckBox> boxes = new ArrayList<CheckBox>();
	/** 全选时不做单选处理 */
	private boolean isSelectAll = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_return);
		setTitle("申请退款", R.drawable.ic_back_white, 0, this);
		rootView = (LinearLayout) findViewById(R.id.ll_order_return_rootview);
		return_order_total_price = (TextView) findViewById(R.id.return_order_total_price);
		et_cause = (EditText) findViewById(R.id.et_cause);
		findViewById(R.id.order_return_select).setOnClickListener(this);
		findViewById(R.id.order_return_bt).setOnClickListener(this);
		// order must be present in the intent, because initData dereferences it right away.
		order = (Order) getIntent().getSerializableExtra("order");
		initData();
	}

	/** 未退款的商品，每件一行 */
	private void initData() {
		BitmapManager bitmapManager = BitmapManager.getInstance();
		ArrayList<Order_Goods> list = order.getOrder_Goods();
		for (int i = 0; i < list.size(); i++) {
			Order_Goods goods = list.get(i);
			// Items already in any refund state get no row, so boxes can be shorter than the
			// order's goods list; the later totals and checks compare against boxes, not the full
			// list.
			if (goods.getRefund_state() != 0) {
				continue;
			}
			// Inflating with attachToRoot false applies rootView's layout params without
			// attaching; addView at the end of the loop attaches the row.
			View view = getLayoutInflater().inflate(R.layout.order_return_item, rootView, false);
			CheckBox box = (CheckBox) view.findViewById(R.id.order_return_checkbox);
			box.setTag(goods);
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// While select-all checks every box this listener returns early; without the
					// flag each setChecked(true) would uncheck the previous boxes and only the
					// last would stay checked.
					if (isSelectAll) {
						return;
					}
					// 单选：选中一件时取消其他
					if (isChecked) {
						for (int j = 0; j < boxes.size(); j++) {
							if (boxes.get(j) != buttonView) {
								// Unchecking a box that was checked re-enters this listener with
								// isChecked false, which skips the loop but recomputes the total.
								boxes.get(j).setChecked(false);
							}
						}
					}
					showTotal();
				}
			});
			boxes.add(box);
			bitmapManager.loadBitmap(GOODS_IMG_URL + goods.getGoods_img(),
					(ImageView) view.findViewById(R.id.order_return_img));
			((TextView) view.findViewById(R.id.order_return_name)).setText(goods.getGoods_name());
			((TextView) view.findViewById(R.id.order_return_msg)).setText(goods.getGoods_stock_name());
			// Every row here is un-refunded, so the per-row state label is hidden but keeps its
			// space.
			view.findViewById(R.id.order_return_state).setVisibility(View.INVISIBLE);
			((TextView) view.findViewById(R.id.order_return_price)).setText("￥" + goods.getSales_price());
			((TextView) view.findViewById(R.id.order_return_num)).setText("x" + goods.getSales_number());
			rootView.addView(view);
		}
		// Run once after all rows exist, so the total line starts at zero when nothing is checked.
		showTotal();
	}

	/** 选中的行 */
	private ArrayList<Order_Goods> getChecked() {
		ArrayList<Order_Goods> checked = new ArrayList<Order_Goods>();
		for (int i = 0; i < boxes.size(); i++) {
			if (boxes.get(i).isChecked()) {
				checked.add((Order_Goods) boxes.get(i).getTag());
			}
		}
		return checked;
	}

	/** 合计：全部退款为订单金额减红包，否则为选中商品的实付金额 */
	private void showTotal() {
		ArrayList<Order_Goods> checked = getChecked();
		double total = 0;
		// The size() > 0 guard keeps an order with no refundable rows (0 == 0) from showing the
		// whole order amount.
		if (checked.size() > 0 && checked.size() == boxes.size()) {
			// Whole-order case: the order total minus the red packet through MyMath.sub, e.g.
			// "100" and "10" give 90; an empty red_packet counts as 0.
			double red_packet = TextUtils.isEmpty(order.getRed_packet()) ? 0 : Double.valueOf(order.getRed_packet());
			total = MyMath.sub(Double.valueOf(order.getOrder_total_money()), red_packet);
		} else {
			// Partial selection sums the fact_pay_money of every checked item.
			for (int i = 0; i < checked.size(); i++) {
				total = MyMath.add(total, checked.get(i).getFact_pay_money());
			}
		}
		return_order_total_price.setText("合计：￥" + MyMath.round(total, 2));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.order_return_select:// 全选
			// The flag is raised around the loop so each box's listener skips both the
			// single-select logic and showTotal; the total is then computed once after all boxes
			// are checked.
			isSelectAll = true;
			for (int i = 0; i < boxes.size(); i++) {
				boxes.get(i).setChecked(true);
			}
			isSelectAll = false;
			showTotal();
			break;
		case R.id.order_return_bt:// 申请退款
			String cause = et_cause.getText().toString().trim();
			// An empty reason falls back to a default reason string.
			if ("".equals(cause)) {
				cause = "退货";
			}
			ArrayList<Order_Goods> checked = getChecked();
			// boxes is empty when every item is already in refund; checked equal to boxes covers
			// every refundable row and is sent as type 1 with no order_goods_id.
			if (boxes.size() == 0) {
				showToast("没有可以退款的商品");
			} else if (checked.size() == boxes.size()) {
				update_order_refund(1, null, cause);
			} else if (checked.size() == 1) {
				update_order_refund(2, checked.get(0), cause);
			} else if (checked.size() == 0) {
				showToast("请选择要退款的商品");
			} else {
				showToast("请选择全部商品或其中一件");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 申请退款
	 * 
	 * @param type
	 *            1 整个订单，2 一件商品
	 * @param goods
	 *            type 2 时退款的商品
	 */
	private void update_order_refund(final int type, final Order_Goods goods, final String cause) {
		if (!SysTool.isNetworkAvailable()) {
			showNetworkException(false);
			return;
		}
		new AsyncTask<Object, String, JSONObject>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog2("退款...");
			}

			@Override
			protected JSONObject doInBackground(Object... params) {
				ContentValues values = new ContentValues();
				values.put("belroro_id", UserData.getInstance().getBelroro_id());
				values.put("order_id", order.getOrder_id() + "");
				// order_goods_id is added only for type 2; for type 1 goods is null and is not
				// read.
				if (type == 2) {
					values.put("order_goods_id", goods.getOrder_goods_id() + "");
				}
				values.put("type", type + "");
				values.put("apply_refund_cause", cause);
				return HttpRequest.requestAction2("update_order_refund", values);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				dismissProgressDialog();
				if (result == null) {
					showToast("网络连接失败");
					return;
				}
				// optInt with default 1 also treats a non-numeric error as failure.
				int error = result.isNull("error") ? 1 : result.optInt("error", 1);
				if (error == 0) {
					showToast("退款请求成功，请等待商家退款操作!");
					// RESULT_OK is set before finish so the starting activity receives it.
					setResult(RESULT_OK);
					finish();
				} else {
					showToast(result.isNull("msg") ? "退款申请失败" : result.optString("msg"));
				}
			}
		}.execute();
	}
}
