/*
 * Builds and runs one HTTP GET or POST with Apache HttpClient on a background pool, and reports
 * status, headers and body through an HttpCallback rather than through the task result. Setters
 * configure the URL, method, headers, form, multipart or raw body, and disk caching; send then
 * calls execute. doInBackground first tries the cache, then checks connectivity and the wifi-only
 * rule, applies the mobile proxy and assembles the request in prepareRequest. It then reads the
 * possibly gzipped body into memory and stores 200 responses in the cache. Device info and the
 * user agent are cached in static fields that all instances share.
 */
package com.app.http;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * @desc Http请求任务类
 */
public abstract class HttpRequestTask 
extends BackgroundTask<Object, Integer, Object> 
implements ConnectivityListener {
	/**
	 * 超时时间(ms)
	 */
	private static final int TIMEOUT_MS = 20000;
	/**
	 * These patterns give an 8-digit day stamp and a 10-digit hour stamp for buildUrl, so the
	 * cache key changes once a day or once an hour.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	private SimpleDateFormat hourFormat = new SimpleDateFormat("yyyyMMddHH");
	/**
	 * Static: filled on the first getDeviceInfo call and then reused by every instance, holding
	 * only the parts that do not change per request.
	 */
	private static StringBuffer sysInfoCache = null;
	
	/**
	 * 上下文
	 */
	Context context;
	private ConnectivityManager connectivityManager;
	private WapConnectionManager networkManager;
	/**
	 * 仅仅在WIFI下进行网络请求
	 */
	private boolean wifiOnly = false;
	/**
	 * 取消请求标记，设置后不再回调请求结果
	 */
	private boolean cancelled = false;

	/**
	 * 是否支持gzip解压
	 */
	private boolean acceptGzip = true;
	/**
	 * disk缓存对象
	 */
	private com.app.http.cache.DiskCache cache;
	/**
	 * 是否使用disk缓存
	 */
	private boolean cacheEnabled;
	/**
	 * 缓存方式(按时/天)
	 */
	private int cacheMode;

	/**
	 * 渠道号
	 */
	private String channel = "-1";

	/**
	 * 接口地址
	 */
	private String url;
	
	/**
	 * 自定义contentType
	 */
	private String contentType;
	
	/**
	 * 自定义userAgent
	 */
	private String userAgent;
	/**
	 * 请求方式标记
	 */
	private int requestMethod;
	/**
	 * 请求字节码
	 */
	private byte[] body;

	/**
	 * String body for a POST without multipart parts; a form entity or byte body set afterwards
	 * replaces it.
	 */
	private String requestBody;
	/**
	 * 请求头部
	 */
	private ArrayList<String[]> headers;

	/**
	 * 请求正文表单参数
	 */
	private HashMap<String,String> formParams;
	
	/**
	 * 请求正文文件参数
	 */
	private HashMap<String,File> fileParams;
	
	/**
	 * 请求正文字符串参数
	 */
	private HashMap<String,String> stringParams;
	
	/**
	 * 请求回调
	 */
	private HttpCallback callback;
	
	/**
	 * name selects the executor pool. The connectivity manager comes from the WapConnectionManager
	 * singleton, so the context kept is whichever one reached getInstance first.
	 */
	public HttpRequestTask(String name, Context context){
		super(name);
		this.context = context;
		this.networkManager = WapConnectionManager.getInstance(this.context);
		this.connectivityManager = networkManager.getConnectivityManager();
	}

	public HttpRequestTask(String name, Context context, boolean wifiOnly){
		super(name);
		this.context = context;
		this.networkManager = WapConnectionManager.getInstance(this.context);
		this.connectivityManager = networkManager.getConnectivityManager();
		this.wifiOnly = wifiOnly;
	}
	
	@Override
	protected void onCancelled() {
		// Raises the flag checked at the end of doInBackground, so a request still in flight
		// delivers no callbacks.
		cancelled = true;
		super.onCancelled();
	}
	
	@Override
	public Object doInBackground(Object ... params) {
		// TaskCallable catches this exception, so a missing URL yields a null result and no
		// callback.
		if(url == null)throw new NullPointerException("Must call HttpHandler.setRequest(String url, HttpRequestType requestType). "
				+ "url="+url+"; HttpRequestType="+requestMethod);
		// target serves only as the cache key; the request itself uses the plain url.
		String target = buildUrl(url);
		if(cacheEnabled && cache != null){
			byte[] data = cache.get(target);
			// A cache hit is reported as 200 with the stored bytes and no headers callback; with
			// no callback the request goes to the network.
			if (callback != null && data != null){
				callback.onResponse(200, "Http catch 200 OK.", data);
				return null;
			}
		}
		NetworkInfo network = connectivityManager.getActiveNetworkInfo();
		// With no callback, a missing network does not stop the request: applyProxy's catch
		// absorbs the null info and the request is still attempted.
		if(network == null){
			if (callback != null){
				callback.onResponse(503, "Network Close", null);
				return null;
			}
		}
		else if(wifiOnly && network.getType() != NetworkType.TYPE_WIFI){
			if (callback != null){
				callback.onResponse(400, "Network is not wifi!", null);
			}
			return null;
		}
		
		
		String statusMessage = null;
		int statusCode = 0;
		HttpResponse response = null;
		byte[] data = null;
		
		
		HttpClient client = new DefaultHttpClient();
		HttpUriRequest request = null;
		// Only GET and POST are built here.
		switch(requestMethod){
		case HttpMethod.GET: request = new HttpGet(url);break;
		case HttpMethod.POST: request = new HttpPost(url);break;
		}
		applyProxy(client, network);
		prepareRequest((HttpRequestBase)request);

		try {
			response = client.execute(request);
			statusCode = response.getStatusLine().getStatusCode();
			statusMessage = response.getStatusLine().toString();
			int length = 0;
			String encoding = null;
			try{
				// Both values are read in one try. With no Content-Encoding header,
				// getContentEncoding returns null and the call throws, but length keeps the value
				// already read. For example, length 1200 with no encoding header stays 1200. Only
				// a failure before the length is read leaves 0, which becomes 2048.
				length = (int)response.getEntity().getContentLength();
				encoding = response.getEntity().getContentEncoding().getValue();
			}catch(Exception e){
				if(length == 0)length = 2048;
			}
			// A length of -1 means unknown, so a buffer of 500*1024 = 512000 bytes is used.
			if(length < 0)length = 500*1024;
			
			// gzip is detected by substring, so a value such as "x-gzip" also counts.
			final boolean zipped = (encoding!=null && encoding.indexOf("gzip")>-1);
			InputStream in = null;
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				if(zipped)
					in = new GZIPInputStream(response.getEntity().getContent());
				else
					in = response.getEntity().getContent();
				
				// The buffer is sized to the reported length, and the loop copies until read
				// returns -1 or 0. A zero-length entity gives an empty buffer, so the first read
				// returns 0 and data is empty.
				byte[] buffer = new byte[length];
				int size = in.read(buffer);
				while (size > 0) { 
					out.write(buffer, 0, size);
					size = in.read(buffer);
			    }
				data = out.toByteArray();
			} 
			catch (Exception e) {
				// A read failure skips the data assignment, so data stays null while the status
				// becomes 500.
				statusCode = 500;
				statusMessage = e.toString();
			} 
			finally {
				try{out.close();}
				catch(Exception e2){}
				try{ in.close(); }
				catch(Exception e2){}
			}
			// Only 200 responses are stored, keyed by the time-stamped target; after a read
			// failure the status is 500 and nothing is stored.
			if(statusCode == 200 && cacheEnabled && cache!=null){
				cache.put(target, data);
			}
		} 
		catch (Exception e) {
			statusCode = 500;
			statusMessage = e.toString();
			// A failure in execute or in header access aborts the request and reports 500 with the
			// exception text.
			request.abort();
		} 
		finally{
			// Each call creates its own client and shuts its connection manager down on every
			// path.
			client.getConnectionManager().shutdown();
		}
		// These callbacks run on the pool thread, not the handler's thread; headers come first,
		// and only when a response arrived.
		if(!cancelled && callback != null) {
			if(response != null)
				callback.onHeaders(response.getAllHeaders(), url);
			callback.onResponse(statusCode, statusMessage, data);
		}
		return null;
	}

	public void setContentType(String contentType){
		this.contentType = contentType;
	}

	public void setUserAgent(String userAgent){
		this.userAgent = userAgent;
	}
	
	private void prepareRequest(HttpRequestBase request){
		// Per-request parameters give a 20-second connect timeout and a 20-second socket timeout.
		final HttpParams httpParams = new BasicHttpParams(); 
        HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MS); 
        HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MS); 
        request.setParams(httpParams);
        if(headers != null){
        	int size = headers.size();
        	for(int i=0; i<size; i++){
        		String[] header = headers.get(i);
        		// setHeader replaces earlier values of the same name, so the last addHeader for a
        		// name wins. The Accept-Encoding and User-Agent headers set below override custom
        		// ones.
        		request.setHeader(header[0], header[1]);
        	}
        }
        if(acceptGzip)request.setHeader("Accept-Encoding", "gzip, deflate");
        // Without a custom agent this falls back to the shared cache, which can still be null
        // before the WebView lookup has run.
        if(!TextUtils.isEmpty(userAgent))
			request.setHeader("User-Agent", userAgent);
		else
			request.setHeader("User-Agent", getUserAgent());
        
        if(requestMethod == HttpMethod.POST){
        	// Any string or file part switches the body to multipart; form params, requestBody and
        	// the byte body are then ignored.
        	if( (stringParams != null && !stringParams.isEmpty()) ||
        			(fileParams != null && !fileParams.isEmpty())){
        		try {
        			Charset charset = Charset.forName("UTF-8");
					MultipartEntity entity = new MultipartEntity();
					if(fileParams != null && !fileParams.isEmpty()){
						Iterator<Map.Entry<String, File>> it = fileParams.entrySet().iterator();
						while(it.hasNext()){
							Map.Entry<String, File> entry = it.next();
							String key = entry.getKey();
							FileBody value = new FileBody(entry.getValue());
							entity.addPart(key, value);
						}
					}
					if(stringParams != null && !stringParams.isEmpty()){
						Iterator<Map.Entry<String, String>> it = stringParams.entrySet().iterator();
						while(it.hasNext()){
							Map.Entry<String, String> entry = it.next();
							String key = entry.getKey();
							// File parts go in first, then string parts encoded as UTF-8.
							StringBody value = new StringBody(entry.getValue(), charset);
							entity.addPart(key, value);
						}
					}
					((HttpPost)request).setEntity(entity);
				} catch (Exception e) {
				}
        	}
        	else{
        		// Applied first so that a form entity or byte body set below takes its place.
        		if(requestBody != null){
        			try {
    					StringEntity stringEntity = new StringEntity(requestBody, HTTP.UTF_8);
						((HttpPost)request).setEntity(stringEntity);
					} catch (Exception e) {
					}
        		}
        		UrlEncodedFormEntity entity = buildFormEntity(formParams);
        		if(entity != null){
        			// The form takes precedence over the byte body; a null result means formParams
        			// is null or empty.
        			request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        			((HttpPost)request).setEntity(entity);
        		}
        		else if(body != null){
        			ByteArrayEntity byteArrayEntity = new ByteArrayEntity(body);
        			((HttpPost)request).setEntity(byteArrayEntity);
        		}
        	}
        }
		// Set last, so a custom type overrides the form Content-Type header.
		if(contentType != null)request.setHeader("Content-Type", contentType);
	}
	
	private void applyProxy(HttpClient client, NetworkInfo info){
		try{
			// Only mobile networks get the system proxy, with a default port of 80 when it reports
			// -1. A null info throws here and is ignored.
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				String host = Proxy.getDefaultHost();
				int port = (Proxy.getDefaultPort() == -1) ? 80 : Proxy.getDefaultPort();
				if (host != null) {
					HttpHost proxy = new HttpHost(host, port, "http");
					client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				} else {
					client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
				}
			}
		}catch(Exception e){}
	}
	
	private String buildUrl(String baseUrl){
		StringBuilder sb = new StringBuilder();
		sb.append(baseUrl);
		try {
			switch(cacheMode){
			case 0: //按小时缓存
				if(url.indexOf("?") < 0){
					sb.append("?");
				}
				sb.append("&cacheTime=").append(hourFormat.format(System.currentTimeMillis()));
				break;
			case 1: //按天缓存
				if(url.indexOf("?") < 0){
					sb.append("?");
				}
				sb.append("&cacheTime=").append(dateFormat.format(System.currentTimeMillis()));
				break;
			}
		} catch (Exception e) {
		}
		return sb.toString();
	}

	public void addHeader(String header, String value) {
		// A list keeps insertion order and repeated names.
		if(headers == null)headers = new ArrayList<String[]>();
		headers.add(new String[]{header,value});
	}

	public void addParam(String param, String value){
		if(formParams == null)formParams = new HashMap<String,String>();
		// A repeated key replaces the earlier value.
		formParams.put(param, value);
	}
	
	public void addFileParam(String param, File value){
		if(fileParams == null)fileParams = new HashMap<String,File>();
		fileParams.put(param, value);
	}
	
	public void addStringParam(String param, String value){
		if(stringParams == null)stringParams = new HashMap<String,String>();
		stringParams.put(param, value);
	}
	
	@Override
	public void onConnectivityChanged(Context context, Intent intent) {
		// When a connectivity broadcast reports no connectivity, the shared manager stops the wap
		// feature.
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			if(noConnectivity)networkManager.disableWap();
		}
	}

	private File getNetCacheDir(Context context){
		File dir = null;
		try {
			dir = new File(context.getCacheDir(), "net");
			// An existing "net" entry that is not a directory is deleted and replaced with one.
			// Any exception returns null, which leaves the cache unset.
			if(dir.exists()){
				if(!dir.isDirectory()){
					dir.delete();
					dir.mkdirs();
				}
			}
			else{
				dir.mkdirs();
			}
		} catch (Exception e) {
			dir = null;
		}
		return dir;
	}
	
	/**
	 * 设置缓存类型
	 * @param enabled 是否开启缓存
	 * @param mode 缓存方式
	 */
	public void setCache(boolean enabled, int mode){
		cacheEnabled = enabled;
		cacheMode = mode;
		// Enabling opens a DiskCache in the "net" cache directory. Disabling keeps any open cache
		// object, but cacheEnabled then causes doInBackground to skip it.
		if(cacheEnabled == true){
			File file = getNetCacheDir(context);
			if(file != null)cache = com.app.http.cache.DiskCache.open(file);
		}
	}
	
	public void setChannel(String channel){
		// A null or empty channel falls back to "-1".
		if(TextUtils.isEmpty(channel))this.channel = "-1";
		else this.channel = channel;
	}
	
	protected String getDeviceInfo(){
		// Built only once; if building throws, the buffer keeps whatever was appended before the
		// failure. The result reads channel;width,height;model;platform
		// release;platform_appname_appid;deviceId;mac;sim.
		if(sysInfoCache == null){
			try {
				sysInfoCache = new StringBuffer();
				sysInfoCache.append(Build.MODEL)
							.append(";")			
							.append(getPlatform()).append(" ").append(Build.VERSION.RELEASE)
							.append(";").append(getPlatform()).append("_")
							.append(getAppName()).append("_").append(getAppId())
							.append(";").append(getDeviceId()).append(";").append(getMacAddress())
							.append(";").append(getSimSerial());
			} 
			catch (Exception e) {
			}
		}
		StringBuffer sysInfo = new StringBuffer();
		sysInfo.append(channel).append(";").append(getScreenWidth()).append(",").append(getScreenHeight())
		.append(";").append(sysInfoCache.toString());
		return sysInfo.toString();
	}
	
	static String userAgentCache = null;
	/**
	 * Created in the constructor, so UserAgentHandler dispatches on the looper of the constructing
	 * thread.
	 */
	private Handler userAgentHandler = new UserAgentHandler(this);
	protected String getUserAgent(){
		if(userAgentCache == null){
			try {
				// Only posts the lookup, so this call returns the current cache value, which is
				// null until the handler has run.
				userAgentHandler.sendEmptyMessage(0);
			} 
			catch (Exception e) {
			}
		}
		return userAgentCache;
	}
	
	
	private UrlEncodedFormEntity buildFormEntity(HashMap<String,String> formParams){
		// Returns null for a null or empty map, so prepareRequest falls back to the byte body.
		if(formParams != null && formParams.size() > 0){
			List<NameValuePair> formList = new ArrayList<NameValuePair>();
			Iterator<Map.Entry<String, String>> it = formParams.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry<String, String> entry = it.next();
				formList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			try {
				return new UrlEncodedFormEntity(formList, HTTP.UTF_8);
			} 
			catch (UnsupportedEncodingException e) {
			}
		}
		return null;
	}

	
	/**
	 * 发起Http请求
	 */
	public void send(){
		// The url passed here is ignored, since doInBackground reads the field. A second send
		// throws from execute because a task runs once.
		super.execute(url);
	}
	
	/**
	 * 设置是否接受gzip的字符流
	 * @param acceptGzip
	 */
	public void setAcceptGzip(boolean acceptGzip){
		this.acceptGzip = acceptGzip;
	}

	/**
	 * 设置请求对象
	 * @param url 请求URL
	 * @param requestType 请求方式:HttpMethod.GET/HttpMethod.POST
	 */
	public void setRequest(String url, int requestType){
		try{
			// Removes surrounding whitespace and every line break. A null url throws here, is
			// ignored and is stored as null, so doInBackground then throws.
			url = url.trim().replaceAll("\r\n", "").replaceAll("\r", "").replaceAll("\n", "");
		}
		catch(Exception e){}
		this.url = url;
		this.requestMethod = requestType;
	}
	
	/**
	 * 设置正文字节码内容
	 * @param body 正文字节码内容
	 */
	public void setBody(byte[] body){
		this.body = body;
	}

	public void setRequestBody(String data){
		this.requestBody = data;
	}

	public void setCallback(HttpCallback callback) {
		this.callback = callback;
	}

	public abstract String getAppId();
	public abstract String getPlatform();
	public abstract String getAppName();
	public abstract String getDeviceId();
	public abstract String getMacAddress();
	public abstract String getSimSerial();
	public abstract int getScreenWidth();
	public abstract int getScreenHeight();
	public abstract String getLabel();
	
	public interface HttpCallback {
		/**
		 * 回调返回函数
		 * @param responseCode 网络请求返回代码.加载响应代码值为200OK，其他皆为加载错误
		 * @param responseText 网络请求返回的文本，错误信息或调试信息
		 * @param data 加载的数据，类型为byte[]，数据类型自处理
		 */
		void onResponse(int responseCode, String responseText, byte[] data);
		void onHeaders(Header[] headers, String url);
	}
}
