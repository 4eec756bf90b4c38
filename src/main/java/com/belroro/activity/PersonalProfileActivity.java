/*
 * Fills the profile screen from the UserData singleton: the phone number passed through
 * Tools.ScreatPhone, the nickname, and a round avatar that BitmapManager loads from the server's
 * upload directory. Nothing is fetched or saved here, so the screen shows whatever UserData held
 * when it opened.
 */
package com.belroro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belroro.R;
import com.belroro.data.UserData;
import com.belroro.utils.BitmapManager;
import com.belroro.utils.Tools;

/**
 * 个人资料：手机号（隐藏中间四位）、昵称和头像
 */
public class PersonalProfileActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_profile);
		setTitle("个人资料", R.drawable.ic_back_white, 0, this);
		UserData user = UserData.getInstance();
		((TextView) findViewById(R.id.my_phone)).setText(Tools.ScreatPhone(user.getPhone()));
		// 昵称为空时保持布局的空白
		if (user.getNickName() != null && !"".equals(user.getNickName())) {
			((TextView) findViewById(R.id.my_nick_name)).setText(user.getNickName());
		}
		// 头像为上传目录下的相对路径，为空时保留默认头像
		String url = user.getPic();
		// Null and empty paths are both skipped, so no image request is made for a bare directory
		// address.
		if (url != null && !"".equals(url)) {
			BitmapManager.getInstance().loadRoundBitmap("http://server.example/wx3/Public/Uploads/" + url,
					(ImageView) findViewById(R.id.my_photo));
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
