/*
 * Keeps the signed-in account and other user values in the private "user_data" preferences file.
 * getInstance lazily builds one shared instance from MyApplication. The constructor caches phone,
 * password, belroro_id and token in fields, while the other getters read preferences on each call.
 * save updates both the fields and the file, so isLogin and the getters agree without rereading.
 */
package com.belroro.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.belroro.activity.MyApplication;
import com.belroro.entry.My_Address;

/**
 * 用户信息，保存在 SharedPreferences 中
 */
public class UserData {
	private static UserData instance;
	private final SharedPreferences sp;
	public String phone;
	/** 明文密码，请求时再做 MD5 */
	public String password;
	private String belroro_id;
	private String token;

	private UserData(Context context) {
		sp = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
		phone = sp.getString("phone", null);
		password = sp.getString("password", null);
		belroro_id = sp.getString("belroro_id", null);
		token = sp.getString("token", null);
	}

	/**
	 * Synchronized so two threads calling it first cannot each create an instance.
	 * MyApplication.getInstance() must already return a context, because the constructor opens
	 * preferences through it.
	 */
	public static synchronized UserData getInstance() {
		if (instance == null) {
			instance = new UserData(MyApplication.getInstance());
		}
		return instance;
	}

	/** 登录成功后保存账号 */
	public void save(String phone, String belroro_id, String password, String seller_user_id) {
		this.phone = phone;
		this.belroro_id = belroro_id;
		this.password = password;
		this.token = seller_user_id;
		// The fields are set before the write, so getters return the new values even if commit
		// fails. commit writes synchronously, so on success the values are stored by the time save
		// returns.
		sp.edit().putString("phone", phone).putString("belroro_id", belroro_id)
				.putString("password", password).putString("token", seller_user_id).commit();
	}

	/** 已登录：保存过账号和 belroro_id */
	public boolean isLogin() {
		// token is not part of the check, so an account saved with a null seller_user_id still
		// counts as logged in.
		return phone != null && password != null && belroro_id != null;
	}

	/** 是否第一次启动 */
	public boolean isFirst() {
		// Returns true until setFirst(false) has been stored.
		return sp.getBoolean("first", true);
	}

	public void setFirst(boolean first) {
		sp.edit().putBoolean("first", first).commit();
	}

	public void saveHost(String host) {
		sp.edit().putString("host", host).commit();
	}

	public String getPhone() {
		return phone;
	}

	public String getPassword() {
		return password;
	}

	public String getBelroro_id() {
		return belroro_id;
	}

	/** 即登录返回的 seller_user_id */
	public String getToken() {
		return token;
	}

	public String getNickName() {
		return sp.getString("nickname", null);
	}

	public void setNickName(String nickname) {
		sp.edit().putString("nickname", nickname).commit();
	}

	public String getPic() {
		return sp.getString("pic", null);
	}

	public void setPic(String pic) {
		sp.edit().putString("pic", pic).commit();
	}

	/** 购物车数量，-1 表示未知 */
	public int getShop_cart_num() {
		return sp.getInt("shop_cart_num", -1);
	}

	public void setShop_cart_num(int num) {
		sp.edit().putInt("shop_cart_num", num).commit();
	}

	/**
	 * Stored as text, unlike the cart count, which is an int.
	 */
	public String getWait_pay_num() {
		return sp.getString("wait_pay_num", null);
	}

	public void setWait_pay_num(String num) {
		sp.edit().putString("wait_pay_num", num).commit();
	}

	public String getWait_goods_num() {
		return sp.getString("wait_goods_num", null);
	}

	public void setWait_goods_num(String num) {
		sp.edit().putString("wait_goods_num", num).commit();
	}

	/** 默认收货地址；没有时各项为 null */
	public My_Address get_default_address() {
		// Builds a new My_Address from the seven stored keys on each call. The argument order must
		// match the My_Address constructor.
		return new My_Address(sp.getString("address_name", null), sp.getString("address_phone", null),
				sp.getString("address_provincial", null), sp.getString("address_municipality", null),
				sp.getString("address_county", null), sp.getString("address_address", null),
				sp.getString("address_provincial_id", null));
	}

	public void set_default_address(My_Address a) {
		// Writes all seven keys in one commit, so a later get_default_address returns these
		// values.
		sp.edit().putString("address_name", a.getName()).putString("address_phone", a.getPhone())
				.putString("address_provincial", a.getProvincial())
				.putString("address_municipality", a.getMunicipality())
				.putString("address_county", a.getCounty()).putString("address_address", a.getAddress())
				.putString("address_provincial_id", a.getProvincial_id()).commit();
	}
}
