/*
 * Shows one contact's details, looked up through ContactUtil by the phone number passed in the
 * "bundle" extra. It shows the photo and name, then one row for each distinct number with its area
 * label and a call button that opens BackCallActivity. The invite panel offers two invite routes
 * for the contact's first number: an SMS compose intent, or a background "sms_invite" request. The
 * panel is hidden again by cancel(). The static ctx lets the AsyncTask reach that cancel() call.
 */
package com.belroro.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belroro.R;
import com.belroro.data.ContactData;
import com.belroro.data.PhoneData;
import com.belroro.data.UserData;
import com.belroro.helper.LocatHelper;
import com.belroro.request.HttpRequest;
import com.belroro.utils.ContactUtil;
import com.belroro.utils.SysTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 联系人详情
 * **/
@SuppressLint("NewApi")
public class ContactDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds the most recently created instance; it is assigned in onCreate and read by the invite
	 * task's onPreExecute.
	 */
	public static ContactDetailActivity ctx;
	/**
	 * Key inside the "bundle" extra; its value is the phone number used to look up the contact.
	 */
	public static final String Record_ID = "contactData";
	private Button invite_friend;
	private RelativeLayout contact_invite_layout;
	/**
	 * Filled in onCreate by phone-number lookup and then read by setViewDetails and by the click
	 * handlers.
	 */
	private ContactData contactData;
	SmsManager smsManager;
	PendingIntent paIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_details2);
		ctx = this;
		if(getIntent().hasExtra("bundle")){
			String phone = getIntent().getBundleExtra("bundle").getString(Record_ID);
			contactData = ContactUtil.getInstance().getContactData(phone);
		}
		// Runs after the lookup, because setViewDetails reads contactData straight away.
		init();
		paIntent = PendingIntent.getBroadcast(this, 0,new Intent(), 0);
		smsManager = SmsManager.getDefault();
	}
	private  void init() {
		setViewDetails();
		setViewInvite();
	}
	
	/**
	 * 邀请好友窗口
	 * **/
	private void setViewInvite() {
		contact_invite_layout = (RelativeLayout) findViewById(R.id.contact_detail_invite);
		findViewById(R.id.bt_cancel).setOnClickListener(this);
		findViewById(R.id.bt_weibo).setOnClickListener(this);
		findViewById(R.id.bt_weixin).setOnClickListener(this);
		findViewById(R.id.bt_qq_friend).setOnClickListener(this);
		findViewById(R.id.bt_sms).setOnClickListener(this);
		findViewById(R.id.contact_detail_up).setOnClickListener(this);
	}
	
	/**
	 * Keeps the first occurrence of each entry in its original order, comparing entries with
	 * PhoneData.equals through contains; for example [A, B, A] becomes [A, B].
	 */
	private List<PhoneData> getDistinct(List<PhoneData> phones) {
		List<PhoneData> phones2 = new ArrayList<PhoneData>();
		for (PhoneData pData : phones) {
			if(!phones2.contains(pData)){
				phones2.add(pData);
			}
		}
		return phones2;
	}

	private void setViewDetails(){
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		ImageView contact_head_icon = (ImageView) findViewById(R.id.contact_head_icon);
		TextView contact_details_name = (TextView) findViewById(R.id.contact_details_name);//姓名
		invite_friend = (Button) findViewById(R.id.invite_friend);
		invite_friend.setOnClickListener(this);
		LinearLayout linearlayout_contact_telnum = (LinearLayout) findViewById(R.id.contact_telnum);
		Bitmap photo = contactData.getPhoto();
		// Falls back to the bundled default icon when the contact has no photo.
		if(photo==null){
			contact_head_icon.setImageResource(R.drawable.icon_contact_default);
		}else{
			contact_head_icon.setImageBitmap(photo);
		}
		contact_details_name.setText(contactData.getName());
		List<PhoneData> phones = contactData.getPhones();
		phones = getDistinct(phones);
		// Inflates one row per distinct number; each row is appended to the contact_telnum
		// container in list order.
		for (int i = 0;i<phones.size();i++) {
			View contact_info =View.inflate(this, R.layout.contact_details_item, null);
            TextView contact_details_telnum = (TextView) contact_info.findViewById(R.id.contact_details_telnum);//电话号码
            TextView contact_details_address = (TextView) contact_info.findViewById(R.id.contact_details_address);//归属地
            ImageButton contact_details_call = (ImageButton) contact_info.findViewById(R.id.contact_details_call);//拨号
            contact_details_call.setOnClickListener(this);
            //设置电话号码
            String p = phones.get(i).getPhone();
            // The number rides on the button's tag so that onClick can recover which row was
            // pressed.
            contact_details_call.setTag(p);
            contact_details_telnum.setText(p);
            //设置归属地
            contact_details_address.setText(LocatHelper.getArea(p));
            linearlayout_contact_telnum.addView(contact_info);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.invite_friend://邀请好友
			// Uses the first entry of the unfiltered phone list, not the de-duplicated one shown
			// on screen.
			Uri smsToUri = Uri.parse("smsto:"+contactData.getPhones().get(0).getPhone());
			Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
			// The message body is the default invite text plus a download address built from the
			// sid string resource and the current user's id.
			mIntent.putExtra("sms_body",getString(R.string.send_text_default)+"下载地址http://download.example/wx_html/index.php/Public/app_download/sid/"+getString(R.string.sid)+"/belroro_id/"+UserData.getInstance().getBelroro_id());
			startActivity(mIntent);
			break;
		case R.id.contact_detail_up:
			cancel();
			break;
		case R.id.bt_sms:
			// Sends the server-side invite to the same first number used by the SMS compose route.
			smsInviteAction(contactData.getPhones().get(0).getPhone());
			break;
		case R.id.bt_cancel:
			cancel();
			break;
		case R.id.contact_details_call://拨号
			// The tag was set to the row's number in setViewDetails.
			String p = (String)v.getTag();
			//打开回拨界面
			Intent intent = new Intent(this,BackCallActivity.class);
			intent.putExtra("name", contactData.getName());
			intent.putExtra("phone", p);
			startActivity(intent);
			// This screen closes after the callback screen opens, so going back does not return
			// here.
			finish();
			break;
		default:
			break;
		}
	}
	@SuppressLint("NewApi")
	private void cancel() {
		// The panel is hidden before a one-second translationY animation from 0 to 1 runs on it,
		// and the invite button is shown again.
		contact_invite_layout.setVisibility(View.GONE);
		ObjectAnimator.ofFloat(contact_invite_layout, "translationY", new float[] { 0,1 }).setDuration(1000).start();
		invite_friend.setVisibility(View.VISIBLE);
	}
	/**
	 * 短信邀请好友
	 * */
	private void smsInviteAction(final String phone) {
		//网络不可用
		if(!SysTool.isNetworkAvailable()){
			// Without a network the request is skipped and only the network notice appears.
			showNetworkException(false);
			return;
		}
		new AsyncTask<Object, String, JSONObject>(){
			@Override
			protected JSONObject doInBackground(Object... params) {
				ContentValues attr = new ContentValues();
				attr.put("to_number", phone);
				// Posts "sms_invite" with the target number in "to_number", plus the user's id and
				// token.
				return HttpRequest.requestAction("sms_invite", UserData.getInstance().getBelroro_id(),UserData.getInstance().getToken(),attr);
			}
			@Override
			protected void onPostExecute(JSONObject result) {
				dismissProgressDialog();
				// A null result gets no toast.
				if(result!=null){
				 String errcode;
				try {
					String msg;
					int success = 0;
					if(result.isNull("success")){
						
					}else{
						success = result.getInt("success");
					}
					if(result.isNull("msg")){
						 msg = null;
					}else{
						 msg = result.getString("msg");
					}
					// Only the server's "msg" text is shown; if "msg" is null, errcode stays null
					// and no toast appears.
					errcode = msg;
				} catch (Exception e) {
					// A JSON parsing failure replaces the message with a fixed connection-failure
					// text, so a toast still appears.
					errcode = "网络连接失败";
					e.printStackTrace();
				}
				if (errcode != null) {
					showToast(errcode);
				}
				}
			}
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.net_request);
				// Hides the invite panel through the static instance as soon as the request
				// starts.
				ctx.cancel();
			}
		}.execute();

	}
	
}
