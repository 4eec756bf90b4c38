/*
 * Manages shipping addresses in one activity that swaps between a list layout and an edit layout
 * with setContentView, with isEdit recording which one is showing. get_user_address fetches the
 * list and loadAddress builds it; tapping a row stores that row as the default and finishes with
 * RESULT_OK. On the edit page, province, city and county are picked in turn through get_area
 * dialogs, each level needing the one above. save_user_address checks the form, posts it, and on
 * success returns to a freshly loaded list. Server replies are JSON objects where an "error" of 0
 * means success and "msg" carries the failure text.
 */
package com.belroro.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belroro.R;
import com.belroro.data.UserData;
import com.belroro.entry.My_Address;
import com.belroro.request.HttpRequest;
import com.belroro.utils.SysTool;
import com.belroro.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收货地址管理：列出用户的收货地址，新增、编辑地址（省市县取自服务器的区域列表）；
 * 点选一条地址即设为默认地址（UserData.get_default_address()），返回 RESULT_OK。
 */
public class AddressManagerActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Looked up again by every showList, because each setContentView replaces the whole view tree.
	 */
	private LinearLayout rootView;
	/** 是否在编辑页 */
	private boolean isEdit = false;
	/** 正在编辑的地址，新增时为 null */
	private JSONObject editAddress;
	/**
	 * Bound only by showEdit. They point at views of the edit layout and are stale while the list
	 * layout is showing.
	 */
	private EditText edit_name, edit_phone, edit_address;
	private TextView tvAddress, tvAddress1, tvAddress2;
	// 选中的省、市、县
	private String provincial_id, provincial, municipality_id, municipality, county_id, county;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showList();
	}

	/** 地址列表页 */
	private void showList() {
		isEdit = false;
		// Replacing the content view throws away the edit page, so the list is reloaded from the
		// server each time it is shown.
		setContentView(R.layout.activity_address_manager);
		setTitle("收货地址", R.drawable.ic_back_white, 0, this);
		rootView = (LinearLayout) findViewById(R.id.ll_address_manager_rootview);
		get_user_address();
	}

	/** 新增（address 为 null）或编辑地址页 */
	private void showEdit(JSONObject address) {
		isEdit = true;
		// Kept so save_user_address can send its address_id and check whether it was the default.
		editAddress = address;
		setContentView(R.layout.activity_address_edit);
		setTitle(address == null ? "新增收货地址" : "编辑收货地址", R.drawable.ic_back_white, 0, this);
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_address = (EditText) findViewById(R.id.edit_address);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvAddress1 = (TextView) findViewById(R.id.tvAddress1);
		tvAddress2 = (TextView) findViewById(R.id.tvAddress2);
		tvAddress.setOnClickListener(this);
		tvAddress1.setOnClickListener(this);
		tvAddress2.setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		// A new address starts with all six area fields null. showArea renders them as the "please
		// choose" prompts, and the checks in onClick treat them as nothing chosen.
		if (address == null) {
			provincial_id = provincial = municipality_id = municipality = county_id = county = null;
		} else {
			edit_name.setText(address.optString("consignee"));
			edit_phone.setText(address.optString("telephone"));
			edit_address.setText(address.optString("address"));
			// Loaded values are non-null strings, so for an existing address the city and county
			// pickers work at once.
			provincial_id = address.optString("provincial_id");
			provincial = address.optString("provincial");
			municipality_id = address.optString("municipality_id");
			municipality = address.optString("municipality");
			county_id = address.optString("county_id");
			county = address.optString("county");
		}
		showArea();
	}

	private void showArea() {
		// A null name shows that level's prompt instead of a place name.
		tvAddress.setText(provincial == null ? "请选择省份" : provincial);
		tvAddress1.setText(municipality == null ? "请选择城市" : municipality);
		tvAddress2.setText(county == null ? "请选择区县" : county);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			onBackPressed();
			break;
		case R.id.add_item:// 新增地址
			showEdit(null);
			break;
		case R.id.tvAddress:// 省
			// Parent id "0" asks the server for the top-level list, the provinces.
			get_area("0", 0);
			break;
		case R.id.tvAddress1:// 市
			// Cities need a chosen province id. chooseArea at level 0 clears city and county, so a
			// new province forces both to be chosen again.
			if (provincial_id == null) {
				showToast("请先选择省份");
			} else {
				get_area(provincial_id, 1);
			}
			break;
		case R.id.tvAddress2:// 县
			if (municipality_id == null) {
				showToast("请先选择城市");
			} else {
				get_area(municipality_id, 2);
			}
			break;
		case R.id.save:
			save_user_address();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// 编辑页返回到列表
		if (isEdit) {
			showList();
		} else {
			finish();
		}
	}

	/** 地址是否为当前默认地址 */
	private boolean isDefault(JSONObject a) {
		// The stored default has no address id, so a row is matched field by field. Name, phone,
		// province id, city name, county name and street must all be equal; with no default
		// stored, nothing matches.
		My_Address d = UserData.getInstance().get_default_address();
		return d != null && a.optString("consignee").equals(d.getName())
				&& a.optString("telephone").equals(d.getPhone())
				&& a.optString("provincial_id").equals(d.getProvincial_id())
				&& a.optString("municipality").equals(d.getMunicipality())
				&& a.optString("county").equals(d.getCounty())
				&& a.optString("address").equals(d.getAddress());
	}

	private void loadAddress(JSONArray data) {
		// Clearing first keeps repeated loads from stacking duplicate rows.
		rootView.removeAllViews();
		for (int i = 0; i < data.length(); i++) {
			JSONObject a = data.optJSONObject(i);
			View view = getLayoutInflater().inflate(R.layout.address_manager_item, rootView, false);
			((TextView) view.findViewById(R.id.address_manager_name)).setText(a.optString("consignee"));
			((TextView) view.findViewById(R.id.address_manager_phone)).setText(a.optString("telephone"));
			((TextView) view.findViewById(R.id.address)).setText(a.optString("provincial")
					+ a.optString("municipality") + a.optString("county") + a.optString("address"));
			view.findViewById(R.id.tv_default).setVisibility(isDefault(a) ? View.VISIBLE : View.GONE);
			View tv_edit = view.findViewById(R.id.tv_edit);
			// The row's JSON rides in the view tag, so each listener reads the address its row was
			// built for.
			tv_edit.setTag(a);
			tv_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showEdit((JSONObject) v.getTag());
				}
			});
			// 点选地址：设为默认并返回
			view.setTag(a);
			// A tap anywhere on the row except the edit button makes that address the default and
			// tells the caller one was picked.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JSONObject a = (JSONObject) v.getTag();
					UserData.getInstance().set_default_address(toMy_Address(a));
					setResult(RESULT_OK);
					finish();
				}
			});
			rootView.addView(view);
		}
		// The add row always goes last, and its click is handled by this activity's onClick.
		View add = getLayoutInflater().inflate(R.layout.address_manager_add_item, rootView, false);
		add.setOnClickListener(this);
		rootView.addView(add);
	}

	/**
	 * The argument order is name, phone, province, city, county, street, then province id.
	 */
	private My_Address toMy_Address(JSONObject a) {
		return new My_Address(a.optString("consignee"), a.optString("telephone"),
				a.optString("provincial"), a.optString("municipality"), a.optString("county"),
				a.optString("address"), a.optString("provincial_id"));
	}

	/** 获取收货地址列表 */
	private void get_user_address() {
		// Without a network only the toast is shown and no request is made.
		if (!SysTool.isNetworkAvailable()) {
			showNetworkException(false);
			return;
		}
		new AsyncTask<Object, String, JSONObject>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog2("获取收货地址...");
			}

			@Override
			protected JSONObject doInBackground(Object... params) {
				ContentValues values = new ContentValues();
				values.put("belroro_id", UserData.getInstance().getBelroro_id());
				return HttpRequest.requestAction2("get_user_address", values);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				dismissProgressDialog();
				if (result == null) {
					showToast("网络连接失败");
					return;
				}
				// A missing or null "error" counts as 1, and optInt's default of 1 also turns a
				// non-numeric value into a failure. Only an explicit 0 loads the list.
				int error = result.isNull("error") ? 1 : result.optInt("error", 1);
				if (error == 0) {
					JSONArray data = result.optJSONArray("data");
					// A success with no "data" array still shows an empty list with the add row.
					loadAddress(data == null ? new JSONArray() : data);
				} else {
					showToast(result.isNull("msg") ? "获取收货地址失败" : result.optString("msg"));
				}
			}
		}.execute();
	}

	/**
	 * 获取区域列表，parent_id 为 0 时是省份
	 * 
	 * @param level
	 *            0 省，1 市，2 县
	 */
	private void get_area(final String parent_id, final int level) {
		if (!SysTool.isNetworkAvailable()) {
			showNetworkException(false);
			return;
		}
		new AsyncTask<Object, String, JSONObject>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog2("获取地区...");
			}

			@Override
			protected JSONObject doInBackground(Object... params) {
				ContentValues values = new ContentValues();
				values.put("parent_id", parent_id);
				return HttpRequest.requestAction2("get_area", values);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				dismissProgressDialog();
				if (result == null) {
					showToast("网络连接失败");
					return;
				}
				// Uses the same error rule as the address list; a missing "data" array is treated
				// as a failure too.
				int error = result.isNull("error") ? 1 : result.optInt("error", 1);
				JSONArray data = result.optJSONArray("data");
				if (error != 0 || data == null) {
					showToast(result.isNull("msg") ? "获取地区失败" : result.optString("msg"));
					return;
				}
				final ArrayList<String> ids = new ArrayList<String>();
				final ArrayList<String> names = new ArrayList<String>();
				// ids and names share indexes, so the row index the dialog reports picks both the
				// area id and its display name.
				for (int i = 0; i < data.length(); i++) {
					JSONObject area = data.optJSONObject(i);
					ids.add(area.optString("area_id"));
					names.add(area.optString("area_name"));
				}
				// The reply arrives asynchronously. If the user has already left the edit page or
				// the activity is closing, the choice would land on a page that is gone, so it is
				// dropped.
				if (isFinishing() || !isEdit) {
					return;
				}
				new AlertDialog.Builder(AddressManagerActivity.this)
						.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which is the tapped row's index: with two areas, tapping the
								// second passes ids.get(1) and names.get(1).
								chooseArea(level, ids.get(which), names.get(which));
							}
						}).show();
			}
		}.execute();
	}

	/** 选中省/市/县，下级重新选择 */
	private void chooseArea(int level, String id, String name) {
		// Changing a higher level clears every level below it. For example, picking a new city
		// keeps the province but resets the county to null and its prompt.
		if (level == 0) {
			provincial_id = id;
			provincial = name;
			municipality_id = municipality = county_id = county = null;
		} else if (level == 1) {
			municipality_id = id;
			municipality = name;
			county_id = county = null;
		} else {
			county_id = id;
			county = name;
		}
		showArea();
	}

	/** 保存地址：新增，或带 address_id 修改 */
	private void save_user_address() {
		// Inputs are trimmed, so entries made only of spaces fail the empty checks.
		final String name = edit_name.getText().toString().trim();
		final String phone = edit_phone.getText().toString().trim();
		final String street = edit_address.getText().toString().trim();
		// Checks run in form order and stop at the first failure, each with its own toast:
		// consignee, phone format via Tools.isPhone, all three area ids, then the street.
		if (TextUtils.isEmpty(name)) {
			showToast("请填写收货人");
			return;
		}
		if (!Tools.isPhone(phone)) {
			showToast("请填写正确的手机号码");
			return;
		}
		if (provincial_id == null || municipality_id == null || county_id == null) {
			showToast("请选择所在地区");
			return;
		}
		if (TextUtils.isEmpty(street)) {
			showToast("请填写详细地址");
			return;
		}
		if (!SysTool.isNetworkAvailable()) {
			showNetworkException(false);
			return;
		}
		// 修改的是默认地址时，保存后默认地址随之更新
		final boolean wasDefault = editAddress != null && isDefault(editAddress);
		new AsyncTask<Object, String, JSONObject>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog2("保存收货地址...");
			}

			@Override
			protected JSONObject doInBackground(Object... params) {
				ContentValues values = new ContentValues();
				values.put("belroro_id", UserData.getInstance().getBelroro_id());
				// address_id is sent only when editing; without it the same call creates a new
				// address.
				if (editAddress != null) {
					values.put("address_id", editAddress.optString("address_id"));
				}
				values.put("consignee", name);
				values.put("telephone", phone);
				values.put("provincial_id", provincial_id);
				values.put("municipality_id", municipality_id);
				values.put("county_id", county_id);
				values.put("address", street);
				return HttpRequest.requestAction2("save_user_address", values);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				dismissProgressDialog();
				if (result == null) {
					showToast("网络连接失败");
					return;
				}
				int error = result.isNull("error") ? 1 : result.optInt("error", 1);
				if (error == 0) {
					showToast("保存成功");
					// The new default is built from the form and the names chosen in the pickers,
					// so it matches what the saved row will show.
					if (wasDefault) {
						UserData.getInstance().set_default_address(new My_Address(name, phone, provincial,
								municipality, county, street, provincial_id));
					}
					// Returning to the list reloads it from the server, so the saved address
					// appears as the server stored it.
					showList();
				} else {
					showToast(result.isNull("msg") ? "保存失败" : result.optString("msg"));
				}
			}
		}.execute();
	}
}
