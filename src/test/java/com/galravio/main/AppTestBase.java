/*
 * Shared Robolectric fixture. Each test gets a PlatformServer on free loopback ports, with the
 * app's saved centre address and update URL pointed at it. The server's threads run in real time,
 * while the paused main looper moves only when idleUntil advances it, so every wait polls a
 * condition. Tests chain login, mainView, runCentre and tap, and each step consumes the intent
 * that the previous step started.
 */
package com.galravio.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.bsj.zjt.R;
import com.galravio.model.SouceModel;
import com.galravio.model.center.CenterService;
import com.galravio.tool.LoginSaveTools;
import stubs.PlatformServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/* The host's part: the platform stand-in, the launcher's login, MainView and the centre service. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	PlatformServer server;
	SouceModel app;
	/**
	 * The query address reaches the app only through login(), which types it into the settings
	 * popup.
	 */
	int queryPort;

	@Before
	public void setUpHost() throws Exception {
		// frames only as the clock advances: MainView's marquee animation never ends
		ShadowChoreographer.setPaused(true);
		// The application is fetched first because useStandIn writes into its preferences.
		app = (SouceModel) RuntimeEnvironment.getApplication();
		startServer("stubs/platform.txt");
		// warminfo is static, so it is cleared here for each test.
		MainView.warminfo = "";
		// ShadowMediaPlayer fails on a data source that has no registered info; this entry gives
		// the alarm sound a duration of 1000 ms and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.common.bsj.zjt/"
				+ R.raw.alarmsound), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	void startServer(String dataFile) throws Exception {
		// Port 0 lets the OS pick free ports, which are read back through getLocalPort and the
		// HTTP address.
		server = new PlatformServer(dataFile, 0, 0, 0);
		useStandIn(server.query.getLocalPort(), server.centre.getLocalPort(), server.http.getAddress().getPort());
	}

	void useStandIn(int query, int centre, int http) {
		queryPort = query;
		// Type 2 is the centre slot; the update URL goes into the "remaind" preferences under
		// "updateUrl".
		new LoginSaveTools(app).saveIpPort(2, "127.0.0.1", centre);
		app.getSharedPreferences("remaind", Context.MODE_PRIVATE).edit().putString("updateUrl", "http://127.0.0.1:" + http + "/")
				.commit();
	}

	@After
	public void stopServer() throws Exception {
		server.close();
	}

	static void idleUntil(Callable<Boolean> done) throws Exception {
		// Runs up to 200 rounds. Each round moves the main looper 20 ms forward and sleeps 50 ms
		// of real time, so a wait lasts about 10 s at most. The final assertTrue fails the test if
		// the condition never held.
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(50);
		}
		assertTrue(done.call());
	}

	static void fillPopup(String ip, int port) {
		// A popup must already be showing, for example after a click on login_set.
		View popup = ((PopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow())
				.getContentView();
		((EditText) popup.findViewById(R.id.login_menu_ip)).setText(ip);
		((EditText) popup.findViewById(R.id.login_menu_port)).setText(String.valueOf(port));
		popup.findViewById(R.id.login_menu_saveb).performClick();
	}

	/* Logs in from the launcher as a user would; returns LoginActivity once its reply is handled. */
	LoginActivity login(String user, String pwd, boolean byPlate) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_set).performClick();
		fillPopup("127.0.0.1", queryPort);
		login.userText.setText(user);
		login.pwdText.setText(pwd);
		login.byVehBox.setChecked(byPlate);
		login.findViewById(R.id.login_button).performClick();
		// Any of the three endings counts, so this helper serves both accepted and refused logins.
		idleUntil(() -> login.isFinishing() || shadowOf(login).peekNextStartedActivity() != null
				|| ShadowToast.getLatestToast() != null);
		return login;
	}

	/* Logs in as the data file's user and returns MainView once the fleet has loaded. */
	MainView mainView() throws Exception {
		// getNextStartedActivity consumes the intent, so each start can be read only once.
		Intent intent = shadowOf(login("admin", "123456", false)).getNextStartedActivity();
		final MainView main = Robolectric.buildActivity(MainView.class, intent).setup().get();
		idleUntil(() -> app.isLoad);
		return main;
	}

	void runCentre() {
		// Robolectric does not run started services by itself. This method takes the next started
		// service intent, consuming it, and runs onCreate and onStartCommand with flags 0 and
		// start id 1.
		Intent intent = shadowOf(app).getNextStartedService();
		Robolectric.buildService(CenterService.class, intent).create().startCommand(0, 1);
	}

	/* Connects the centre and waits until all of the data file's positions have arrived. */
	MainView mainViewWithCentre() throws Exception {
		MainView main = mainView();
		runCentre();
		// substring(11, 16) takes the HH:mm part of a "yyyy-MM-dd HH:mm:ss" time.
		idleUntil(() -> app.positions.containsKey("8003") && "08:20".equals(
				app.positions.get("8001").time.substring(11, 16)));
		return main;
	}

	static String tile(MainView main, int position) {
		// Builds a fresh view with no convertView and joins item_text and item_info with "|", for
		// example "车辆列表|3".
		View view = main.mainGridViewApapter.getView(position, null, main.mainGridView);
		return ((TextView) view.findViewById(R.id.item_text)).getText() + "|" + info(view).getText();
	}

	static TextView info(View tile) {
		return (TextView) tile.findViewById(R.id.item_info);
	}

	/* Taps tile position of MainView's page (0: main grid) and returns the Activity that it starts. */
	static <T extends Activity> T tap(MainView main, int page, int position, Class<T> type) {
		// Each page of the scroll view is a GridView child; the click is sent with a newly made
		// item view.
		GridView grid = (GridView) main.scroll.getChildAt(page);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return Robolectric.buildActivity(type, shadowOf(main).getNextStartedActivity()).setup().get();
	}
}
