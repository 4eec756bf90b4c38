/*
 * Downloads an APK from a URL on a background thread and then hands the saved file to the system
 * package installer. The constructor fixes the save path and creates a Handler, and
 * downloadAndInstall shows a progress dialog and starts DownLoadFileThread. That thread streams
 * the response to disk and reports through DownloadCallback. The success, failure and cancel paths
 * post their toasts, and the install step, back through the Handler.
 */
package com.belroro.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebInstaller {
	
	/**
	 * Bound to the thread that runs the constructor; the callbacks use it to move toasts and the
	 * install step off the download thread.
	 */
	private Handler handler;
	private Context context;
	private String packageName;
	private String apkurl;
	private String savePath;
	private ProgressDialog pBar;
	private DownLoadFileThread downLoadFileThread;  
	
	
	public WebInstaller(Context context, String apkurl) {
		super();
		this.context = context;
		this.packageName = context.getPackageName();
		this.apkurl = apkurl;
		// The name comes from apkurl.hashCode(), so the same URL always maps to the same file, and
		// downloading it again overwrites that file.
		this.savePath = getSavePath();
		handler = new Handler(); 
	}
	
	
	// 安装包存在应用自己的目录里，不放共享存储；该目录不可用(null)时路径不可写，下载失败
	private String getSavePath() {
		// For example, a URL whose hashCode is 42 is saved as ktv/42.apk under the app's external
		// files directory.
		String savePath = new File(context.getExternalFilesDir(null),
				"ktv/"+this.apkurl.hashCode()+".apk").toString();
		File file = new File(savePath);
		File parentFile = file.getParentFile();
		parentFile.mkdirs();
		return savePath;
	}
	
	public void downloadAndInstall() {
		pBar = new ProgressDialog(context);
		pBar.setTitle("下载");
		pBar.setMessage("正在努力下载中..");
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pBar.setCancelable(false);
		pBar.setProgress(100);
		pBar.show();
		
		// Every callback method runs on the download thread; onSuccess, onFail and onCancel post
		// their UI work through handler.
		downLoadFileThread = new DownLoadFileThread(this.apkurl, this.savePath, new DownloadCallback() {
			
			@Override
			public void onSuccess() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						pBar.cancel();
						Toast.makeText(context, "下载完成", Toast.LENGTH_LONG).show();
						install(new File(savePath));
					}
				});
			}
			
			@Override
			public void onProcessing(int finish, long max) {
				// finish is widened to long before the multiply so that large files do not
				// overflow int; for example, finish 512000 and max 1024000 give 51200000 / 1024000
				// = 50.
				int progress = (int) ((long) finish*100 / max);
				pBar.setProgress(progress);
			}
			
			@Override
			public void onFail(Throwable e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
					}
				});
				pBar.cancel();
			}  
			
			@Override
			public void onCancel() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "下载取消", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
		// start returns at once, so this method finishes before the download does.
		downLoadFileThread.start();
	}
	
	private void install(File file){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
	
	class DownLoadFileThread extends Thread {
		private String url;
		private String fullFilename;
		private DownloadCallback callback;
		
		public DownLoadFileThread(String url, String fullFilename,
				DownloadCallback callback) {
			super();
			this.url = url;
			this.fullFilename = fullFilename;
			this.callback = callback;
		}

		@Override
		public void run() {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response;
			FileOutputStream outputStream = null;
			try {
				response = httpClient.execute(httpGet);
				// Any non-200 status becomes an IOException, so it reaches onFail through the same
				// catch as network errors.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					throw new IOException(response.getStatusLine().toString());
				}
				HttpEntity entity = response.getEntity();
				// getContentLength is negative when the server sends no length, and the max > 0
				// guard then suppresses all progress reports.
				long max = entity.getContentLength();
				InputStream inputStream = entity.getContent();
				
				File file = new File(fullFilename);
				file.getParentFile().mkdirs();
				if (inputStream != null) {
					outputStream = new FileOutputStream(file);
					byte buffer[] = new byte[1024];
					int count, finish = 0;
					while ((count = inputStream.read(buffer)) != -1) {
						// stop writing once the thread has been interrupted
						if(isInterrupted()){
							callback.onCancel();
							return;
						}
						outputStream.write(buffer, 0, count);
						finish += count;
						if(finish != 0 && max > 0) {
							callback.onProcessing(finish, max);
						}
					}
				}
				
				outputStream.flush();
				// onSuccess fires before the finally block closes the stream.
				callback.onSuccess();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				callback.onFail(e);
			}catch (IOException e) {
				e.printStackTrace();
				callback.onFail(e);
			} finally {
				// This runs on every exit path, including the early return on cancel.
				if(outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * The implementation is called from DownLoadFileThread, never from the UI thread.
	 */
	interface DownloadCallback {
		void onSuccess();
		void onProcessing(int finish, long max);
		void onFail(Throwable e);
		void onCancel();
	}
	
}
