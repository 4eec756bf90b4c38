/*
 * Decodes a raw image resource as RGB_565, which uses two bytes per pixel instead of four but
 * drops the alpha channel.
 */
package com.belroro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitMapTools {
	/** 以省内存的方式读取资源图片 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, opt);
	}
}
