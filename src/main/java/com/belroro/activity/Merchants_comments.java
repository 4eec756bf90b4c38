/*
 * Lets the user rate and comment on the goods of a finished order, passed in as the "order" extra.
 * onCreate adds one row (a rating bar and a text box) for each goods item whose status is "2", and
 * tags the row's view with that item. A tap on tv_comments reads every row into evaluate and posts
 * it with the order id to wx_order_evaluate. On error 0 the screen returns RESULT_OK with the
 * order id and closes; otherwise it toasts the server message.
 */
package com.belroro.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belroro.R;
import com.belroro.data.UserData;
import com.belroro.entry.MerchantsOrder;
import com.belroro.entry.Order_good;
import com.belroro.request.HttpRequest;
import com.belroro.utils.BitmapManager;
import com.belroro.utils.SysTool;

import java.util.ArrayList;

import org.json.JSONObject;

public class Merchants_comments extends BaseActivity implements View.OnClickListener {
	private LayoutInflater mInflater;
	MerchantsOrder order;
	private BitmapManager bmpManager;
	private TextView tv_comments;
	/**
	 * Rows actually shown, one per goods item with status "2", each tagged with its Order_good;
	 * initData reads ratings and text only from these.
	 */
	private ArrayList<View> viewlist = new ArrayList<View>();
	private String evaluate = "";
	ArrayList<Order_good> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchants_comments);
		setTitle("发表评价", R.drawable.ic_back_white, 0, this);
		order = (MerchantsOrder) getIntent().getSerializableExtra("order");
		mInflater = getLayoutInflater();
		bmpManager = BitmapManager.getInstance();
		tv_comments = (TextView) findViewById(R.id.tv_comments);
		tv_comments.setOnClickListener(this);
		if (order != null) {
			LinearLayout Merchants_comments_Layout = (LinearLayout) findViewById(R.id.Merchants_comments_Layout);
			list = order.getOrder_goods();
			for (int i = 0; i < list.size(); i++) {

				final Order_good goods = list.get(i);
				// Only goods with status "2" get a row; any other goods item is left out of
				// evaluate entirely.
				if (goods.getOrder_goods_status().equals("2")) {

					View view = mInflater.inflate(
							R.layout.merchants_comments_item, null);
					view.setTag(goods);
					viewlist.add(view);
					ImageView goods_img = (ImageView) view
							.findViewById(R.id.goods_img);
					bmpManager.loadBitmap("http://shop.example/Public/Uploads/"
							+ goods.getGoods_img(), goods_img);
					RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
					// setIsIndicator(false) lets the user change the rating; initData reads the
					// value back from the bar when the request is built.
					ratingBar.setIsIndicator(false);
					ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
						
						@Override
						public void onRatingChanged(RatingBar ratingBar, float rating,
								boolean fromUser) {
							ratingBar.setRating(rating);
						}
					});
					// 添加到容器中
					Merchants_comments_Layout.addView(view);
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_title_left:
			finish();
			break;
		case R.id.tv_comments:

			initData();
			break;
		default:
			break;
		}

	}

	/**
	 * Builds evaluate as "goods_id^rating^text" per row, with rows joined by "^^". For example,
	 * goods 7 rated 4.0 with text "好" and goods 9 rated 5.0 with empty text give
	 * "7^4.0^好^^9^5.0^". evaluate is built afresh on each tap, so a retry sends it once.
	 */
	private void initData() {
		evaluate = "";
		if (viewlist.size() > 0) {
			for (int i = 0; i < viewlist.size(); i++) {
				View view = viewlist.get(i);
				Order_good goods = (Order_good) view.getTag();
				RatingBar ratingBar = (RatingBar) view
						.findViewById(R.id.ratingBar);
				EditText editText = (EditText) view
						.findViewById(R.id.editText);
				// Removes ^ from the text, because ^ separates fields and ^^ separates rows in
				// evaluate; stray carets would split a row wrongly.
				String text = editText.getText().toString()
						.replace("^", "");
				if (i < viewlist.size() - 1) {
					evaluate += goods.getGoods_id() + "^"
							+ ratingBar.getRating() + "^" + text.trim() + "^^";
				} else if (i == viewlist.size() - 1) {
					evaluate += goods.getGoods_id() + "^"
							+ ratingBar.getRating() + "^" + text.trim();
				}
			}
		}

		// The request is sent even when no row exists, with evaluate empty.
		wx_order_evaluate();

	}

	// 去评价

	private void wx_order_evaluate() {

		if (SysTool.isNetworkAvailable()) {
			new AsyncTask<Object, String, JSONObject>() {

				@Override
				protected JSONObject doInBackground(Object... params) {
					ContentValues values = new ContentValues();

					// With no order the values stay empty and the request is still sent.
					if (order != null) {

						values.put("type", 1);
						values.put(
								"belroro_id",
								UserData.getInstance().getBelroro_id());
						values.put("order_id", order.getOrder_id());
						values.put("evaluate", evaluate);
						Log.e("evaluate", evaluate);
						Log.e("getOrder_id", order.getOrder_id() + "");

					}
					return HttpRequest.requestAction2(
							"wx_order_evaluate", values);
				}

				@Override
				protected void onPostExecute(JSONObject object) {
					dismissProgressDialog();
					if (object != null) {
						try {
							// 状态码
							int error;
							// A missing error field counts as failure.
							if (object.isNull("error")) {
								error = 1;
							} else {
								error = object.getInt("error");
							}

							if (error == 0) {
								Toast.makeText(Merchants_comments.this,
										"评价成功", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								// The caller receives the order id as an int under key msg,
								// together with RESULT_OK.
								bundle.putInt("msg", order.getOrder_id());
								intent.putExtras(bundle);
								Merchants_comments.this.setResult(RESULT_OK,
										intent);
								Merchants_comments.this.finish();

							} else {
								// Without msg the toast is empty and the screen stays open for
								// another try.
								String msg = object.isNull("msg") ? ""
										: object.getString("msg");
								Toast.makeText(Merchants_comments.this, msg,
										Toast.LENGTH_SHORT).show();

							}

						} catch (Exception e) {

						}
					}
				}

				@Override
				protected void onPreExecute() {
					showProgressDialog(R.string.net_request);

				}

			}.execute("");
		}

	}

}
