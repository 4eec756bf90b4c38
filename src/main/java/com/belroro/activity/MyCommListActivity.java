/*
 * Shows a ranking list. onCreate starts one background request to the get_client_list action with
 * no parameters. onPostExecute inflates one row per entry of the returned data array and appends
 * it to CommlistLayout in array order. Each row shows a rank badge, a round avatar when a picture
 * name is present, the phone, the nickname with its id, and the client_nums value. Without network
 * nothing is requested and the list stays empty.
 */
package com.belroro.activity;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belroro.R;
import com.belroro.request.HttpRequest;
import com.belroro.utils.BitmapManager;
import com.belroro.utils.SysTool;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCommListActivity extends BaseActivity implements View.OnClickListener {

	private BitmapManager bitmapManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycommlist);
		setTitle("排行榜", R.drawable.ic_back_white, 0, this);
		bitmapManager = BitmapManager.getInstance();
		ToobtainCommlist();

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

	public void ToobtainCommlist() {

		if (SysTool.isNetworkAvailable()) {
			new AsyncTask<Object, String, JSONObject>() {

				@Override
				protected JSONObject doInBackground(Object... params) {
					ContentValues values = new ContentValues();
					return HttpRequest.requestAction2("get_client_list", values);
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					super.onPostExecute(result);
					// The dialog opened in onPreExecute is closed before parsing. Any exception
					// during parsing ends the loop, and the rows already added stay on screen.
					dismissProgressDialog();

					try {
						int error;
						// A missing or null error field counts as failure, so only an explicit 0
						// builds rows.
						if (result.isNull("error")) {
							error = 1;
						} else {
							error = result.getInt("error");
						}
						if (error == 0) {
							LinearLayout CommlistLayout = (LinearLayout) findViewById(R.id.CommlistLayout);
							JSONArray jsonArray = result.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {

								JSONObject item = jsonArray.getJSONObject(i);

								String phone;
								String pic;
								String nickname;
								String belroro_id;
								String client_nums;
								// Each field becomes null when it is absent or JSON null, so one
								// missing field does not abort the row.
								if (item.isNull("phone")) {
									phone = null;
								} else {
									phone = item.getString("phone");
								}
								if (item.isNull("pic")) {
									pic = null;
								} else {
									pic = item.getString("pic");
								}

								if (item.isNull("nickname")) {
									nickname = null;
								} else {
									nickname = item.getString("nickname");
								}
								if (item.isNull("belroro_id")) {
									belroro_id = null;
								} else {
									belroro_id = item.getString("belroro_id");
								}
								if (item.isNull("client_nums")) {
									client_nums = null;
								} else {
									client_nums = item.getString("client_nums");
								}

								View view = LayoutInflater.from(MyCommListActivity.this)
										.inflate(R.layout.commlistitem, null);
								TextView tvcommlist = (TextView) view.findViewById(R.id.tvcommlist);

								ImageView main_me_iv_personal_photo = (ImageView) view
										.findViewById(R.id.main_me_iv_personal_photo);

								TextView tvCommName = (TextView) view.findViewById(R.id.tvCommName);
								TextView tvCommPhone = (TextView) view.findViewById(R.id.tvCommPhone);

								ImageView image = (ImageView) view.findViewById(R.id.image);

								TextView tvUserMun = (TextView) view.findViewById(R.id.tvUserMun);

								// The first three rows get badge images instead of text. From the
								// fourth row on, the rank is i + 1, so index 3 shows 4.
								if (i == 0) {
									tvcommlist.setBackgroundResource(R.drawable.one);

								} else if (i == 1) {

									tvcommlist.setBackgroundResource(R.drawable.two1);

								} else if (i == 2) {
									tvcommlist.setBackgroundResource(R.drawable.three);

								} else {
									tvcommlist.setText("" + (i + 1));
								}

								if (pic != null && !"".equals(pic))
									bitmapManager.loadRoundBitmap("http://uploads.example/Public/Uploads/" + pic,
											main_me_iv_personal_photo);
								// Every row gets the same fixed icon, whatever its data.
								image.setImageResource(R.drawable.ps_icon);
								// A phone of at least 11 characters is masked; a shorter one shows
								// as it is, a null one as empty.
								if (phone != null && phone.length() >= 11)
									phone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
								tvCommPhone.setText(phone == null ? "" : phone);

								// Without a nickname the name reads "--" before the id, so id 42
								// shows as "-- (42)".
								if (nickname == null || nickname.equals("")) {

									tvCommName.setText("-- (" + belroro_id + ")");
								} else {

									tvCommName.setText(nickname + " " + "(" + belroro_id + ")");

								}

								// client_nums is shown exactly as received, and null leaves the
								// text empty.
								tvUserMun.setText(client_nums);

								// Rows are only appended, and nothing clears CommlistLayout
								// beforehand.
								CommlistLayout.addView(view);

							}
						}
					} catch (Exception e) {
					}
				}

				@Override
				protected void onPreExecute() {
					showProgressDialog2("获取排行榜信息...");
				}
			}.execute("");
		}
	}

}
