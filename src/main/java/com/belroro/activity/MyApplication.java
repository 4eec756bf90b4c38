/*
 * Holds the process-wide application instance along with shared discount, postage and location
 * values. It also turns the device's last known position into a broadcast that carries the
 * coordinates and a geocoded province and city. getInstance returns null until onCreate has run.
 */
package com.belroro.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

public class MyApplication extends Application {
	/**
	 * Set in onCreate; the system creates the Application before any activity, so screens can read
	 * it through getInstance.
	 */
	private static MyApplication instance;
	/** 满减 "满:减" */
	private String full_reduce = "";
	/** 包邮金额 */
	private String isshop_postage = "";
	/** 优惠类型：0 无，1 满额包邮，2 满减 */
	private int action_type = 0;
	/** 是否为定位得到的地址 */
	private int isaddress = 0;
	public double Latitude;
	public double Longitude;
	/** 地址解析（requestLocationInfo 用同一个） */
	private Geocoder geocoder;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Locale.CHINA makes the geocoder return place names in Chinese.
		geocoder = new Geocoder(this, Locale.CHINA);
	}

	/** 取最近一次定位，以广播 location_bcr 送出地址、省份和经纬度；没有定位时地址为空 */
	public void requestLocationInfo() {
		// The broadcast is sent on every call, even when no fix exists or a step throws, so
		// receivers always get a reply. Extras are simply absent when unknown.
		Intent intent = new Intent(MerchantsActivity.LOCATION_BCR);
		try {
			LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			Location location = null;
			// Only enabled providers are asked. Among their cached fixes the newest by time wins,
			// so an old GPS fix loses to a newer network fix.
			for (String provider : manager.getProviders(true)) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null && (location == null || last.getTime() > location.getTime())) {
					location = last;
				}
			}
			if (location != null) {
				intent.putExtra("Latitude", location.getLatitude());
				intent.putExtra("Longitude", location.getLongitude());
				// Asks for one result. The first address supplies its admin area as "province" and
				// its locality as "address".
				List<Address> list = geocoder.getFromLocation(
						location.getLatitude(), location.getLongitude(), 1);
				if (list != null && !list.isEmpty()) {
					Address address = list.get(0);
					intent.putExtra("province", address.getAdminArea());
					intent.putExtra("address", address.getLocality());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendBroadcast(intent);
	}

	public String getFull_reduce() {
		return full_reduce;
	}

	public void setFull_reduce(String full_reduce) {
		this.full_reduce = full_reduce;
	}

	public String getIsshop_postage() {
		return isshop_postage;
	}

	public void setIsshop_postage(String isshop_postage) {
		this.isshop_postage = isshop_postage;
	}

	public int getAction_type() {
		return action_type;
	}

	public void setAction_type(int action_type) {
		this.action_type = action_type;
	}

	public int getIsaddress() {
		return isaddress;
	}

	public void setIsaddress(int isaddress) {
		this.isaddress = isaddress;
	}

	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}
}
