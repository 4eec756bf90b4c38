/*
 * Lets the user rate and comment on each item of an order whose item status is 2, then sends all
 * ratings in one request. onCreate reads the serialized Order from the "order" extra and inflates
 * one row per eligible item. Each row is tagged with its Order_Goods and kept in viewlist. Tapping
 * tv_comments runs initData, which builds the evaluate string from those rows, and
 * wx_order_evaluate then posts it from an AsyncTask. When the server replies with error 0, the
 * order id goes back to the caller with RESULT_OK and the screen closes.
 */
package com.belroro.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.belroro.entry.Order;
import com.belroro.entry.Order_Goods;
import com.belroro.request.HttpRequest;
import com.belroro.utils.BitmapManager;
import com.belroro.utils.SysTool;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyOrderCommentsActivity extends BaseActivity implements View.OnClickListener{
	private LayoutInflater mInflater;
	private BitmapManager bmpManager;
	private TextView tv_comments;
	/**
	 * Holds only the rows added to the layout, in order-list order; initData reads each rating and
	 * text back from these views.
	 */
	private ArrayList<View> viewlist = new ArrayList<View>();
	/**
	 * Rebuilt by initData on every tap and read later by the background task.
	 */
	private String evaluate = "";
	Order order;
	ArrayList<Order_Goods> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchants_comments);
		setTitle("发表评价", R.drawable.ic_back_white,0,this);
		order = (Order)getIntent().getSerializableExtra("order");
		mInflater = getLayoutInflater();
		bmpManager = BitmapManager.getInstance();
		tv_comments = (TextView) findViewById(R.id.tv_comments);
		tv_comments.setOnClickListener(this);
		if(order!=null){
			LinearLayout Merchants_comments_Layout = (LinearLayout) findViewById(R.id.Merchants_comments_Layout);
			list = order.getOrder_Goods();
			for(int i=0;i<list.size();i++){
				Order_Goods goods = list.get(i);
				// Items with any other status get no row, so they are left out of evaluate.
				if(goods.getOrder_goods_status()==2){
					View view = mInflater.inflate(R.layout.merchants_comments_item, null);
					// The tag lets initData recover the goods id from the row itself, without
					// indexing back into list.
					view.setTag(goods);
					viewlist.add(view);
					ImageView goods_img = (ImageView)view.findViewById(R.id.goods_img);//商品图片
					bmpManager.loadBitmap("http://app.example/wx3/Public/Uploads/" + goods.getGoods_img(), goods_img);
					
					RatingBar ratingBar = (RatingBar)view.findViewById(R.id.ratingBar);
					// Turning off indicator mode is what lets the user change the stars.
					ratingBar.setIsIndicator(false);
					ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
						
						@Override
						public void onRatingChanged(RatingBar ratingBar, float rating,
								boolean fromUser) {
							ratingBar.setRating(rating);
						}
					});
					
					Merchants_comments_Layout.addView(view);
				}
				
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			this.finish();
			break;
		case R.id.tv_comments:
			initData();
			break;
		default:
			break;
		}
	}
	
	private void initData(){
		// Reset so that a second tap doesn't append to the previous submission.
		evaluate = "";
		if(viewlist.size()>0){
			for(int i=0;i<viewlist.size();i++){
				View view = viewlist.get(i);
				Order_Goods goods = (Order_Goods)view.getTag();
				RatingBar ratingBar = (RatingBar)view.findViewById(R.id.ratingBar);
				EditText editText = (EditText)view.findViewById(R.id.editText);
				// Stripping "^" keeps user text from forming extra separators; for example "a^b"
				// becomes "ab".
				String text = editText.getText().toString().replace("^", "");
				// Every row but the last ends with "^^". For example, goods 5 rated 4.0 with text
				// "good", then goods 7 rated 3.5 with no text, give "5^4.0^good^^7^3.5^".
				if(i<viewlist.size()-1){
					evaluate = evaluate + goods.getGoods_id() + "^" + ratingBar.getRating() + "^" + text.trim() + "^^";
				}
				else if(i==viewlist.size()-1){
					evaluate = evaluate + goods.getGoods_id() + "^" + ratingBar.getRating() + "^" + text.trim();
				}
			}
		}
		// With no rows, evaluate stays empty and the request is still sent.
		wx_order_evaluate();
	}
	
	/**
	 * 提交评价，evaluate 格式：goods_id^rating^content，多个商品之间以 ^^ 分隔
	 */
	private void wx_order_evaluate(){
		// Without a network nothing is sent and no message is shown.
		if(SysTool.isNetworkAvailable()){
			new AsyncTask<Object, String, JSONObject>(){
				@Override
				protected void onPreExecute() {
					showProgressDialog(R.string.net_request);
				}
				@Override
				protected JSONObject doInBackground(Object... params) {
					ContentValues values = new ContentValues();
					if(order!=null){
						values.put("type", 1);
						values.put("belroro_id", UserData.getInstance().getBelroro_id());
						values.put("order_id", order.getOrder_id());
						values.put("evaluate", evaluate);
					}
					return HttpRequest.requestAction2("wx_order_evaluate",values);
				}
				@Override
				protected void onPostExecute(JSONObject result) {
					dismissProgressDialog();
					if (result != null) {
						try {
							int error = 1;
							// A missing "error" key counts as a failure.
							error = result.isNull("error")?1:result.getInt("error");
							if (error == 0) {
								Toast.makeText(MyOrderCommentsActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
								
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								// The order id goes back under the key "msg" for the caller's
								// result handler.
								bundle.putInt("msg", order.getOrder_id());
								intent.putExtras(bundle);
								setResult(RESULT_OK, intent);
								finish();
							} else {
								// Shows the server's message, or an empty toast when it has none.
								String msg = result.isNull("msg")?"":result.getString("msg");
								Toast.makeText(MyOrderCommentsActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
						}
					}
				}
				
			}.execute("");
		}
	}

}
