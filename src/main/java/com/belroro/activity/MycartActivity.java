/*
 * Shows the user's shopping cart grouped by shop, lets them pick goods from one shop at a time,
 * change quantities or delete rows, and passes the picked goods on to the order screen.
 * get_shopping_cart posts a request in the background: type 5 loads the cart and builds one group
 * view per distinct shop id, with getgoods adding a row per item, after which isCheck wires the
 * checkboxes, edit toggle and quantity and delete buttons. Types 3 and 4 send a quantity change or
 * a delete and rerun settlement on success. settlement walks listMycartview, the shared list of
 * groups and rows, to rebuild selectedGoods and the total price that the settlement bar hands on.
 */
package com.belroro.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belroro.R;
import com.belroro.data.UserData;
import com.belroro.entry.Mycartview;
import com.belroro.entry.Mycartviewitem;
import com.belroro.entry.Order_Goods;
import com.belroro.entry.Shopping;
import com.belroro.request.HttpRequest;
import com.belroro.utils.BitmapManager;
import com.belroro.utils.SysTool;
import com.belroro.widget.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车页面
 */

public class MycartActivity extends BaseActivity implements View.OnClickListener {

	
	/**
	 * Shared loader fetched in onCreate; getgoods uses it to put each goods image into its row.
	 */
	private BitmapManager bmpManager;
	/**
	 * Looked up again on each reply in onPostExecute; holds one inflated group view per shop.
	 */
	private LinearLayout cartLayout;
	private TextView tv_cart_goods_price;
	/**
	 * Sum of price times quantity over checked rows, recomputed from zero by each settlement call.
	 */
	private Double All_goods_price;
	/**
	 * Checked rows as Order_Goods, rebuilt by settlement and sent to the order screen.
	 */
	ArrayList<Order_Goods> selectedGoods;

