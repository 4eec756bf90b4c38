/*
 * Search screen for goods and merchants: a spinner picks the search category, hot keywords fetched
 * from the server fill a grid three to a row, and past queries are listed from one
 * SharedPreferences string. onCreate builds the views, starts the hot-keyword request and loads
 * the history list. A search, started from the search button or a hot keyword, goes through
 * app_sellerunion_search, whose callback saves the typed text to history, hides the hot and
 * history panels, clears old results and fills sousuoLayout with goods two to a row or sellers one
 * to a row. The field type is shared by the spinner listener, hot-keyword clicks and the search
 * button. Emptying the text box brings the panels back.
 */
package com.belroro.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belroro.R;
import com.belroro.adapter.Historical_Adapter;
import com.belroro.adapter.ListPopupWindowAdapter;
import com.belroro.data.UserData;
import com.belroro.entry.Search;
import com.belroro.request.HttpRequest;
import com.belroro.utils.BitmapManager;
import com.belroro.utils.SysTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in the fields below; type holds the category code that the search button
 * sends, "1" for the first spinner entry and "3" for the second.
 */
@SuppressWarnings("deprecation")
public class MerchantsSelect extends BaseActivity implements OnClickListener {

	private ArrayAdapter<String> arr_adapter;
	private Spinner spinner;
	private ListPopupWindow popupWindow;
	private EditText tv_title;
	private LinearLayout Top_search;
	private LinearLayout Search_history;
	private LinearLayout sousuoLayout;
	private ListView listHistory;
	/**
	 * Hot keywords from get_hot_search, stored as goods entries first, then shop, then seller. The
	 * shown code only appends to this list, so each response adds to what is already there.
	 */
	private ArrayList<Search> list = new ArrayList<Search>();
	private LinearLayout LayoutSelect;
	String searchText;
	private Historical_Adapter historical_Adapter;
	/**
	 * Starts at "1" so it matches spinner position 0 before the user touches the spinner.
	 */
	private String type = "1";
	private BitmapManager bmpManager;
	private Button button;
	/**
	 * Spinner labels; their order fixes the position-to-code mapping in onItemSelected.
	 */
	private List<String> strings = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchants_select);
		bmpManager = BitmapManager.getInstance();
		// Filled before init because init builds the spinner adapter from this list.
		strings.add("商品");
		strings.add("商家");

		init();

		// Runs after init because getHistory needs listHistory, which init looks up.
		getHistory();
	}

	@SuppressLint("NewApi")
	private void init() {
		findViewById(R.id.title_left).setOnClickListener(this);

		LayoutSelect = (LinearLayout) findViewById(R.id.LayoutSelect);
		Top_search = (LinearLayout) this.findViewById(R.id.Top_search);
		sousuoLayout = (LinearLayout) this.findViewById(R.id.sousuoLayout);
		this.findViewById(R.id.Layout1).setOnClickListener(this);
		this.findViewById(R.id.cleanHistory).setOnClickListener(this);
		Search_history = (LinearLayout) this.findViewById(R.id.Search_history);
		spinner = (Spinner) this.findViewById(R.id.spinner);
		listHistory = (ListView) this.findViewById(R.id.listHistory1);
		spinner.setSelection(0);
		tv_title = (EditText) this.findViewById(R.id.tv_title);
		tv_title.addTextChangedListener(textWatcher);
		ListPopupWindowAdapter adapter = new ListPopupWindowAdapter(strings, this);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 maps to "1" and position 1 to "3"; any other position leaves type
				// unchanged.
				if (position == 0) {
					type = "1";
				} else if (position == 1) {
					type = "3";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		initData();

	}

	private void initData() {
		get_hot_search();
	}

	/**
	 * 搜索关键词
	 */
	public void get_hot_search() {
		// With no network nothing is requested and the hot-keyword grid stays empty.
		if (SysTool.isNetworkAvailable()) {
			AsyncTask<Object, String, JSONObject> task = new AsyncTask<Object, String, JSONObject>() {

				@Override
				protected JSONObject doInBackground(Object... params) {
					ContentValues values = new ContentValues();
					values.put("belroro_id", UserData.getInstance().getBelroro_id());
					return HttpRequest.requestAction2("get_hot_search", values);
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					dismissProgressDialog();
					if (result != null) {
						try {
							int error;
							// A missing error field counts as failure (1), so only an explicit 0
							// leads to rendering.
							if (result.isNull("error")) {
								error = 1;
							} else {
								error = result.getInt("error");
							}
							if (error == 0) {
								// All three arrays must be present; if any is missing,
								// getJSONArray throws, the empty catch drops the whole response
								// and no keywords appear.
								JSONObject dataArray = result.getJSONObject("data");

								JSONArray goodsArray = dataArray.getJSONArray("goods");
								JSONArray shopArray = dataArray.getJSONArray("shop");
								JSONArray sellerArray = dataArray.getJSONArray("seller");

								for (int i = 0; i < goodsArray.length(); i++) {
									JSONObject goods = goodsArray.getJSONObject(i);
									String search_id;
									// Null or absent fields become empty strings so Search never
									// holds null.
									if (goods.isNull("search_id")) {
										search_id = "";
									} else {
										search_id = goods.getString("search_id");
									}
									String keyword;
									if (goods.isNull("keyword")) {
										keyword = "";
									} else {
										keyword = goods.getString("keyword");
									}
									// This local type shadows the field, so parsing never changes
									// the current search category.
									String type;
									if (goods.isNull("type")) {
										type = "";
									} else {
										type = goods.getString("type");
									}

									Search search = new Search(search_id, keyword, type);
									list.add(search);

								}
								for (int i = 0; i < shopArray.length(); i++) {
									JSONObject shop = shopArray.getJSONObject(i);
									String search_id;
									if (shop.isNull("search_id")) {
										search_id = "";
									} else {
										search_id = shop.getString("search_id");
									}
									String keyword;
									if (shop.isNull("keyword")) {
										keyword = "";
									} else {
										keyword = shop.getString("keyword");
									}
									String type;
									if (shop.isNull("type")) {
										type = "";
									} else {
										type = shop.getString("type");
									}

									Search search = new Search(search_id, keyword, type);
									list.add(search);
								}
								for (int i = 0; i < sellerArray.length(); i++) {
									JSONObject seller = sellerArray.getJSONObject(i);
									String search_id;
									if (seller.isNull("search_id")) {
										search_id = "";
									} else {
										search_id = seller.getString("search_id");
									}
									String keyword;
									if (seller.isNull("keyword")) {
										keyword = "";
									} else {
										keyword = seller.getString("keyword");
									}
									String type;
									if (seller.isNull("type")) {
										type = "";
									} else {
										type = seller.getString("type");
									}

									Search search = new Search(search_id, keyword, type);
									list.add(search);
								}

								// Receives the field list, so a repeated call would lay out
								// earlier keywords again.
								shopView(list);

							}

						} catch (Exception e) {

						}
					}
				}

				@Override
				protected void onPreExecute() {
					showProgressDialog2("正在努力加载中");
				}
			};
			// The argument is ignored; doInBackground builds its own request values.
			task.execute("");
		}

	}

	/**
	 * Lays keywords out three per row: an index divisible by 3 inflates a new row, and the next
	 * two indices fill Select2 and Select3 of that same row. For example, 7 keywords give rows
	 * holding 0–2, 3–5 and 6, the last with only Select1 filled.
	 */
	public void shopView(ArrayList<Search> list) {
		View view = null;
		for (int i = 0; i < list.size(); i++) {

			if (i % 3 == 0) {
				view = LayoutInflater.from(this).inflate(R.layout.merchantsselectitem, null);
				TextView Select1 = (TextView) view.findViewById(R.id.Select1);
				Select1.setText(list.get(i).getKeyword());
				Select1.setTag(list.get(i));
				Select1.setVisibility(View.VISIBLE);
				Select1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Types "1" and "3" copy the keyword into the box and move the spinner to
						// match. type is then set directly, so the search uses the keyword's own
						// code even when it is neither "1" nor "3".
						Search search = (Search) Select1.getTag();

						if (search.getType().equals("1")) {
							tv_title.setText(search.getKeyword());
							spinner.setSelection(0, true);
						} else if (search.getType().equals("3")) {
							tv_title.setText(search.getKeyword());
							spinner.setSelection(1, true);
						}
						type = search.getType();
						app_sellerunion_search(type, search.getKeyword());
					}
				});
				LayoutSelect.addView(view);
			} else if (view != null && i % 3 == 1) {
				TextView Select2 = (TextView) view.findViewById(R.id.Select2);
				Select2.setText(list.get(i).getKeyword());
				Select2.setTag(list.get(i));
				Select2.setVisibility(View.VISIBLE);
				Select2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Search search = (Search) Select2.getTag();

						if (search.getType().equals("1")) {
							tv_title.setText(search.getKeyword());
							spinner.setSelection(0, true);
						} else if (search.getType().equals("3")) {
							tv_title.setText(search.getKeyword());
							spinner.setSelection(1, true);
						}
						type = search.getType();
						app_sellerunion_search(type, search.getKeyword());
					}
				});

			} else if (view != null && i % 3 == 2) {
				TextView Select3 = (TextView) view.findViewById(R.id.Select3);
				Select3.setText(list.get(i).getKeyword());
				Select3.setTag(list.get(i));
				Select3.setVisibility(View.VISIBLE);
				Select3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Search search = (Search) Select3.getTag();

						if (search.getType().equals("1")) {
							tv_title.setText(search.getKeyword());
							spinner.setSelection(0, true);
						} else if (search.getType().equals("3")) {
							tv_title.setText(search.getKeyword());
							spinner.setSelection(1, true);
						}
						type = search.getType();

						app_sellerunion_search(type, search.getKeyword());
					}
				});
			}

		}

	}

	/**
	 * The final parameters shadow the field type, so the callback branches on the value passed in,
	 * not on later spinner changes.
	 */
	public void app_sellerunion_search(final String type, final String keyword) {

		if (SysTool.isNetworkAvailable()) {
			AsyncTask<Object, String, JSONObject> task = new AsyncTask<Object, String, JSONObject>() {

				@Override
				protected JSONObject doInBackground(Object... params) {

					ContentValues values = new ContentValues();
					values.put("belroro_id", UserData.getInstance().getBelroro_id());
					values.put("type", type);
					values.put("keyword", keyword);

					return HttpRequest.requestAction2("app_sellerunion_search", values);
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					dismissProgressDialog();
					// save reads the text box, not the keyword parameter, so history records
					// whatever the box holds when the response arrives.
					save();
					getHistory();
					// These resets run before the result is checked, so a null or failed response
					// still leaves the panels hidden and the result area empty.
					Top_search.setVisibility(View.GONE);
					Search_history.setVisibility(View.GONE);
					sousuoLayout.removeAllViews();

					// peekDecorView can return null before the window's decor view exists; the
					// keyboard is hidden only when it exists.
					View view = MerchantsSelect.this.getWindow().peekDecorView();
					if (view != null) {
						InputMethodManager inputManager = (InputMethodManager) MerchantsSelect.this
								.getSystemService(MerchantsSelect.this.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}

					if (result != null) {
						try {
							int error;
							if (result.isNull("error")) {
								error = 1;
							} else {
								error = result.getInt("error");
							}
							if (error == 0) {
								// 搜索商家
								if (type.equals("3")) {

									getSearch(result);
								} else if (type.equals("1")) {
									getGoods(result);
								}
							}

						} catch (Exception e) {

						}
					}
				}

				@Override
				protected void onPreExecute() {
					showProgressDialog2("加载中");
				}
			};
			task.execute("");

		}

	}


	/**
	 * Parses the goods array and adds rows to sousuoLayout; a missing data array or a bad element
	 * throws JSONException to the caller, whose catch discards the rest of the response.
	 */
	public void getGoods(JSONObject result) throws JSONException {
		JSONArray dataArray = result.getJSONArray("data");
		View shop_surprice_item = null;
		for (int i = 0; i < dataArray.length(); i++) {
			JSONObject data = dataArray.getJSONObject(i);
			String goods_id;
			if (data.isNull("goods_id")) {
				goods_id = "";
			} else {
				goods_id = data.getString("goods_id");
			}
			String goods_name;
			if (data.isNull("goods_name")) {
				goods_name = "";
			} else {
				goods_name = data.getString("goods_name");
			}
			String shop_price;
			if (data.isNull("shop_price")) {
				shop_price = "";
			} else {
				shop_price = data.getString("shop_price");
			}
			String market_price;
			if (data.isNull("market_price")) {
				market_price = "";
			} else {
				market_price = data.getString("market_price");
			}
			String goods_home_img;
			if (data.isNull("goods_home_img")) {
				goods_home_img = "";
			} else {
				goods_home_img = data.getString("goods_home_img");
			}
			String shop_id;
			if (data.isNull("shop_id")) {
				shop_id = "";
			} else {
				shop_id = data.getString("shop_id");
			}

			// two goods per row: even index starts a new row
			if (i % 2 == 0) {

				// Each even index starts a row whose right slot the next index fills; 5 goods give
				// 3 rows, the third with only item1 filled.
				shop_surprice_item = LayoutInflater.from(this).inflate(R.layout.merchants_goods, null);
				final View item1 = shop_surprice_item.findViewById(R.id.item1);
				item1.setVisibility(View.VISIBLE);
				item1.setTag(goods_id);
				TextView price1 = (TextView) shop_surprice_item.findViewById(R.id.price1);
				TextView msg1 = (TextView) shop_surprice_item.findViewById(R.id.msg1);
				price1.setText(goods_name);
				// The text under the name is shop_price prefixed with the yuan sign, as on the other
				// union goods grids.
				msg1.setText("￥" + shop_price);
				ImageView img1 = (ImageView) shop_surprice_item.findViewById(R.id.img1);
				// The image address is the fixed upload base plus the file name, so an empty
				// goods_home_img requests the base alone.
				bmpManager.loadBitmap("http://media.example/Public/Uploads/" + goods_home_img, img1);

				sousuoLayout.addView(shop_surprice_item);

				item1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The goods id comes from the view tag set above and is passed to
						// MerchantsGoodActivity under "goods_id".
						String goods_id = (String) item1.getTag();
						Intent intent = new Intent(MerchantsSelect.this, MerchantsGoodActivity.class);
						intent.putExtra("goods_id", goods_id);
						startActivity(intent);
					}
				});
			} else if (i % 2 == 1) {

				// Uses the row inflated at the previous even index, which always exists because
				// index 0 is even.
				final View item2 = shop_surprice_item.findViewById(R.id.item2);
				item2.setVisibility(View.VISIBLE);
				item2.setTag(goods_id);
				TextView price2 = (TextView) shop_surprice_item.findViewById(R.id.price2);
				TextView msg2 = (TextView) shop_surprice_item.findViewById(R.id.msg2);
				price2.setText(goods_name);
				msg2.setText("￥" + shop_price);
				ImageView img2 = (ImageView) shop_surprice_item.findViewById(R.id.img2);
				bmpManager.loadBitmap("http://media.example/Public/Uploads/" + goods_home_img, img2);
				item2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String goods_id = (String) item2.getTag();
						Intent intent = new Intent(MerchantsSelect.this, MerchantsGoodActivity.class);
						intent.putExtra("goods_id", goods_id);
						startActivity(intent);
					}
				});

			} 

		}

	}

	/**
	 * Builds one row per seller in sousuoLayout; missing fields show as empty text, and a missing
	 * data array throws to the caller.
	 */
	public void getSearch(JSONObject result) throws JSONException {

		JSONArray dataArray = result.getJSONArray("data");
		for (int i = 0; i < dataArray.length(); i++) {
			JSONObject data = dataArray.getJSONObject(i);
			String seller_id;
			if (data.isNull("seller_id")) {
				seller_id = "";
			} else {
				seller_id = data.getString("seller_id");
			}
			String seller_name;
			if (data.isNull("seller_name")) {
				seller_name = "";
			} else {
				seller_name = data.getString("seller_name");
			}
			String seller_logo;
			if (data.isNull("seller_logo")) {
				seller_logo = "";
			} else {
				seller_logo = data.getString("seller_logo");
			}
			String address;
			if (data.isNull("address")) {
				address = "";
			} else {
				address = data.getString("address");
			}

			View view = LayoutInflater.from(this).inflate(R.layout.merchants_select_item, null);

			ImageView iv_merchant_pic = (ImageView) view.findViewById(R.id.iv_merchant_pic);
			TextView tv_merchant_name = (TextView) view.findViewById(R.id.tv_merchant_name);
			TextView tv_merchant_area = (TextView) view.findViewById(R.id.tv_merchant_area);

			bmpManager.loadBitmap("http://media.example/Public/Uploads/" + seller_logo, iv_merchant_pic);
			tv_merchant_name.setText(seller_name);
			tv_merchant_area.setText(address);

			sousuoLayout.addView(view);
			// The detail screen receives the seller id under the extra name "ssid".
			view.setTag(seller_id);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String seller_id = (String) view.getTag();
					Intent intent = new Intent(MerchantsSelect.this, MerchantDetailActivity.class);
					intent.putExtra("ssid", seller_id);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * History is stored as one comma-terminated string, e.g. "shoes,tea,". The text box is
	 * appended only when old_text does not already hold it as a whole entry.
	 */
	public void save() {// 保存

		// Example: with old_text "shoes,tea," and text "tea", ",shoes,tea," contains ",tea,", so
		// nothing is written. With text "hat" the string becomes "shoes,tea,hat,". The leading
		// comma lets the first entry match as a whole word too.
		String text = tv_title.getText().toString();
		SharedPreferences mysp = getSharedPreferences("search_history1", MODE_PRIVATE);
		String old_text = mysp.getString("history1", "");
		StringBuilder builder = new StringBuilder(old_text);
		builder.append(text + ",");
		if (!("," + old_text).contains("," + text + ",")) {
			SharedPreferences.Editor myeditor = mysp.edit();
			myeditor.putString("history1", builder.toString());
			myeditor.commit();
		}
	}

	/**
	 * Clears every key in the preferences file; the following getHistory then finds no stored
	 * string and shows the default text as the only row.
	 */
	public void cleanHistory() {// 清除历史数据
		SharedPreferences sp = getSharedPreferences("search_history1", MODE_PRIVATE);
		sp.edit().clear().commit();
		Toast.makeText(MerchantsSelect.this, "清除成功", Toast.LENGTH_SHORT).show();
		getHistory();
	}

	public void getHistory() {
		SharedPreferences sp = getSharedPreferences("search_history1", MODE_PRIVATE);
		// When no history is stored, the default message has no comma, so it becomes the single
		// list row.
		String history = sp.getString("history1", "暂时没有搜索记录");
		Log.e("history", history);
		// String.split drops trailing empty strings, so "shoes,tea," yields two entries, not
		// three.
		String[] history_arr = history.split(",");
		Log.e("history_arr", "" + history_arr.length);
		historical_Adapter = new Historical_Adapter(history_arr, this);
		// only the five most recent entries are shown
		if (history_arr.length > 5) {
			String[] newArrays = new String[5];
			// Entries are appended in order, so the tail holds the newest; with 7 entries, indices
			// 2 to 6 are kept.
			System.arraycopy(history_arr, history_arr.length - 5, newArrays, 0, 5);
			historical_Adapter = new Historical_Adapter(newArrays, this);
		}
		if (listHistory != null) {
			listHistory.setAdapter(historical_Adapter);
		}
		// Tapping a history row only fills the text box; the user still has to press search.
		listHistory.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tv_title.setText(
						(String) historical_Adapter.getItem(position));
			}
		});
	}

	/**
	 * Watches the search box so that clearing it returns the screen to its start state.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			searchText = tv_title.getText().toString();
			try {
				// Only an empty box restores the hot-keyword and history panels and drops results;
				// typing other text changes nothing here.
				if (searchText.equals("")) {
					Top_search.setVisibility(View.VISIBLE);
					Search_history.setVisibility(View.VISIBLE);
					sousuoLayout.removeAllViews();
				}
			} catch (Exception e) {

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}



		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	@Override
	public void onClick(View v) {
		// Dispatches the back, search and clear-history controls registered in init.
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;

		case R.id.Layout1: // 点击搜索按钮
			// Empty input shows a toast and sends no request.
			if (TextUtils.isEmpty(tv_title.getText().toString())) {
				Toast.makeText(this, "商品或者店铺不能为空", Toast.LENGTH_LONG).show();
				return;
			} else {
				// Searches with the current type field, last set by the spinner or a hot-keyword
				// click.
				app_sellerunion_search(type, tv_title.getText().toString());
			}
			break;
		case R.id.cleanHistory:
			// Clears stored history and refreshes the list in one step.
			cleanHistory();
			break;

		default:
			break;
		}
	}
}
