/*
 * Runs AdView under Robolectric against an ad server process started from stubs/AdServer.java. The
 * request lines that process prints are gathered in served and counted by event and device id.
 * Each test builds a view through place or showAd, then waits with await, which drains the main
 * looper between sleeps so messages from background threads reach the UI. SdkConfig.server and
 * AdView.serverFlag are reset before every test.
 */
package com.solretix.android.banner.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import cylatec.main.R;

/** AdView as a host app makes it, against the stand-in ad server in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
	/**
	 * Shared by all tests, since one server runs for the whole class.
	 */
	private static final List<String> served = Collections.synchronizedList(new ArrayList<String>());
	private static String address;

	/**
	 * The callbacks this test's view heard, in order.
	 */
	private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
	private Activity activity;
	private AdView view;

	@BeforeClass
	public static void startServer() throws Exception {
		address = startServer("on");
	}

	/** Starts the stand-in on a free port; what it prints goes to served. */
	private static String startServer(String ads) throws Exception {
		// Binding port 0 picks a free port; the socket is closed again so the child process can
		// bind it.
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AdServer.java",
				String.valueOf(port), ads).redirectErrorStream(true).start();
		// Without this hook the child process would outlive the test JVM.
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		// Blocks until the process prints its first line, and leaves that line out of served.
		out.readLine();
		Thread reader = new Thread(() -> out.lines().forEach(served::add));
		// A daemon thread, so the reader never keeps the JVM alive.
		reader.setDaemon(true);
		reader.start();
		return "http://127.0.0.1:" + port;
	}

	@Before
	public void setUp() {
		// Tests change both statics, so each test starts from the shared server with ads on.
		SdkConfig.server = address;
		AdView.serverFlag = true;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopTimer() {
		if (view != null) {
			// Sets the interval to 0, which refreshIntervalIsClamped shows is kept as 0 and not
			// clamped up.
			view.setRefreshInterval(0);
		}
	}

	/** A visible AdView made in code and put on screen, with a listener that notes what it hears. */
	private AdView place(int backgroundColor, int textColor, int refreshSeconds) {
		// Null attributes and style 0, then the background colour, text colour and refresh in
		// seconds.
		view = new AdView(activity, null, 0, backgroundColor, textColor, refreshSeconds);
		view.setAdListener(new ADListener() {
			public void onReceiveAd(AdView v) { heard.add("receive"); }
			public void onAdShown(AdView v) { heard.add("shown"); }
			public void onAdDismissed() { heard.add("dismissed"); }
			public void onAdError() { heard.add("error"); }
		});
		activity.setContentView(view);
		return view;
	}

	private AdContainer showAd() throws InterruptedException {
		place(0, 0, 0).requestFreshAd2();
		return awaitNewAd(null);
	}

	private AdContainer awaitNewAd(AdContainer old) throws InterruptedException {
		// A container other than old means a new ad was shown; passing null waits for the first.
		await(() -> view.contentView != null && view.contentView != old);
		return view.contentView;
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// At most 400 rounds of 25 ms, about ten seconds; after that the assertion fails if the
		// condition still does not hold.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** How many requests the stand-in printed with these words. */
	private static int count(String part) {
		// Iterating a synchronizedList through a stream needs the list's own lock.
		synchronized (served) {
			return (int) served.stream().filter(line -> line.contains(part)).count();
		}
	}

	private String device() {
		// Filtering by this test's device id keeps requests from earlier tests out of a count.
		return "device=" + AdPrefs.getDeviceId(activity);
	}

	@Test
	public void timerRequestsAnAdAndShowsItInTheViewsColours() throws Exception {
		// A refresh of 10 seconds makes the timer ask for an ad without any direct request.
		place(0x123456, 0xFF0000, 10);
		AdContainer ad = awaitNewAd(null);
		assertEquals(List.of("receive", "shown"), heard);
		assertFalse(view.requesting);
		assertTrue(ad.textView.getText().length() > 0);
		assertEquals(0xFFFF0000, ad.textView.getCurrentTextColor());
		// Background 0x123456 under the view's default alpha of 0xC8.
		assertEquals(0xC8123456, ((ColorDrawable) ad.backgroundView.getBackground()).getColor());
		// The width is fixed at 480 pixels and the height left free, to check that the view sizes
		// itself to a nonzero height once it holds an ad.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		assertTrue(view.getMeasuredHeight() > 0);
	}

	@Test
	public void nextAdReplacesTheShowingOneAfterTheAnimation() throws Exception {
		AdContainer first = showAd();
		view.requestFreshAd2();
		AdContainer second = awaitNewAd(first);
		assertNotEquals(first.textView.getText().toString(), second.textView.getText().toString());
		// The old ad is hidden as soon as the new one is added.
		assertEquals(View.GONE, first.getVisibility());
		// The animation runs as the screen draws; when it ends the old ad is removed and destroyed.
		await(() -> view.indexOfChild(first) == -1);
		// destroy removed its children.
		assertEquals(0, first.getChildCount());
		// The new ad moves to the first child position once the old one is gone.
		assertEquals(0, view.indexOfChild(second));
	}

	@Test
	public void stylingChangesTheShowingAdAndLayoutAttributesConfigureTheView() throws Exception {
		AdContainer ad = showAd();
		view.setTextColor(0x00FF00);
		view.setBackgroundColor(0x000080);
		view.setBackgroundAlpha(0x40);
		assertEquals(0xFF00FF00, ad.textView.getCurrentTextColor());
		// 0x000080 with alpha 0x40 gives 0x40000080.
		assertEquals(0x40000080, ((ColorDrawable) ad.backgroundView.getBackground()).getColor());

		// Turned off before inflating, so any ad request from the layout view returns before it
		// contacts the server.
		AdView.serverFlag = false;
		AdView fromLayout = (AdView) LayoutInflater.from(activity).inflate(R.layout.ad_banner, null);
		assertEquals(0xFFFFEB3B, fromLayout.getTextColor());
		assertEquals(0xFF303F9F, fromLayout.getBackgroundColor());
		// The layout's refresh attribute arrives in milliseconds.
		assertEquals(30000, fromLayout.refreshInterval);
		assertEquals(180, fromLayout.getBackgroundAlpha());
		assertEquals(View.GONE, fromLayout.getVisibility());
		// This view is not the one the @After method resets.
		fromLayout.setRefreshInterval(0);
	}

	@Test
	public void hidingDropsTheAdAndShowingAsksForAnother() throws Exception {
		AdContainer ad = showAd();
		view.setVisibility(View.GONE);
		assertNull(view.contentView);
		view.requestFreshAd2();
		// A request while the view is hidden starts nothing.
		assertFalse(view.requesting);
		view.setVisibility(View.VISIBLE);
		awaitNewAd(ad);
		// dismiss hides the view and drops its ad; show2 brings the view back with a new ad.
		view.dismiss();
		assertEquals(View.GONE, view.getVisibility());
		assertNull(view.contentView);
		view.show2();
		awaitNewAd(null);
	}

	@Test
	public void refreshIntervalIsClamped() {
		// Seconds become milliseconds within 10 to 600 seconds: 5 rises to 10000, 900 falls to
		// 600000 and -1 gives 0.
		place(0, 0, 0).setRefreshInterval(5);
		assertEquals(10000, view.refreshInterval);
		view.setRefreshInterval(900);
		assertEquals(600000, view.refreshInterval);
		view.setRefreshInterval(-1);
		assertEquals(0, view.refreshInterval);
		// A view made from attributes alone gets the 10-second minimum.
		view = new AdView(activity, Robolectric.buildAttributeSet().addAttribute(android.R.attr.visibility, "gone").build());
		activity.setContentView(view);
		assertEquals(10000, view.refreshInterval);
	}

	@Test
	public void unreachableServerReportsAnErrorAndTheAppRuns() throws Exception {
		// The port is freed again at once, so nothing listens there and the connection fails.
		try (ServerSocket socket = new ServerSocket(0)) {
			SdkConfig.server = "http://127.0.0.1:" + socket.getLocalPort();
		}
		place(0, 0, 0).requestFreshAd2();
		// AdRequestThread's failure arrives as a null ad, which UiHandler reports as an error.
		await(() -> heard.contains("error"));
		assertFalse(view.requesting);
		assertNull(view.contentView);
	}

	@Test
	public void noAdIsRequestedWhileTheServerSaysAdsAreOff() throws Exception {
		// This server's answer to the init report clears serverFlag, as the wait below shows.
		SdkConfig.server = startServer("off");
		place(0, 0, 0);
		await(() -> !AdView.serverFlag);
		view.requestFreshAd2();
		await(() -> !view.requesting);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, count("event=1 " + device()));
		// AdRequestThread returned without sending a message, so the listener heard nothing, not
		// even an error.
		assertTrue(heard.isEmpty());
	}

	@Test
	public void startUpSendsSessionInitAndFirstLaunchOnce() throws Exception {
		// Off at first, so the final wait shows that the init answer turned it on.
		AdView.serverFlag = false;
		place(0, 0, 0);
		// Making a view sends one session report (2) and one init report (3).
		await(() -> count("event=2 " + device()) == 1 && count("event=3 " + device()) == 1);
		await(() -> "330003".equals(AdPrefs.get(activity, "keepFirst", "firstDate")));
		assertEquals(1, count("event=4 " + device()));
		await(() -> AdView.serverFlag);

		// A second view sends init again, but the launch is already marked, so no second
		// first-launch report goes out.
		new AdView(activity, null, 0, 0, 0, 0);
		await(() -> count("event=3 " + device()) == 2);
		// Gives any late first-launch report time to arrive before the count.
		Thread.sleep(200);
		assertEquals(1, count("event=4 " + device()));
	}

	@Test
	public void constructorWritesTheDeviceRecord() throws Exception {
		// The record goes to external storage, so that storage is mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		place(0, 0, 0);
		String id = AdPrefs.getDeviceId(activity);
		List<String> lines = Files.readAllLines(new File(Environment.getExternalStorageDirectory(), "system.txt").toPath());
		assertEquals(List.of(ClientInfo.describe(activity), ClientInfo.channel, SdkConfig.version), lines.subList(0, 3));
		// The fourth line has Crypto's "iv:ciphertext" form, and the device id does not appear in
		// it as plain text.
		assertTrue(lines.get(3).matches("[A-Za-z0-9+/=]+:[A-Za-z0-9+/=]+"));
		assertFalse(lines.get(3).contains(id));
		new AdView(activity, null, 0, 0, 0, 0);
		assertEquals(id, AdPrefs.getDeviceId(activity));
	}

	private void tapAdAndConfirm() {
		// The click opens AdPopup, whose dialog is read from its static field.
		view.contentView.performClick();
		AlertDialog dialog = (AlertDialog) AdPopup.dialog;
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work that the confirmation posted, such as its toast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void confirmedTapDownloadsTheAppAndReportsIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		showAd();
		AdInfo ad = view.adInfo;
		tapAdAndConfirm();
		assertEquals("开始下载应用：" + ad.getName(), ShadowToast.getTextOfLatestToast());
		// The report's message begins with the url tag, because buildClickReport puts it first.
		await(() -> count("event=5 " + device() + " message=<url>" + ad.downloadUrl) == 1);
		// onPostExecute has run, so the id has left the running set.
		assertFalse(DownloadTask.isDownloading(ad.getDownloadId()));
		File saved = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), ad.getName() + ".apk");
		assertEquals("stand-in app " + ad.getDownloadId() + "\n", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
	}

	@Test
	public void noDownloadWithoutStorageOrWhileOneRuns() throws Exception {
		showAd();
		AdInfo ad = view.adInfo;
		tapAdAndConfirm();
		// External storage is not mounted yet, so the tap is refused with a toast.
		assertEquals("请插入您的储存卡", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Building the task marks the id as running, so the next tap is refused though nothing is
		// downloading yet.
		DownloadTask running = new DownloadTask(activity, ad.downloadUrl, ad.getName(), ad.getDownloadId());
		tapAdAndConfirm();
		assertEquals(ad.getName() + "正在下载中", ShadowToast.getTextOfLatestToast());
		// This task has no listener, so its finished download sends no report, as the last count
		// checks.
		running.execute(ad.downloadUrl);
		await(() -> !DownloadTask.isDownloading(ad.getDownloadId()));
		assertEquals(0, count("event=5 " + device()));
	}
}