	/**
	 * 存放局部购物车数据
	 */
	private ArrayList<Mycartview> listMycartview = new ArrayList<Mycartview>();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitymycart);
		setTitle("我的购物车", R.drawable.ic_back_white, 0, this);

		bmpManager = BitmapManager.getInstance();
		tv_cart_goods_price = (TextView) findViewById(R.id.tv_cart_goods_price);
		// The settlement bar routes through onClick. The first load below is a type-5 request with
		// shop_id "1", the value that makes the reply clear cartLayout and then wire the listeners
		// through isCheck.
		findViewById(R.id.settlementLayout).setOnClickListener(this);
		//获取购物车数据

		get_shopping_cart(5, "0", "1", 0);
	}

	/**
	 * Handles iv_title_left, which closes the screen, and the settlement bar; other ids pass
	 * through the switch with no effect.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.settlementLayout:
			// selectedGoods stays null until settlement() has run at least once. It is empty when
			// nothing is checked, and in that case only the prompt dialog appears.
			if (selectedGoods != null && selectedGoods.size() > 0) {
				Intent it = new Intent(MycartActivity.this,
						MerchantsSubmitOrdersActivity.class);

				// ArrayList is Serializable, so the whole list goes as one extra under "list".
				it.putExtra("list", selectedGoods);
				startActivity(it);
			} else {
				final CustomDialog dialog = new CustomDialog(this);
				dialog.setCancelable(true);
				dialog.setTitle("购物车！");
				dialog.setMessage("请选择商品");
				dialog.setCancelButton(R.string.com_cancel);
				dialog.setOtherButtons(new String[] { "确定" });
				// The listener ignores which button was pressed.
				dialog.setListener(new CustomDialog.ActionListener() {
					@Override
					public void onClick(CustomDialog dialog, int buttonIndex) {
					}
				});
				dialog.show();
			}
			break;
		}
	}

	// 加载购物车列表数据
	public void get_shopping_cart(final int type, final String cart_id, final String shop_id,
			final int goods_number) {
		// Without a network nothing is sent and no message is shown; the method returns at once.
		if (SysTool.isNetworkAvailable()) {
			// The request runs off the UI thread in doInBackground; views are touched only in
			// onPreExecute and onPostExecute, which run on the UI thread.
			new AsyncTask<Object, String, JSONObject>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					showProgressDialog2("获取购物车数据");
				}

				@Override
				protected JSONObject doInBackground(Object... params) {
					HashMap<String, String> values = new HashMap<String, String>();

					values.put("belroro_id", UserData.getInstance().getBelroro_id());
					values.put("type", "" + type);
					values.put("shop_id", shop_id);

					// Type 4 sends cart_id. Type 3 sends cart_id and goods_number. Type 5 sends
					// only belroro_id, type and shop_id.
					if (type == 4) {
						values.put("cart_id", cart_id);
					}
					if (type == 3) {
						values.put("cart_id", cart_id);
						values.put("goods_number", "" + goods_number);
					}
					// Whatever clientPost returns becomes the result handed to onPostExecute; a
					// null result is ignored there.
					return HttpRequest.clientPost("get_shopping_cart", values);
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					super.onPostExecute(result);
					dismissProgressDialog();

					if (result != null) {
						// Any exception in this block is caught and dropped, leaving the views
						// built so far in place.
						try {
							int error;
							// A reply without an error field counts as error 1, so only an
							// explicit error of 0 leads to any update.
							if (result.isNull("error")) {
								error = 1;
							} else {
								error = result.getInt("error");
							}

							cartLayout = (LinearLayout) findViewById(R.id.cartLayout);
							if (error == 0) {
								switch (type) {
								// After a delete or quantity change succeeds the total is
								// recomputed; the cart is not reloaded.
								case 4:
									settlement();
									break;
								case 3:
									settlement();
									break;
								case 5:
								
									// 购物车数据
									if(shop_id.equals("1")){
										// Only the first load clears old views. listMycartview is
										// left as it is, so new groups are added after any already
										// in it.
										cartLayout.removeAllViews();
									}
									JSONArray data = result.getJSONArray("data");

									// Collects distinct shop ids; a row with no shop_id counts as
									// shop 0. Example: rows with shop ids 7, 9, 7 give the set {7,
									// 9} and two groups.
									HashSet<Integer> shop_id_set = new HashSet<Integer>();

									/** 商铺id **/
									Integer shop_id1 = 0;

									for (int i = 0; i < data.length(); i++) {
										JSONObject object = data.getJSONObject(i);
										shop_id1 = object.isNull("shop_id") ? 0
												: object.getInt("shop_id");
										shop_id_set.add(shop_id1);
									}
									// HashSet defines no order, so groups appear in its iteration
									// order, not in the order of the rows.
									Iterator<Integer> it = shop_id_set.iterator();
									ArrayList<Integer> shop_ids = new ArrayList<Integer>();
									while (it.hasNext()) {
										shop_ids.add(it.next());
									}

									for (int i = 0; i < shop_ids.size(); i++) {
										View view = LayoutInflater.from(MycartActivity.this)
												.inflate(R.layout.mycartitem, null);
										
											Mycartview mycartview = new Mycartview();
											
											
											// 添加父布局到Mycartview中
											mycartview.setView(view);

										ArrayList<Mycartviewitem> velist = new ArrayList<Mycartviewitem>();

										int all_shop_id = shop_ids.get(i);
										mycartview.setShop_id(all_shop_id);
										// This shop-id tag is replaced by the Mycartview itself
										// when isCheck runs.
										view.setTag(all_shop_id);

										listMycartview.add(mycartview);
										// Each group scans every row again, so building takes
										// groups times rows steps; only rows of this shop set the
										// name and add a child row.
										for (int j = 0; j < data.length(); j++) {
											JSONObject object = data
													.getJSONObject(j);

											String shop_name = object
													.isNull("shop_name") ? ""
													: object
															.getString("shop_name");

											int row_shop_id = object
													.isNull("shop_id") ? 0
													: object
															.getInt("shop_id");

											TextView tv_shop_name = (TextView) view
													.findViewById(R.id.shop_name);

											if (all_shop_id == row_shop_id) {
												// 添加商铺名称到父布局上

												tv_shop_name.setText(shop_name);
												// 添加 数据到 子布局
												getgoods(view, object, velist);

											
											}
										}
										// 添加 子布局到 Mycartview中
										mycartview.setList(velist);
										cartLayout.addView(view);
									}
									
									if(shop_id.equals("1")){
										// isCheck wires every group in listMycartview, so it has
										// to run after all groups and rows are built.
										isCheck();
									}
									break;
								}
							}
						} catch (Exception e) {
						}
					}
				}
			}.execute("");
		}
	}

	// 获取当前店铺所有商品数据
	public ArrayList<Mycartviewitem> getgoods(View view, JSONObject object,
			ArrayList<Mycartviewitem> list) throws JSONException {
		// Inflates one goods row, fills it from the JSON row and appends it both to the group's
		// mycartitemLayout and to list, which it returns; the caller keeps its own reference to
		// list.
		View view1 = LayoutInflater.from(this).inflate(
				R.layout.mycartitem1, null);

		LinearLayout mycartitemLayout = (LinearLayout) view
				.findViewById(R.id.mycartitemLayout);

		String cart_id = object.isNull("cart_id") ? "" : object
				.getString("cart_id");
		String shop_id = object.isNull("shop_id") ? "" : object
				.getString("shop_id");
		String goods_id = object.isNull("goods_id") ? ""
				: object.getString("goods_id");
		String goods_stock_id = object.isNull("goods_stock_id") ? ""
				: object.getString("goods_stock_id");
		int goods_number = object.isNull("goods_number") ? 0
				: object.getInt("goods_number");

		String goods_name = object.isNull("goods_name") ? ""
				: object.getString("goods_name");
		String goods_img = object.isNull("goods_img") ? ""
				: object.getString("goods_img");
		
		String goods_stock_name = object.isNull("goods_stock_name") ? ""
				: object.getString("goods_stock_name");
		// Missing numeric fields default to zero, so a row without stock_number shows the stock
		// toast on every increase.
		Double goods_price = object.isNull("goods_price") ? 0.00 : object
				.getDouble("goods_price");
		int stock_number = object.isNull("stock_number") ? 0 : object
				.getInt("stock_number");
		int is_use_red = object.isNull("is_use_red") ? 0 : object
				.getInt("is_use_red");

		String shop_name = object.isNull("shop_name") ? "" : object
				.getString("shop_name");
		String shop_home_img = object.isNull("shop_home_img") ? "" : object
				.getString("shop_home_img");

		final Shopping good = new Shopping(cart_id, shop_id, goods_id, goods_stock_id,  goods_number, goods_name, goods_img,
				goods_stock_name, goods_price, stock_number, is_use_red, shop_name);
		good.setShop_home_img(shop_home_img);
		
		ImageView imageView = (ImageView) view1.findViewById(R.id.imageView);
		// The image address is a fixed prefix followed by goods_img.
		bmpManager.loadBitmap("http://shop.example/Public/Uploads/" + good.getGoods_img(), imageView);

		
		TextView tv_shopping_name = (TextView) view1
				.findViewById(R.id.tv_shopping_name);
		tv_shopping_name.setText(good.getGoods_name());

		TextView tv_shopping_stock_name = (TextView) view1
				.findViewById(R.id.tv_shopping_stock_name);
		tv_shopping_stock_name.setText(good.getGoods_stock_name());

		TextView tv_number = (TextView) view1.findViewById(R.id.tv_number);
		// tv_number shows the quantity in display mode; settlement later reads it back to price
		// the row.
		tv_number.setText(""+good.getGoods_number());
		
		TextView tv_shopping_goods_price = (TextView) view1
				.findViewById(R.id.tv_shopping_goods_price);

		tv_shopping_goods_price.setText("￥" + good.getGoods_price());

		// The row is tagged with its Shopping here; isCheck later replaces the tag with the
		// Mycartviewitem.
		view1.setTag(good);
		mycartitemLayout.addView(view1);

		Mycartviewitem mycartviewitem = new Mycartviewitem();
		
		// 设置 子布局到 mycart中

		
		mycartviewitem.setListitem(view1);
		mycartviewitem.setShopping(good);
		list.add(mycartviewitem);
		return list;

	}

	/** 结算 */
	public void settlement() {

		// Starts from zero and a fresh list on each call, so nothing carries over from an earlier
		// call.
		All_goods_price = 0.00;
		selectedGoods = new ArrayList<Order_Goods>();
		for (int i = 0; i < listMycartview.size(); i++) {

			Mycartview mycartview = listMycartview.get(i);

			ArrayList<Mycartviewitem> mycart1 = mycartview.getList();
			for (int j = 0; j < mycart1.size(); j++) {
				// 得到当前list的item
				Mycartviewitem mycartviewitem = mycart1.get(j);
				// 得到当前list的view
				View view2 = mycartviewitem.getListitem();
				CheckBox checkboxitem = (CheckBox) view2
						.findViewById(R.id.myshopping_checkbox1);

				// 当前item已被选择

				if (checkboxitem.isChecked()) {
					TextView tv_number = (TextView) view2
							.findViewById(R.id.tv_number);

					Order_Goods og = new Order_Goods();
					Shopping shopping = mycartviewitem.getShopping();

					// Ids are held as strings in Shopping and parsed to int here, while the shop
					// id stays a string and is used as the seller id too.
					og.setGoods_id(Integer.valueOf(shopping.getGoods_id()));
					og.setGoods_name(shopping.getGoods_name());
					og.setGoods_img(shopping.getGoods_img());

					og.setShop_id(shopping.getShop_id());
					og.setSeller_id(shopping.getShop_id());
					og.setSeller_name(shopping.getShop_name());

					og.setSeller__number(shopping.getGoods_number()+"");
					og.setSeller__price(shopping.getGoods_price()+"");
					og.setGoods_stock_name(shopping.getGoods_stock_name());

					og.setGoods_stock_id(Integer.valueOf(shopping
							.getGoods_stock_id()));
					
					// tv_number is set to the model quantity before it is read back, so the
					// multiplier is goods_number. Example: price 12.5 and quantity 3 add 37.5; a
					// second checked row at 4.0 times 2 brings the total to 45.5.
					tv_number.setText(shopping.getGoods_number()+"");
					selectedGoods.add(og);
					
					int number = Integer.valueOf(tv_number.getText().toString());
					Double goods_price = shopping.getGoods_price() * number;

					All_goods_price = All_goods_price
							+ goods_price;
				}
			}
		}
		// The total is shown through Double's toString, e.g. ￥45.5, or ￥0.0 when nothing is
		// checked.
		tv_cart_goods_price.setText("￥" + All_goods_price);
	}

	// 对checkbox 父布局和 子布局选项 进行选择
	public void isCheck() {

		// Runs once per group and captures the group's views and row list in the listeners, so
		// rows removed from mycart1 drop out of every later loop.
		for (int i = 0; i < listMycartview.size(); i++) {

			// 得到当前list的item
			final Mycartview mycartview = listMycartview.get(i);

			// 得到当前list的view
			final View view = mycartview.getView();

			// 父item组件
			CheckBox myshopping_checkbox = (CheckBox) view
					.findViewById(R.id.myshopping_checkbox);
			// The group view now carries its Mycartview, which the child and parent checkbox
			// listeners read back.
			view.setTag(mycartview);

			// 当前item的编辑
			final LinearLayout bianjiLayout = (LinearLayout) view
					.findViewById(R.id.bianjiLayout);

			// 当前item的子List
			final LinearLayout mycartitemLayout = (LinearLayout) view
					.findViewById(R.id.mycartitemLayout);

			// The label text is the edit state: "编辑" means display mode, "完成" means edit mode.
			final TextView tv_bianji = (TextView) view
					.findViewById(R.id.tv_bianji);
			// 当前item子List中的item布局
			final ArrayList<Mycartviewitem> mycart1 = mycartview.getList();

			// 编辑
			bianjiLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					for (int j = 0; j < mycart1.size(); j++) {
						// 得到当前list的item
						Mycartviewitem mycartviewitem = mycart1.get(j);
						// 得到当前list的view
						View view2 = mycartviewitem.getListitem();

						LinearLayout numberLinearLayout = (LinearLayout) view2
								.findViewById(R.id.numberLinearLayout);

						LinearLayout LinearLayout1 = (LinearLayout) view2
								.findViewById(R.id.LinearLayout1);

						TextView tv_shopping_stock_name = (TextView) view2
								.findViewById(R.id.tv_shopping_stock_name);

						TextView tv_number = (TextView) view2
								.findViewById(R.id.tv_number);
						TextView tv_numbetx = (TextView) view2
								.findViewById(R.id.tv_numbetx);

					
						// Edit mode shows the quantity controls and the delete area and hides the
						// stock name and number; "完成" reverses this. Rows are switched first and
						// the label after, so both tests read the old state.
						if (tv_bianji.getText().toString().equals("编辑")) {

							numberLinearLayout.setVisibility(View.VISIBLE);
							LinearLayout1.setVisibility(View.VISIBLE);

							tv_shopping_stock_name.setVisibility(View.GONE);
							tv_number.setVisibility(View.GONE);
							tv_numbetx.setVisibility(View.GONE);


						} else if (tv_bianji.getText().toString().equals("完成")) {


							numberLinearLayout.setVisibility(View.GONE);
							LinearLayout1.setVisibility(View.GONE);

							tv_shopping_stock_name.setVisibility(View.VISIBLE);
							tv_number.setVisibility(View.VISIBLE);
							tv_numbetx.setVisibility(View.VISIBLE);
						}
					}
					if (tv_bianji.getText().toString().equals("编辑")) {
						tv_bianji.setText("完成");

					} else if (tv_bianji.getText().toString().equals("完成")) {
						tv_bianji.setText("编辑");

					}
				}

			});
		
			/** 加减 */
			for (int j = 0; j < mycart1.size(); j++) {
				// 得到当前list的item
				final Mycartviewitem mycartviewitem = mycart1.get(j);
				
				// 得到当前list的view
				 View view2 = mycartviewitem.getListitem();

				 final Shopping shopping = mycartviewitem.getShopping();
				// The row view is tagged with its Mycartviewitem, replacing the Shopping tag set
				// in getgoods.
				view2.setTag(mycartviewitem);
				/** 子选择 */
				final CheckBox checkboxitem = (CheckBox) view2
						.findViewById(R.id.myshopping_checkbox1);
				
				
				// 删除
				final LinearLayout LinearLayout1 = (LinearLayout) view2
						.findViewById(R.id.LinearLayout1);

				final TextView myshopping_goods_num = (TextView) view2
						.findViewById(R.id.myshopping_goods_num);

				final TextView tv_number = (TextView) view2
						.findViewById(R.id.tv_number);
				
				// The edit-mode counter starts at the loaded quantity.
				myshopping_goods_num.setText(shopping.getGoods_number()+"");

				// 减少
				view2.findViewById(R.id.myshopping_reduce).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								int num = shopping.getGoods_number();
								// Quantity never goes below 1; at 1 the tap does nothing. Example:
								// 2 becomes 1, both counters show 1 and a type-3 request sends 1.
								if (num > 1) {

									num = num - 1;
									shopping.setGoods_number(num);
									myshopping_goods_num.setText(num+"");
									tv_number.setText(num+"");
									get_shopping_cart(3, shopping.getCart_id(), shopping.getShop_id(), num);
									// settlement runs now with the local quantity and again when
									// the type-3 reply succeeds.
									settlement();
								

								}

							}
						});
				// 添加
				view2.findViewById(R.id.myshopping_increase).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								int num = shopping
										.getGoods_number();
								// The increase is capped at stock_number. The new quantity is
								// saved with a type-3 request.
								if (num < shopping.getStock_number()) {

									num = num + 1;
									shopping.setGoods_number(num);

								
									myshopping_goods_num.setText(num+"");
									tv_number.setText(num+"");
									get_shopping_cart(3, shopping.getCart_id(), shopping.getShop_id(), num);
									settlement();

								} else {
									// Example: with stock_number 5 and quantity 5 the tap only
									// shows this toast.
									Toast.makeText(MycartActivity.this,
											"你选择的数量大于库存", Toast.LENGTH_LONG).show();

								}
							}

						});
				
				// 删除item子布局中 删除布局

				LinearLayout1.setTag(view2);
				// The row view was stored as this area's tag so the dialog can remove it from the
				// group layout.
				LinearLayout1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						final View viewtag = (View) LinearLayout1
								.getTag();
						final CustomDialog dialog = new CustomDialog(
								MycartActivity.this);
						dialog.setCancelable(true);
						dialog.setTitle("提示！");
						dialog.setMessage("确定删除此商品?");
						dialog.setCancelButton(R.string.com_cancel);
						dialog.setOtherButtons(new String[] { "确定" });
						dialog.setListener(new CustomDialog.ActionListener() {
							@Override
							public void onClick(CustomDialog dialog,
									int buttonIndex) {
								// The delete request is sent, and the row is removed at once
								// without waiting for the reply, also from mycart1, so that checking
								// the shop does not check it again. settlement() runs now and again
								// when the type-4 reply succeeds.
								if (buttonIndex == 1) {
									get_shopping_cart(4, shopping.getCart_id(),shopping.getShop_id(), 0);
									checkboxitem.setChecked(false);
									mycartitemLayout.removeView(viewtag);
									mycart1.remove(mycartviewitem);
									settlement();

								}
							}
						});
						dialog.show();
					}
				});
				// 子布局的相应事件
				checkboxitem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checking a child unchecks the parent and every child of each other shop,
						// so a selection never spans two shops. Unchecking a checked parent fires
						// its listener, which unchecks every row, so this row's state is put back
						// afterwards.
						boolean checked = checkboxitem.isChecked();
						for (int k = 0; k < listMycartview.size(); k++) {
							// 得到相应item
							 Mycartview mycartview1 = listMycartview
									.get(k);// list

							// view is the group view captured for this row's shop; its tag gives
							// the shop whose boxes are kept.
							Mycartview mycartview = (Mycartview) view.getTag();

							if (mycartview.getShop_id() != mycartview1
									.getShop_id()) {

								// 父checkbox 取消选择
								CheckBox myshopping_checkbox = (CheckBox) mycartview1
										.getView().findViewById(
												R.id.myshopping_checkbox);
								// When that parent was checked, this call fires its
								// OnCheckedChangeListener, which clears every checkbox, the one
								// just tapped included.
								myshopping_checkbox.setChecked(false);

								// 子项全部取消选择
								ArrayList<Mycartviewitem> mycartviewitems = mycartview1
										.getList();
								for (int f = 0; f < mycartviewitems.size(); f++) {

									
									 Mycartviewitem mycartviewitem = mycartviewitems
											.get(f);

									 CheckBox checkboxitem = (CheckBox) mycartviewitem
											.getListitem().findViewById(
													R.id.myshopping_checkbox1);
									checkboxitem.setChecked(false);
								}

							} else if (mycartview.getShop_id() == mycartview1
									.getShop_id()) {

								// Within the row's own shop the tapped box keeps its state and
								// sibling rows are left as they are.
								if (checkboxitem.isChecked()) {
									checkboxitem.setChecked(true);
								} else {
									checkboxitem.setChecked(false);

								}
							}

						}
						checkboxitem.setChecked(checked);
						// Only user taps reach this listener, since it listens for clicks; the
						// setChecked calls above do not trigger it.
						settlement();

					}
				});
			}

			// 父布局的checkbox 监听事件

			myshopping_checkbox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						// Fires on a user tap and on any setChecked that changes this box.
						// CompoundButton does not fire it again for setChecked calls on the same
						// box made while it runs, so the resets below do not recurse into
						// themselves.
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							/* 取消所以选项 */
							for (int j = 0; j < listMycartview.size(); j++) {
								// 当前子item
								Mycartview mycartview1 = listMycartview.get(j);
								// 子item的父item组件
								CheckBox myc = (CheckBox) mycartview1.getView()
										.findViewById(R.id.myshopping_checkbox);

								// Clearing every group also fires the listener of any other
								// checked parent; this keeps the selection to one shop.
								myc.setChecked(false);

								ArrayList<Mycartviewitem> mycartviewitems = mycartview1
										.getList();
								for (int k = 0; k < mycartviewitems.size(); k++) {
									Mycartviewitem mycartviewitem = mycartviewitems
											.get(k);
									View view2 = mycartviewitem.getListitem();
									CheckBox myshopping_checkbox1 = (CheckBox) view2
											.findViewById(R.id.myshopping_checkbox1);
									myshopping_checkbox1.setChecked(false);
								}

							}

							// The group is read back from the tag set in isCheck.
							Mycartview mycartview1 = (Mycartview) view.getTag();
							CheckBox myshopping_checkbox = (CheckBox) mycartview1
									.getView().findViewById(
											R.id.myshopping_checkbox);

							// Example: checking shop A's box clears all boxes, then checks A's box
							// and each of A's rows; unchecking it leaves every row unchecked.
							if (isChecked) {

								// 父item组件选择
								myshopping_checkbox.setChecked(true);
								ArrayList<Mycartviewitem> mycartviewitems = mycartview1
										.getList();

								// 子items全部选择

								for (int j = 0; j < mycartviewitems.size(); j++) {

									Mycartviewitem mycartviewitem2 = mycartviewitems
											.get(j);

									CheckBox myshopping_checkbox2 = (CheckBox) mycartviewitem2
											.getListitem().findViewById(
													R.id.myshopping_checkbox1);

									myshopping_checkbox2.setChecked(true);

								}
							} else {

								// 父item取消选择
								myshopping_checkbox.setChecked(false);
								ArrayList<Mycartviewitem> mycartviewitems = mycartview1
										.getList();

								// 子items取消选择

								for (int j = 0; j < mycartviewitems.size(); j++) {
									Mycartviewitem mycartviewitem2 = mycartviewitems
											.get(j);
									View view2 = mycartviewitem2.getListitem();
									CheckBox myshopping_checkbox2 = (CheckBox) view2
											.findViewById(R.id.myshopping_checkbox1);

									myshopping_checkbox2.setChecked(false);

								}
							}

							// The total and selectedGoods are rebuilt once the boxes are settled.
							settlement();
						}
					});
		}
	}
}
