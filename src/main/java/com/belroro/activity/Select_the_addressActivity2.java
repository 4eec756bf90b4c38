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
				if (provincial_id == null) {
					// 选中省份，再列出它的城市
					get_area(ids.get(position), names.get(position));
				} else {
					Intent data = new Intent();
					data.putExtra("municipality", names.get(position));
					data.putExtra("provincial_id", provincial_id);
					data.putExtra("municipality_id", ids.get(position));
					setResult(RESULT_OK, data);
					finish();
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
				if (name != null) {
					provincial_id = parent_id;
					TV_current_city.setText("当前省份：" + name);
				}
				ids.clear();
				names.clear();
				for (int i = 0; i < data.length(); i++) {
					JSONObject area = data.optJSONObject(i);
					ids.add(area.optString("area_id"));
					names.add(area.optString("area_name"));
				}
				listAddress.setAdapter(new ArrayAdapter<String>(Select_the_addressActivity2.this,
						android.R.layout.simple_list_item_1, names));
			}
		}.execute();
	}
}
