/*
 * Runs a two-level province and city picker over one list view. get_area fetches the children of a
 * parent id and refills ids and names, which stay aligned by position. The first call, with parent
 * 0, lists provinces and leaves provincial_id null, so taps count as province choices. Once a
 * province's cities load, provincial_id is set and the next tap goes to returnCity, which fetches
 * that city's districts, saves the raw reply in preferences and returns the chosen ids and name.
 */
package com.belroro.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belroro.R;
import com.belroro.request.HttpRequest;
import com.belroro.utils.SysTool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择城市：先选省份，再选该省的城市；返回 municipality、provincial_id、municipality_id。
 * 返回前把该城市的区县（get_area 的原样回答）存入偏好 "area" 的 "name"，联盟首页的区域网格由它列出。
 */
public class Select_the_addressActivity2 extends BaseActivity implements View.OnClickListener {
	private ListView listAddress;
	private TextView TV_current_city;
	private ArrayList<String> ids = new ArrayList<String>();
	private ArrayList<String> names = new ArrayList<String>();
	/** 已选的省份 id，选省份时为 null */
	private String provincial_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_the_address);
		setTitle("选择城市", R.drawable.ic_back_white, 0, this);
		TV_current_city = (TextView) findViewById(R.id.TV_current_city);
		listAddress = (ListView) findViewById(R.id.listAddress);
		listAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// provincial_id is set only after a province's cities load, so if that request
				// fails the list still shows provinces and the next tap is again treated as a
				// province.
				if (provincial_id == null) {
					// 选中省份，再列出它的城市
					get_area(ids.get(position), names.get(position));
				} else {
					returnCity(ids.get(position), names.get(position));
				}
			}
		});
		TV_current_city.setText("请选择省份");
		get_area("0", null);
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

	/** 取城市的区县存起来，然后返回选中的城市（取不到区县时也返回） */
	private void returnCity(final String municipality_id, final String municipality) {
		// A null result or nonzero error skips the save but still returns the city, so districts
		// stored for an earlier city stay in preferences.
		new AsyncTask<Object, String, JSONObject>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog2("获取地区...");
			}

			@Override
			protected JSONObject doInBackground(Object... params) {
				ContentValues values = new ContentValues();
				values.put("parent_id", municipality_id);
				return HttpRequest.requestAction2("get_area", values);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				dismissProgressDialog();
				if (result != null && result.optInt("error", 1) == 0) {
					// The whole JSON reply is stored as text under this key, replacing the
					// previous city's districts; commit writes synchronously before finish runs.
					getSharedPreferences("area", MODE_PRIVATE).edit().putString("name", result.toString()).commit();
				}
				Intent data = new Intent();
				data.putExtra("municipality", municipality);
				// provincial_id is the province chosen in the first step, read from the field.
				data.putExtra("provincial_id", provincial_id);
				data.putExtra("municipality_id", municipality_id);
				setResult(RESULT_OK, data);
				finish();
			}
		}.execute();
	}

	/** 获取区域，parent_id 为 0 时是省份，否则是省份 name 的城市 */
	private void get_area(final String parent_id, final String name) {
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
				// On any failure the list and provincial_id stay as they were, so the user can tap
				// again.
				if (result == null) {
					showToast("网络连接失败");
					return;
				}
				int error = result.isNull("error") ? 1 : result.optInt("error", 1);
				JSONArray data = result.optJSONArray("data");
				if (error != 0 || data == null) {
					showToast(result.isNull("msg") ? "获取地区失败" : result.optString("msg"));
					return;
				}
				// name is null only for the initial province request, which leaves provincial_id
				// null and the header text set in onCreate.
				if (name != null) {
					provincial_id = parent_id;
					TV_current_city.setText("当前省份：" + name);
				}
				// Both lists are cleared together and filled in the same order, keeping ids and
				// names index-aligned for the item listener.
				ids.clear();
				names.clear();
				for (int i = 0; i < data.length(); i++) {
					JSONObject area = data.optJSONObject(i);
					ids.add(area.optString("area_id"));
					names.add(area.optString("area_name"));
				}
				// A new adapter over names replaces the province list with the city list.
				listAddress.setAdapter(new ArrayAdapter<String>(Select_the_addressActivity2.this,
						android.R.layout.simple_list_item_1, names));
			}
		}.execute();
	}
}
