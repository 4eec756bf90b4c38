/*
 * Sends the app's API calls to the server at URLConst.HOST and turns each reply into a JSONObject.
 * The requestAction overloads build a GET query string and pass it to httpGetterAuto, while
 * requestAction2 and requestAction3 build form pairs from the UserData session plus caller values
 * and POST them through httpGetterAuto2post. Both auto getters share the static time, HOSTS and
 * count state. When isAuto is set and a request fails for a reason other than a timeout, they
 * rewrite the URL onto the next fallback host and call themselves again. Failures are logged and
 * reach callers as a null JSONObject.
 */
package com.belroro.request;

import android.content.ContentValues;
import android.util.Log;

import com.belroro.data.URLConst;
import com.belroro.data.UserData;
import com.belroro.utils.MD5;
import com.belroro.utils.Tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpRequest {
	/**
	 * 30 * 1000 gives 30000 milliseconds.
	 */
	public static final int HTTP_TIMEOUT = 30 * 1000;
	public static final String THIS_FILE = "HttpRequest";
	
	/**
	 * Session id sent as the "sid" form field by both pair builders and as the agent_id query
	 * parameter by the GET-based requestAction.
	 */
	public static String sid = "";
	
	/**
	 * Millisecond timestamp checked by the throttle at the start of both auto getters; the shown
	 * code assigns it only inside that throttle branch.
	 */
	private static long time;
    /**
     * Fallback base URLs for host switching. An entry is set to "" once its host has failed, and
     * only indexes below count are scanned.
     */
    public static String[] HOSTS;
    /**
     * Number of leading HOSTS entries the fallback loop scans; 0 or less makes the auto getters
     * return the network-error JSON message instead of retrying.
     */
    public static  int count;
    public static  int servercount;
    
    /**
     * Turns on the fallback-host retry in both auto getters.
     */
    public static boolean isAuto = true;
    public static String PLATFORM = "Android";
    public static String RID = "belroro";
    /**
     * Every occurrence of this text in a GET URL is replaced with its URL-encoded form before the
     * request is sent.
     */
    public static String UA = "none";
    public static String VERSION = "1.0.1.0";
    /**
     * Cached client that initHttpClient returns when this is non-null; otherwise initHttpClient
     * builds a new client on each call.
     */
    private static HttpClient client = null;
    
    
    /**
     * Parameter object shared by httpGetterAuto and httpUrl, whose timeouts are set again on every
     * call.
     */
    private static HttpParams httpParameters = new BasicHttpParams();
    
    /**
     * Sent as "seller_id" by getPairs1 and as "shop_id" by getPairs.
     */
    public static String shop_id = "";
	public static String area_id = "";
    /**
     * Action names: appended to HOST with ".php" for the POST variants, or sent as the cmd
     * parameter by the GET variant.
     */
    public static final String sign ="daily_attendance";
	public static final String get_mall_home_url = "get_mall_home_url";
	public static final String register = "register";
	public static final String forget_password = "forget_password";
	public static final String code = "get_sms_auth_code";
	public static final String login = "login";
    public static final String update ="check_android_update";
    public static final String invite_sms="sms_invite";
    public static final String get_discovery_item="get_discovery_item";
    public static final String changepwd = "change_password";
    public static final String get_balance = "get_balance";
    public static final String pay="pay";
    public static final String call = "call";
    public static final String hangup = "hangup";
    public static final String alipay_recharge="alipay_recharge";

    /**
     * Overloads that fill the missing user id, token and extra values with null and delegate to
     * the four-argument requestAction.
     */
    public static JSONObject requestAction(String action) {
        return requestAction(action, null, null);
 	}
    public static JSONObject requestAction(String action,
            ContentValues onContentItem) {
        return requestAction(action, null, null, onContentItem);
 	}
    
    public static JSONObject requestAction(String action, String userName,
            String userPassword) {
        return requestAction( action, userName, userPassword, null);
    }
    /**
     * Builds the common POST fields from the UserData singleton: phone, MD5 of the password,
     * seller_user_id token, pid, ver, sid, seller_id and ts. Null or empty values are skipped
     * where checked.
     */
    private static List<NameValuePair> getPairs1 ()
    {
    	List<NameValuePair> pairs = new ArrayList();
        String phone = Tools.filterNumber( UserData.getInstance().phone);
        if( phone != null)
        pairs.add(new BasicNameValuePair("phone", phone));
        
        String pwd=UserData.getInstance().password;
        if(pwd!=null){
			 try {
				// The password goes out as the MD5.getMD5 hash, not as typed.
				pwd=MD5.getMD5(pwd);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
        pairs.add(new BasicNameValuePair("pwd", pwd));
        }
        String seller_user_id = UserData.getInstance().getToken();
        if( seller_user_id != null && !"".equals( seller_user_id))
        pairs.add( new BasicNameValuePair("seller_user_id", seller_user_id));
        
        pairs.add( new BasicNameValuePair("pid", "android"));
        pairs.add( new BasicNameValuePair( "ver", VERSION));
       if( sid != null)
        pairs.add( new BasicNameValuePair( "sid", sid));
        
       if( shop_id != null )
           pairs.add( new BasicNameValuePair( "seller_id", shop_id));   

        // Seconds since the epoch, as a string; for example 12345678 ms becomes "12345".
        String curtime = "" + System.currentTimeMillis() / 1000;
        pairs.add(new BasicNameValuePair("ts", curtime));
        
        // Logs the fields at error level. The hashed password is left out of the message.
        Log.e(THIS_FILE, 
        		"phone="+phone+"&"+"seller_user_id="+seller_user_id+"&"+"pid="+"android"+"&"+"ver="+VERSION+"&"+"sid="+sid+"&"+"shop_id="+shop_id+"&"+"ts="+curtime);
    	return pairs;
    }
    
    /**
     * Same fields as getPairs1, except that shop_id is sent under the key "shop_id" and nothing is
     * logged.
     */
    private static List<NameValuePair> getPairs ()
    {
    	List<NameValuePair> pairs = new ArrayList();
        String phone = Tools.filterNumber( UserData.getInstance().phone);
        if( phone != null)
        pairs.add(new BasicNameValuePair("phone", phone));
        
        String pwd=UserData.getInstance().password;
        if(pwd!=null){
			 try {
				pwd=MD5.getMD5(pwd);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
        pairs.add(new BasicNameValuePair("pwd", pwd));
        }
        String seller_user_id = UserData.getInstance().getToken();
        if( seller_user_id != null && !"".equals( seller_user_id))
        pairs.add( new BasicNameValuePair("seller_user_id", seller_user_id));
        
        pairs.add( new BasicNameValuePair("pid", "android"));
        pairs.add( new BasicNameValuePair( "ver", VERSION));
       if( sid != null)
        pairs.add( new BasicNameValuePair( "sid", sid));
        
       if( shop_id != null )
           pairs.add( new BasicNameValuePair( "shop_id", shop_id));    

        String curtime = "" + System.currentTimeMillis() / 1000;
        pairs.add(new BasicNameValuePair("ts", curtime));

    	return pairs;
    }
	/**
	 * POSTs the getPairs fields plus every ContentValues entry to HOST + action + ".php" and
	 * parses the body as JSON. Any exception is logged and yields null.
	 */
	public static JSONObject requestAction2(String action,ContentValues onContentItem) {
    	 byte[] buffer = null;
         JSONObject json = null;
         String result = null;
             try {
                 StringBuilder buf = new StringBuilder();
                 // For example, with action "login" the URL is URLConst.HOST followed by
                 // "login.php".
                 buf.append(URLConst.HOST).append(action).append(".php");
                 List<NameValuePair> pairs = getPairs();
                 System.out.println( "HOST:"+buf.toString());
             	 Log.e("url","HOST:"+buf.toString());

                 if (onContentItem != null) {
                     Set<Map.Entry<String, Object>> valueSet = onContentItem.valueSet();
                     for (Iterator<Map.Entry<String, Object>> iter = valueSet.iterator(); iter
                             .hasNext();) {
                         Map.Entry<String, Object> entry = iter.next();
                         String key = entry.getKey();
                         Object value = entry.getValue();
                         // Each value is converted with toString, so a null value throws, is
                         // caught below, and makes the method return null.
                         org.apache.http.NameValuePair pair=new BasicNameValuePair(key,value.toString()); 
                         pairs.add(pair);
                     }
                 }
                 buffer = httpGetterAuto2post(buf.toString(),pairs);
                 if (buffer != null) {
                     // An empty buffer from the throttle gives "", whose JSON parse throws, so
                     // json stays null while "" is still written to the log.
                     result = new String(buffer);
                     json = new JSONObject(result);
                 }
                 if (result != null) {
                	 Log.e(action, result);  
                 }
             } catch (Exception e) {
            	 Log.e("e", e.toString());
             }
             if (result != null) {
                 Tools.writeLog(result);
             }
             return json;
	}
	
    /**
     * Same flow as requestAction2 but uses getPairs1, so the shop is sent as seller_id, and the
     * raw reply is printed instead of logged.
     */
    public static JSONObject requestAction3(String action,ContentValues onContentItem) {
   	 byte[] buffer = null;
        JSONObject json = null;
        String result = null;
            try {
                StringBuilder buf = new StringBuilder();
                buf.append(URLConst.HOST).append(action).append(".php");
                List<NameValuePair> pairs = getPairs1();
                System.out.println( "HOST:"+buf.toString());
                if (onContentItem != null) {
                    Set<Map.Entry<String, Object>> valueSet = onContentItem.valueSet();
                    for (Iterator<Map.Entry<String, Object>> iter = valueSet.iterator(); iter
                            .hasNext();) {
                        Map.Entry<String, Object> entry = iter.next();
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        org.apache.http.NameValuePair pair=new BasicNameValuePair(key,value.toString()); 
                        pairs.add(pair);
                    }
                }
                buffer = httpGetterAuto2post(buf.toString(),pairs);
                if (buffer != null) {
                    result = new String(buffer);
                    System.out.println( result);
                    json = new JSONObject(result);
                }
            } catch (Exception e) {
           	 Log.e("e", e.toString());
            }
            if (result != null) {
                Tools.writeLog(result);
            }
            return json;
	}
	
    /**
     * Builds a GET URL of the form HOST?cmd=action&agent_id=sid, adds the extra values and then
     * user_id and token when they are non-empty, fetches it through httpGetterAuto and parses the
     * reply as JSON.
     */
    public static JSONObject requestAction(String action, String userId,
            String token, ContentValues onContentItem) {
        byte[] buffer = null;
        JSONObject json = null;
        String result = null;
        try {
            StringBuilder buf = new StringBuilder();
            buf.append(URLConst.HOST);
            buf.append("?cmd=").append(action);
            buf.append("&agent_id=").append(sid);
            if (onContentItem != null) {
                Set<Map.Entry<String, Object>> valueSet = onContentItem.valueSet();
                for (Iterator<Map.Entry<String, Object>> iter = valueSet.iterator(); iter
                        .hasNext();) {
                    Map.Entry<String, Object> entry = iter.next();
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    // Only values are URL-encoded; keys are appended as given.
                    buf.append("&").append(key).append("=").append(java.net.URLEncoder.encode(value.toString(),"utf-8"));
                }
            }
            if (userId != null && !"".equals(userId)) {
                buf.append("&user_id=").append(java.net.URLEncoder.encode(userId,"utf-8"));
            }
            if (token != null && !"".equals(token)) {
                buf.append("&token=").append(java.net.URLEncoder.encode(token,"utf-8"));
            }
            // Logs the same URL that is requested next, with UA replaced by its encoded form.
            Log.i("api", buf.toString().replace(HttpRequest.UA,java.net.URLEncoder.encode(HttpRequest.UA,"utf-8")));
            buffer = httpGetterAuto(buf.toString().replace(HttpRequest.UA,java.net.URLEncoder.encode(HttpRequest.UA,"utf-8")));
            if (buffer != null) {
                result = new String(buffer);
                json = new JSONObject(result);
            }
        } catch (Exception e) {
            Log.e(THIS_FILE, "exception:" + e.toString());
        }
        Log.d(THIS_FILE, "result:" + result);
        // Runs even when result is null, so the log call must accept null.
        Tools.writeLog(result);
        return json;
    }

    /**
     * POSTs form pairs and returns the raw body of a 200 reply, or null on any other status. It is
     * synchronized on the class, so it and httpGetterAuto share the time, HOSTS and count state
     * one thread at a time.
     */
    public synchronized static byte[] httpGetterAuto2post(String httpUrl,List<NameValuePair> httpQueryString) {
        // Throttle: if less than 1000 ms have passed since time, time is reset and an empty array
        // is returned without any request.
        if (System.currentTimeMillis() - HttpRequest.time < 1000) {
            HttpRequest.time = System.currentTimeMillis();
            return new byte[0];
        }
          Log.d(THIS_FILE, httpUrl);
          Tools.writeLog(httpUrl);
          byte[] response = null;
          InputStream is = null;
          ByteArrayOutputStream bos = null;
          try {
              // Local parameters shadow the static httpParameters, so this method's timeouts do
              // not touch the shared object.
              final HttpParams httpParameters = new BasicHttpParams();
              HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
              HttpConnectionParams.setSoTimeout(httpParameters, 20000);
              
              HttpClient client = initHttpClient(httpParameters);

              // Percent-escapes are decoded before the URL is used, so the fallback prefix
              // matching below also compares against the decoded form.
              httpUrl =URLDecoder.decode(httpUrl,"utf-8");
              HttpPost httppost =  new HttpPost(httpUrl);  
              
              
              System.out.println("httppost"+httpUrl);
              
              httppost.addHeader("Accept", "application/json");
              httppost.setEntity(new UrlEncodedFormEntity(httpQueryString, HTTP.UTF_8));
              HttpResponse httpResponse = client.execute( httppost); 
              
              int statusCode = httpResponse.getStatusLine().getStatusCode();
              
              // A non-200 status leaves response null, and no fallback host is tried.
              if (statusCode != HttpStatus.SC_OK) {
              } else {
                  HttpEntity entity = httpResponse.getEntity();
                  
                  is = entity.getContent();
                  bos = new ByteArrayOutputStream();
                  byte[] buffer = new byte[1024];
                  int len;
                  while ((len = is.read(buffer)) != -1) {
                      bos.write(buffer, 0, len);
                  }
                  response = bos.toByteArray();
              }
          } catch (Exception e) {
        	  // on failure (other than a timeout) retry with the next fallback host
        	  if( isAuto && e.getLocalizedMessage().indexOf("TimeoutException") == -1)
        	  try {
              if( count <= 0)
            	  return "{\"msg\":\"本机网络不畅，请设置网络连接\"}".getBytes();
              boolean nextHostFound = false;
              String host = URLConst.HOST;// the host httpUrl uses
              for( int i =0;i< count ;i++)
              {
              	 if(! HOSTS[i].equals("") && httpUrl.startsWith(HOSTS[i]) ){
              		 host = HOSTS[i];
              		 HOSTS[i] = "";
              		 // The last scanned entry has failed, so count drops to 0 and the next failure
              		 // returns the error message at once.
              		 if( i== count-1)
              		 {
              			 count = 0;
              		 }
              	 }
              	 else if(! HOSTS[i].equals("")){
              		// The current host prefix is swapped for the next live host. If no entry
              		// matched, host is still URLConst.HOST, so its length is what gets cut.
              		httpUrl = HOSTS[i] + httpUrl.substring(host.length());
	              	// Stores URLConst.HOST, not the newly chosen fallback entry.
	              	UserData.getInstance().saveHost(URLConst.HOST);
	              		 nextHostFound = true;
	              		 break;
              	 }
              }
              // The recursive call reenters the class lock held by this thread, which Java allows.
              // It also passes the throttle check, which then runs again.
              if( nextHostFound )
              response = httpGetterAuto2post(httpUrl,httpQueryString);
              else
            	  return "{\"msg\":\"本机网络不畅，请设置网络连接\"}".getBytes();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
          } finally {
              // Closes the copy buffer and the response stream on every path, including after a
              // recursive retry.
              try {
                if (bos != null) {
                      bos.close();
                  }
                  if (is != null) {
                      is.close();
                  }
              } catch (IOException e) {
                  e.printStackTrace();
              }
          }
        return response;
      }
    
    /**
     * GET counterpart of httpGetterAuto2post, with the same throttle, the same 200-only body read
     * and the same fallback-host retry. It uses the shared httpParameters.
     */
    public synchronized static byte[] httpGetterAuto(String httpUrl) {
      if (System.currentTimeMillis() - HttpRequest.time < 1000) {
			HttpRequest.time = System.currentTimeMillis();
			return new byte[0];
		}
        Log.d(THIS_FILE, httpUrl);
        Tools.writeLog(httpUrl);
        byte[] response = null;
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        try {
            // These calls change the static httpParameters that httpUrl also uses.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            DefaultHttpClient client = new DefaultHttpClient(httpParameters);
             // Zero automatic retries, so a failure reaches the catch block at once and the
             // fallback host logic takes over.
             client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
            
            HttpGet get = new HttpGet(httpUrl);

            HttpResponse httpResponse = client.execute(get);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
            } else {
                HttpEntity entity = httpResponse.getEntity();
                is = entity.getContent();
                bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                response = bos.toByteArray();
            }
        } catch (Exception e) {
        	// on failure (other than a timeout) retry with the next fallback host
        	if( isAuto && e.getLocalizedMessage().indexOf("TimeoutException") == -1)
        	try {
        	if( count <= 0)
					return "{\"msg\":\"本机网络不畅，请设置网络连接\"}".getBytes();
              boolean nextHostFound = false;
              String host = URLConst.HOST;// the host httpUrl uses
              for( int i =0;i< count;i++)
              {
              	 if(! HOSTS[i].equals("") && httpUrl.startsWith(HOSTS[i]) ){
              		 host = HOSTS[i];
              		 HOSTS[i] = "";
              		 // Once the last scanned entry is blanked, count drops to 0 so the next
              		 // failure stops retrying.
              		 if( i== count-1)
              		 {
              			 count = 0;
              		 }
              	 }
              	 else if(! HOSTS[i].equals("")){
              		// Keeps the path after the failed host and puts the next non-empty entry in
              		// front of it.
              		httpUrl = HOSTS[i] + httpUrl.substring(host.length());
	              	UserData.getInstance().saveHost(URLConst.HOST);
              		 nextHostFound = true;
              		 break;
              	 }
              }
              // Retries through this same method with the rewritten URL; if no live entry remains,
              // the error JSON is returned.
              if( nextHostFound )
              response = httpGetterAuto(httpUrl);
              else
            	  return "{\"msg\":\"本机网络不畅，请设置网络连接\"}".getBytes();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
      return response;
    }

    /**
     * Plain GET returning the body of a 200 reply, or null otherwise. It has no throttle and no
     * host fallback.
     */
    public static byte[] httpUrl(String httpUrl) {
        Log.d(THIS_FILE, httpUrl);
        byte[] response = null;
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        try {
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpClient client = new DefaultHttpClient(httpParameters);

            HttpGet get = new HttpGet(httpUrl);

            HttpResponse httpResponse = client.execute(get);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
            } else {
                HttpEntity entity = httpResponse.getEntity();
                is = entity.getContent();
                bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                response = bos.toByteArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * SSL socket factory for the Apache client that creates its sockets from a TLS SSLContext
     * instead of the parent's own context.
     */
    public static class SSLSocketFactoryImp extends SSLSocketFactory {
        final SSLContext sslContext = SSLContext.getInstance("TLS");

        public SSLSocketFactoryImp(KeyStore truststore)
                throws NoSuchAlgorithmException, 
                KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            // default trust managers validate the server certificate chain
            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            // Layers TLS over an already connected socket, which the Apache connection code uses
            // for https connections.
            return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }

   /**
    * Returns the cached client if one is set. Otherwise it builds a client whose connection
    * manager handles http on port 80 and https on 443 through SSLSocketFactoryImp, falling back to
    * a default client if that setup throws.
    */
   private static HttpClient initHttpClient(HttpParams httpParameters) throws KeyManagementException, UnrecoverableKeyException {
       HttpClient customerHttpClient = null;
       if (client == null) {
           try {
               KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
               // Loading with null makes an empty, initialized keystore, which the
               // SSLSocketFactory constructor accepts.
               trustStore.load(null, null);

               SSLSocketFactory sf = new SSLSocketFactoryImp(trustStore);
               // Host names are checked with the browser-compatible rule for wildcard
               // certificates.
               sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

               HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
               HttpProtocolParams.setContentCharset(httpParameters, HTTP.UTF_8);

               SchemeRegistry registry = new SchemeRegistry();
               registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
              
               registry.register(new Scheme("https", sf, 443));
               // A thread-safe connection manager lets the client handle requests from several
               // threads.
               ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParameters, registry);
               customerHttpClient = new DefaultHttpClient(ccm, httpParameters);
           } catch (Exception e) {
               e.printStackTrace();
               // The fallback client keeps the passed parameters but has the library's default
               // scheme registry.
               customerHttpClient = new DefaultHttpClient(httpParameters);
           }
       } else {
           customerHttpClient = client;
       }
       return customerHttpClient;
   }


    
 
       /**
      * 获取API内容
      * @param urlStr
      * @param map
      * @return
      */
     public static  JSONObject clientPost(String urlStr, Map<String,String> map) {
   	  JSONObject responseDatas = null;
          String url =  URLConst.HOST + urlStr + ".php";
          Log.e("",url);
       	try {
   			HttpPost httpPost = new HttpPost( url );
   			List<BasicNameValuePair> post = new ArrayList<BasicNameValuePair>();
   			String phone = Tools.filterNumber(UserData.getInstance().phone);
   			if (phone != null) {
   	            // These put calls change the caller's map, so it must be non-null and mutable, and
   	            // any phone, pid, ver or ts keys already in it are replaced.
   	            map.put("phone",phone);
   	        }
   			map.put("pid","android");
   			map.put("ver",VERSION);
   			String curtime = ""+System.currentTimeMillis()/1000;
   			map.put("ts",curtime);
   			for (Map.Entry<String, String>  entry : map.entrySet()) {
   				 BasicNameValuePair bp = new BasicNameValuePair(entry.getKey(),entry.getValue());
   	             post.add(bp);  
   			}
   			HttpEntity entity = new UrlEncodedFormEntity(post,"UTF-8");
   			httpPost.setEntity(entity);
   			// This client uses library defaults and none of the timeouts set elsewhere in this
   			// class.
   			HttpClient client = new DefaultHttpClient();
   			HttpResponse httpResponse = client.execute(httpPost);
   			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
   				String responseData=EntityUtils.toString(httpResponse.getEntity());
   				Log.e("responseData", responseData);
   				try {
   					// A body that is not valid JSON is ignored here, leaving the result null.
   					responseDatas = new JSONObject(responseData);
   				} catch (Exception ex) {
   					
   				}
   			} 
   		} catch (UnsupportedEncodingException e) {
   			e.printStackTrace();
   		} catch (ClientProtocolException e) {
   			e.printStackTrace();
   		} catch (ParseException e) {
   			e.printStackTrace();
   		} catch (IOException e) {
   			e.printStackTrace();
   		}
   	    return responseDatas;
     }
}
