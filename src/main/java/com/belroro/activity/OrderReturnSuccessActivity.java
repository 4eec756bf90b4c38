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
	 * refund_state：0 无退款，1 退款中，2 退款完成，3 已提交到第三方；
	 * 退款中时 agree_refund：0 等待审核，1 商家同意，2 商家拒绝（与订单列表一致）
	 */
	private String getState(Order_Goods goods) {
		switch (goods.getRefund_state()) {
		case 1:
			if (goods.getAgree_refund() == 1) {
				return "商家已同意，退款中";
			} else if (goods.getAgree_refund() == 2) {
				return "商家拒绝退款";
			}
			return "退款申请已提交，等待商家审核";
		case 2:
			return "退款完成";
		case 3:
			return "退款已提交到第三方";
		default:
			return "未申请退款";
		}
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
