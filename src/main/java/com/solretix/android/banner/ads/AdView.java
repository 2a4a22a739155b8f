/*
 * A banner view that shows ads inside a layout, takes its colours, refresh period and flags from
 * constructor arguments or XML attributes, and drives ad requests and server reports. Construction
 * writes a setup record to external storage, starts worker threads and schedules a shared Timer
 * whose RefreshTask fires at the refresh period. Attach, detach, focus and visibility changes
 * start or cancel that timer and tear down the current AdContainer. requestFreshAd2 uses the
 * requesting flag so that only one AdRequestThread runs at a time. Much of the state is static, so
 * every AdView in the process shares it.
 */
package com.solretix.android.banner.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solretix.android.banner.push.AdType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class AdView extends RelativeLayout implements ADListener, OnDownLoadListener {
	private static HashMap adMap = new HashMap();
	/**
	 * Static, so one timer serves all instances: scheduleRefresh creates it only when null, and a
	 * cancel from any view stops refreshing for every view.
	 */
	private static Timer requestIntervalTimer;
	/**
	 * onMeasure always uses this as the measured height, so while it stays 0 the view measures
	 * zero pixels high.
	 */
	public static int adHeight = 0;// 广告的高度
	/**
	 * Overwritten by each constructor, so it holds the context of the most recently built AdView.
	 */
	static Context appContext;//当前应用的content对象
	private static int socketTimeout = 10000;//设置连接时间

	protected static boolean adsEnabled = false;//广告是否开启
	protected static boolean adsReady = false;
	static Handler mainHandler;
	static ArrayList pendingAds = new ArrayList();

	protected static boolean serverFlag = true;

	protected static HashMap pendingUrls = new HashMap();

	ADListener listener;
	AdContainer contentView;//广告的的显示view
	/**
	 * Set true by requestFreshAd2 and left true until something resets it; while it is true,
	 * further requests are ignored.
	 */
	boolean requesting;
	boolean pendingRefresh;
	AdContainer spareContainer;
	AdInfo adInfo;//广告相关的信息实体类
	boolean stopped = false;
	private boolean visible = true;
	Context activityContext = null;

	String lastUrl = "";
	String downloadUrl = "";
	String lastMessage = "";
	private boolean windowFocused = true;
	/**
	 * Set on attach so that the first focus event after attaching neither reschedules the timer
	 * nor dismisses dialogs.
	 */
	private boolean skipFocusChange = false;// 是否跳过焦点改变
	Handler uiHandler = new UiHandler(this);

	public AdView(Context context, AttributeSet attrs) {
		// Zero arguments keep the defaults below, and a refresh of 0 seconds means no timer unless
		// the XML attribute supplies one.
		this(context, attrs, 0, 0, 0, 0);
		AdLog.d("dev123", "AdView( Context context , AttributeSet attrs)");
	}

	public AdView(Context context, AttributeSet attrs, int theme, int bgColor, int fgColor, int refreshSeconds) {
		super(context, attrs, 0); 
		appContext=context;
		AdPrefs.put(appContext,"location", "locationdata", "");
		adsEnabled = true;
		adsReady = true;
		// Defaults are a background colour of 0, a text colour of -1 (0xFFFFFFFF, opaque white)
		// and a background alpha of 200.
		backgroundColor = 0;
		textColor = -1;
		backgroundAlpha = 200;
		attached = true;

		if (bgColor != 0) {
			backgroundColor = bgColor;
		}

		if (fgColor != 0) {
			textColor = fgColor;
		}

		refreshInterval = refreshSeconds;

		setFocusable(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

		setClickable(true);

		// XML attributes override the constructor arguments. A missing attribute falls back to -1,
		// 0, 10 or 200 rather than to the argument values.
		if (attrs != null) {
			String namespace = "http://schemas.android.com/apk/res/" + context.getPackageName();
			textColor = attrs.getAttributeUnsignedIntValue(namespace, "solreTixTextColor", -1);
			backgroundColor = attrs.getAttributeUnsignedIntValue(namespace, "solreTixBackgroundColor", 0);
			keywords = attrs.getAttributeValue(namespace, "winAdkeywords");
			// The value is in seconds here; setRefreshInterval below clamps it and converts it to
			// milliseconds.
			refreshInterval = attrs.getAttributeIntValue(namespace, "solreTixRefreshInterval", 10);
			backgroundAlpha = attrs.getAttributeUnsignedIntValue(namespace, "solreTixBackgroundAlpha", 200);
			AdLog.d("solreTix", "you  set freshAdsEverytime is  " + refreshInterval);
			setGoneWithoutAd(attrs.getAttributeBooleanValue(namespace, "isGoneWithoutAd", isGoneWithoutAd()));
		}


		ClientInfo.init(appContext);
		setTextColor(textColor);
		setBackgroundColor(backgroundColor);
		AdLog.d("solreTix","backgroundAlpha adView== " + attrs +backgroundAlpha);
		setBackgroundAlpha(backgroundAlpha);
		// Created once, on the thread that builds the first AdView, so it posts to that thread's
		// looper.
		if (mainHandler == null) {
			mainHandler = new Handler();
		} 
		AdPrefs.init(appContext); 
		
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		String deviceId = AdPrefs.getDeviceId(appContext);
		// The device id and the current time are encrypted with the device id as key, and the
		// record replaces any earlier contents of system.txt because append is false.
		String stamp = Crypto.encrypt(deviceId + "#" + date, deviceId);
		writeToSdCard("system.txt", ClientInfo.describe(appContext) + "\n" + ClientInfo.channel + "\n" + SdkConfig.version + "\n" + stamp, false); 
		// super.getVisibility is used because the overridden getVisibility reports GONE when no ad
		// is shown.
		if (super.getVisibility() == VISIBLE) {
			AdSession.start(appContext);
		}
		setRefreshInterval(refreshInterval);

		// 首次启动且尚未记录时，启动首次上报线程
		if (AdPrefs.isFirstLaunch(appContext)) {
			// serverResponse stores "330003" under keepFirst/firstDate, so once that reply
			// arrives, later constructions skip this thread.
			if ("".equals(AdPrefs.get(appContext, "keepFirst", "firstDate"))) {
				// firstRunThread is a field initializer, and field initializers run before the
				// constructor body, so it is non-null here.
				firstRunThread.start();
			}
		}
		
		new InitThread(this).start();
		
		AdLog.d("solreTix", "height== " + adHeight);
	}

	/**
	 * Does nothing unless external storage is mounted.
	 */
	private static void writeToSdCard(String fileName, String text, boolean append) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			try {
				File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + fileName);
				if (!file.exists()) {
					file.createNewFile();
				}
				try (FileWriter writer = new FileWriter(file, append)) {
					writer.write(text);
					writer.flush();
				}
			} catch (Exception e) {
				// Best effort: a card that can't be written leaves no record.
			}
	}

	/**
	 * Hides the container at once, then builds the exit animation: type 0 slides right by the view
	 * width, 1 slides up by the height, 2 fades out, and 3 rotates about the centre.
	 */
	void animateAdOut(AdContainer container, int type) {
		container.setVisibility(GONE);
		Animation animation = null;
		switch (type) {
		default:
			animation = null;
			break;
		case 0:
			animation = new TranslateAnimation(0.0F, getWidth(), 0.0F, 0.0F);
			animation.setDuration(500L);
			break;
		case 1:
			animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -getHeight());
			animation.setDuration(500L);
			break;
		case 2:
			animation = new AlphaAnimation(1.0F, 0.0F);
			animation.setDuration(500L);
			animation.startNow();
			break;
		case 3:
			animation = new Rotate3dAnimation(180.0F, 0.0F, getWidth() / 2.0F, getHeight() / 2.0F, 0.0F * getWidth(), getContext(), false);
			animation.setDuration(500L);
		}

		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateInterpolator());
		// The listener receives the container and type so it can finish the transition when the
		// animation ends.
		animation.setAnimationListener(new HideAnimationListener(this, container, type));
		if (contentView != null) {
			// Type 3 animates the whole AdView. Every other type animates each non-null part of
			// contentView, not the container argument.
			if (type == 3) {
				startAnimation(animation);
			} else {
				if (contentView.backgroundView != null) {
					contentView.backgroundView.startAnimation(animation);
				}
				if (contentView.textView != null) {
					contentView.textView.startAnimation(animation);
				}

				if (contentView.iconView != null) {
					contentView.iconView.startAnimation(animation);
				}
				if (contentView.imageView != null) {
					contentView.imageView.startAnimation(animation);
				}
				if (contentView.buttonView != null) {
					contentView.buttonView.startAnimation(animation);
				}
			}
		}
	}

	/**
	 * Every call starts a new thread and returns without waiting.
	 */
	protected static void sendAsync(Context context, String url, String text) {
		new PostThread(context, url, text).start();
	}

	public void setAdListener(ADListener listener) {
		// Uses the same monitor as scheduleRefresh and setVisibility.
		synchronized (this) {
			this.listener = listener;
		}
	}

	private boolean isGoneWithoutAd;
	private String keywords;
	private int backgroundColor;
	private int textColor;
	private int backgroundAlpha;
	int refreshInterval;
	private boolean attached;


	@Override
	public int getVisibility() {
		// Reports GONE when isGoneWithoutAd is set and no ad is present, even if the underlying
		// view is visible.
		if ((isGoneWithoutAd()) && (!hasContentView()))
			return GONE;
		return super.getVisibility();
	}

	public boolean hasContentView() {
		return contentView != null;
	}

	@Override
	protected void onDetachedFromWindow() {
		attached = false;
		this.windowFocused = false;
		scheduleRefresh(false);
		AdLog.d("hasWindowFous", "onDetechedFromWindow   ");
		if (AdInfo.dialog != null)
			AdInfo.dialog.dismiss();
		if (AdPopup.dialog != null)
			AdPopup.dialog.dismiss();
		destroy();
		super.onDetachedFromWindow();
	}

	/**
	 * On start with a positive interval, RefreshTask runs at once and then every refreshInterval
	 * milliseconds. An existing timer is left as is, so a new interval has no effect until the
	 * timer is cancelled.
	 */
	private void scheduleRefresh(boolean start) {
		synchronized (this) {
			AdLog.d("solreTix", "start == " + start + " requestIntervalTimer== " + requestIntervalTimer);
			if ((start) && (refreshInterval > 0)) {
				if (requestIntervalTimer == null) {
					requestIntervalTimer = new Timer();
					AdLog.d("Timer", "requestIntervalTimer== " + requestIntervalTimer);
					requestIntervalTimer.schedule(new RefreshTask(this), 0L, refreshInterval);
				}
			} else if (((!start) || (refreshInterval == 0)) && (requestIntervalTimer != null)) {
				requestIntervalTimer.cancel();
				requestIntervalTimer = null;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ignores heightMeasureSpec for the height.
		setMeasuredDimension(getMeasuredWidth(), adHeight);
	}
 

	/**
	 * Clamps the interval in seconds: values of 0 or less become 0 (off), 1 to 9 become 10, and
	 * values above 600 become 600. For example, 5 becomes 10, which is stored as 10000 ms and
	 * starts the timer.
	 */
	public void setRefreshInterval(int theSeconds) {
		if (theSeconds <= 0)
			theSeconds = 0;
		else if (theSeconds < 10)
			theSeconds = 10;
		else if (theSeconds > 600)
			theSeconds = 600;
		refreshInterval = (theSeconds * 1000);

		if (theSeconds == 0) {
			scheduleRefresh(false);
		} else {
			AdLog.i("solreTix", "Requesting fresh ads every " + theSeconds + " seconds.");
			scheduleRefresh(true);
		}
	}

	public void setTextColor(int color) {
		// The stored colour is forced opaque, for example 0x00FF0000 becomes 0xFFFF0000, while
		// contentView receives the colour with its original alpha.
		textColor = (0xFF000000 | color);
		if (contentView != null)
			contentView.setTextColor(color);
		invalidate();
	}

	@Override
	public void setBackgroundColor(int color) {
		backgroundColor = color;
		if (contentView != null)
			contentView.setBackgroundColor(backgroundColor);
		invalidate();
	}
 
	public int getBackgroundAlpha() {
		return this.backgroundAlpha;
	}

	public void setBackgroundAlpha(int alpha) {
		this.backgroundAlpha = alpha;
		if (contentView != null)
			contentView.setBackgroundAlpha(alpha);
		invalidate();
	}

	public int getTextColor() {
		return textColor;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public boolean isGoneWithoutAd() {
		return isGoneWithoutAd;
	}

	public void setGoneWithoutAd(boolean isGoneWithoutAd) {
		this.isGoneWithoutAd = isGoneWithoutAd;
	}

	@Override
	public void setVisibility(int visibility) {
		// Acts only on a real change. The new visibility goes to every child, then VISIBLE asks
		// for a fresh ad and any other value removes the current ad.
		if (super.getVisibility() != visibility) {
			synchronized (this) {
				int count = getChildCount();
				for (int i = 0; i < count; i++) {
					getChildAt(i).setVisibility(visibility);
				}
				super.setVisibility(visibility);

				if (visibility == VISIBLE) {
					requestFreshAd2();
				} else {
					destroy();
					invalidate();
				}

			}
		}
	}

	/**
	 * When contentView is already null this only logs. Otherwise the ad is taken out of the layout
	 * before it is destroyed.
	 */
	public void destroy() {
		try {
			AdLog.d("solreTix", "onDestroy is  ad == " + contentView);
			if (contentView != null) {
				removeView(contentView);
				contentView.destroy();
				contentView = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void requestFreshAd2() { 
		AdLog.d("dev", "start requestFreshAd......" + super.getVisibility());
		// A hidden view may still request an ad when adInfo's status is "200008".
		if ((super.getVisibility() != VISIBLE) && ((this.adInfo == null) || (!"200008".equals(this.adInfo.status)))) {
			Log.w("solreTix", "Cannot requestFreshAd() when the AdView is not visible.  Call AdView.setVisibility(View.VISIBLE) first.");
			return;
		}
		if (requesting) {
			if (Log.isLoggable("solreTix", Log.DEBUG)) {
				AdLog.d("solreTix", "Ignoring requestFreshAd() because we are already getting a fresh ad.");
			}
		} else {
			requesting = true; 
			// The request runs off the calling thread.
			new AdRequestThread(this).start();
		}
	}

	@Override
	public void onReceiveAd(AdView view) {
		AdLog.d("solreTix", "onReceiveAd");
	}

	@Override
	public void onAdShown(AdView adview) {
	}

	@Override
	public void onAdDismissed() {
	}

	@Override
	public void onAdError() {
	}

	@Override
	protected void onAttachedToWindow() {
		AdLog.d("hasWindowFous", "onAttachedToWindow");
		// Clears any ad left from before, marks the next focus event to be skipped and starts the
		// timer; with an interval of 0, scheduleRefresh does nothing.
		destroy();
		this.windowFocused = true;
		this.skipFocusChange = true;
		scheduleRefresh(true);
		attached = true;
		super.onAttachedToWindow();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		AdLog.d("hasWindowFous", "hasWindowFous is " + hasWindowFocus);
		this.windowFocused = hasWindowFocus;
		// When focus returns, open ad dialogs are dismissed and refreshing resumes; when focus is
		// lost, the timer is cancelled.
		if (!this.skipFocusChange) {
			scheduleRefresh(hasWindowFocus);
			if ((hasWindowFocus) && (AdInfo.dialog != null)) {
				AdInfo.dialog.dismiss();
			}
			if ((hasWindowFocus) && (AdPopup.dialog != null)) {
				AdPopup.dialog.dismiss();
			}
		}
		// Cleared after any single event, so only one focus change is skipped.
		this.skipFocusChange = false;
	}

	@Override
	public void onClickUrl(String url, String id) {
		String submitMsg = ClientInfo.buildClickReport(appContext, url, "d", id, "1");
		// The report is sent on its own thread, and the URL is kept under the ad id; a later click
		// with the same id replaces it.
		new ClickReportThread(this, submitMsg).start();
		pendingUrls.put(id, url);
	}

	final void startDownload() {
		// Needs mounted external storage. If adInfo's download id is already downloading, only a
		// toast is shown; otherwise a DownloadTask starts with this view as its listener.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String appName = "";

			if ((this.adInfo != null) && (!"null".equals(this.adInfo))) {
				appName = this.adInfo.getName();
				boolean isDownLoading = DownloadTask.isDownloading(this.adInfo.getDownloadId());
				if (isDownLoading) {
					Toast.makeText(appContext, appName + "正在下载中", Toast.LENGTH_LONG).show();
				} else {
					DownloadTask task = new DownloadTask(this.activityContext, this.downloadUrl, appName, this.adInfo.downloadParam);
					// activityContext must be an Activity here, or the cast throws.
					Intent intent = ((Activity) this.activityContext).getIntent();
					AdLog.d("solreTix", "action== " + intent.getAction());
					task.setListener(this);
					task.execute(new String[] { this.downloadUrl });
					Toast.makeText(appContext, "开始下载应用：" + appName, Toast.LENGTH_LONG).show();
				}
			}
		} else {
			Toast.makeText(this.activityContext, "请插入您的储存卡", Toast.LENGTH_LONG).show();
		}
	}
 
	Handler refreshHandler = new RefreshHandler(this);
	/**
	 * Field initializers run before the constructor body, so this thread already exists when the
	 * constructor may start it.
	 */
	Thread firstRunThread = new FirstLaunchThread(this);

	// 向服务器提交数据，并根据返回结果更新serverFlag
	protected static void serverResponse(Context context, String url, String xmlString) { 
		// Runs the POST on the calling thread and blocks it until the reply is read.
		try {
			HttpClient client = new DefaultHttpClient();
			client.getParams().setIntParameter("http.socket.timeout", socketTimeout);
			String[] wapUrl = WapProxy.resolve(context, url);
			AdLog.d("solreTix", "wapUrl is " + wapUrl);
			HttpPost post = null;
			// When WapProxy.resolve returns an address, the POST goes to element 0 and element 1
			// is sent as the X-Online-Host header.
			if (wapUrl != null) {
				post = new HttpPost(wapUrl[0]);
			} else {
				post = new HttpPost(url);
			}
			StringEntity stringEntity = new StringEntity(xmlString);
			if (wapUrl != null) {
				post.addHeader("X-Online-Host", wapUrl[1]);
			}
			post.addHeader("Content-Type", "text/html");
			post.setEntity(stringEntity);
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
		
				AdLog.d("solreTix", "you get server is sucess");
 
				StringBuilder builder = new StringBuilder();
				InputStream stream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "utf-8"));
				String line;
				// Lines are joined with no separator between them.
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
				reader.close();
				stream.close();
				String result = builder.toString();
				// The reply must have a comma after its first character. For example, "a,1" sets
				// serverFlag true, "a,0" sets it false, and ",1" or a reply with no comma leaves
				// it unchanged.
				if (result.indexOf(",") > 0) {
					serverFlag = "1".equals(result.split(",")[1]);
				}
		
				Log.d("solreTix", "you submit get result status is " + result);
				// Only an exact "330003" reply is stored.
				if ("330003".equals(result))
					AdPrefs.put(appContext, "keepFirst", "firstDate", result);
			} else {
				AdLog.d("solreTix", "you get server is fail");
			}
			client.getConnectionManager().shutdown();
		} catch (Throwable t) {

			// Rethrows the original throwable unwrapped, so checked exceptions reach callers
			// without being declared.
			throw AdView.<RuntimeException>sneakyThrow(t);

		}
	}
	
	final void submitAdRequest(Context context, String message, String urlPath, int event) {

		try {
			String url = SdkConfig.adUrl();
			String xmlString = ClientInfo.buildRequest(context, message, urlPath, event, AdType.BANNER.getValue());
			// The log below runs only when the post did not throw.
			serverResponse(context, url, xmlString);
			AdLog.d("solreTix", "submit server type is" + event + "you will submit message is " + xmlString);
		} catch (Exception e) {
		}
	}

	protected void dismiss() {
		scheduleRefresh(false);
		// setVisibility already destroys the ad when the visibility changes. The explicit destroy
		// covers a view that was GONE already.
		setVisibility(GONE);
		destroy();
	}

	protected void show2() {
		// If the view is already VISIBLE, setVisibility changes nothing, so no new ad is
		// requested.
		setVisibility(VISIBLE);
	}

	// 不声明受检异常而直接抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site. The erased cast does nothing at run
		// time, so any throwable passes through unchanged.
		throw (T) thrown;
	}

}
