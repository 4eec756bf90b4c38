/*
 * Shows refund details for the order goods item passed in the "order_goods" extra: name, stock
 * name, paid and refunded amounts, and a status line that getState picks from refund_state and
 * agree_refund.
 */
package com.belroro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belroro.R;
import com.belroro.entry.Order_Goods;

/**
 * 退款详情：一件订单商品的退款状态和金额。
 */
public class OrderReturnSuccessActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_return_success);
		setTitle("退款详情", R.drawable.ic_back_white, 0, this);
		Order_Goods goods = (Order_Goods) getIntent().getSerializableExtra("order_goods");
		((TextView) findViewById(R.id.goods_name)).setText(goods.getGoods_name());
		((TextView) findViewById(R.id.goods_stock_name)).setText(goods.getGoods_stock_name());
		((TextView) findViewById(R.id.state)).setText(getState(goods));
		((TextView) findViewById(R.id.pay_price)).setText("实付金额：￥" + goods.getFact_pay_money());
		((TextView) findViewById(R.id.tv_amount)).setText("退款金额：￥" + goods.getRefund_total_money());
	}

	/**
	 * 订单列表只对这几种状态打开本页：refund_state 1 退款中（agree_refund 0 等待审核，1 商家同意），
	 * 2 退款完成
	 */
	private String getState(Order_Goods goods) {
		// refund_state 2 returns the completed text whatever agree_refund holds; any other state
		// falls through to agree_refund, where 1 reads as merchant-approved and every other value,
		// 0 included, reads as awaiting review.
		if (goods.getRefund_state() == 2) {
			return "退款完成";
		}
		return goods.getAgree_refund() == 1 ? "商家已同意，退款中" : "退款申请已提交，等待商家审核";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		default:
			break;
		}
	}
}
