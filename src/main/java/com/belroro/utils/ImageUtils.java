/*
 * Writes a bitmap as name.png into the app's external files directory, or into internal storage
 * when external storage is unavailable, and returns the absolute path. An existing file with that
 * name is overwritten.
 */
package com.belroro.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
	/** 把图片存为 PNG 文件，返回其路径 */
	public static String saveImageToSD(Context context, String name, Bitmap bitmap) throws IOException {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		File file = new File(dir, name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}
}
