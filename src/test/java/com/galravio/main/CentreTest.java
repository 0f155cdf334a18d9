/*
 * Drives the centre connection end to end against PlatformServer. It covers alarm sounds, the
 * alarm tile and notification, muting overspeed from the system menu, failure and reconnection
 * through the error dialog, and the update offer for a newer or an equal version.
 */
package com.galravio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galravio.tool.LoginSaveTools;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class CentreTest extends AppTestBase {

	@Test
	public void alarmsRaiseWarnTileSoundAndNotificationOncePerDevice() throws Exception {
		final List<MediaPlayer> players = new ArrayList<>();
		// The listener records every MediaPlayer the app creates, so the sounds can be counted.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		MainView main = mainViewWithCentre();
		// the sounds wait on the clock, 500 ms apart, and do not hold up the main thread
		assertTrue(players.size() < 4);
		// Four players, one per sound, appear once idleUntil has moved the clock on far enough.
		idleUntil(() -> players.size() == 4);
		assertEquals("中心已连接|", tile(main, 0));
		assertEquals("报警信息|报警 ", tile(main, 3));
		assertEquals(Color.RED, info(main.mainGridView.getAdapter().getView(3, null, main.mainGridView))
				.getCurrentTextColor());
		assertTrue(players.get(3).isPlaying());
		// a type that a device repeats raises nothing, yet its record's other types still do
		assertEquals("超速报警,\n劫警报警,\n超速报警,\n电压过低,\n防拆除报警,\n防拆除报警,\n", MainView.warminfo);
		NotificationManager notifications = (NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification is expected in total, however many alarms arrived.
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void overspeedMutedInSystemMenuStillRaisesRobbery() throws Exception {
		MainView main = mainView();
		// Position 5 of the main grid opens MenuActivity. The overspeed box is the fourth child of
		// the first group under its content root.
		ViewGroup menu = (ViewGroup) tap(main, 0, 5, MenuActivity.class).findViewById(
				android.R.id.content);
		CheckBox overspeed = (CheckBox) ((ViewGroup) menu.getChildAt(0)).getChildAt(3);
		assertEquals("屏蔽超速报警", overspeed.getText().toString());
		overspeed.performClick();
		assertTrue(app.getSharedPreferences("limiteSpeed", Context.MODE_PRIVATE).getBoolean("ls", false));
		// The centre starts only after muting. Compared with the first test, both overspeed
		// entries drop out and the other four remain.
		runCentre();
		idleUntil(() -> "劫警报警,\n电压过低,\n防拆除报警,\n防拆除报警,\n".equals(MainView.warminfo));
	}

	@Test
	public void unreachableCentreOffersSettingsThenReconnectsAndTileClosesIt() throws Exception {
		// Binding port 0 and then closing the socket leaves a port with no listener, so the
		// connection is refused. The port is saved before mainView so that the first centre start
		// uses it.
		ServerSocket closed = new ServerSocket(0);
		new LoginSaveTools(app).saveIpPort(2, "127.0.0.1", closed.getLocalPort());
		closed.close();
		final MainView main = mainView();
		runCentre();
		idleUntil(() -> "中心连接失败|".equals(tile(main, 0)));
		Dialog error = ShadowDialog.getLatestDialog();
		assertEquals("中心服务器连接失败", ((TextView) error.findViewById(android.R.id.message)).getText()
				.toString());
		// button3 is the dialog's neutral button. It starts LoginActivity, whose settings popup is
		// then filled with the real centre port.
		error.findViewById(android.R.id.button3).performClick();
		final LoginActivity settings = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		idleUntil(() -> shadowOf(app).getLatestPopupWindow().isShowing());
		fillPopup("127.0.0.1", server.centre.getLocalPort());
		assertTrue(settings.isFinishing());
		// After the positive button, the service is run again by hand and now reaches the real
		// centre.
		error.findViewById(android.R.id.button1).performClick();
		runCentre();
		idleUntil(() -> "中心已连接|".equals(tile(main, 0)));
		// Tapping tile 0 while connected closes the connection; tapping again starts the service
		// anew with HandlerType 5.
		main.mainGridView.performItemClick(null, 0, 0);
		assertEquals("中心连接已关闭|", tile(main, 0));
		main.mainGridView.performItemClick(null, 0, 0);
		assertEquals("正在连接中心|", tile(main, 0));
		assertEquals(5, shadowOf(app).getNextStartedService().getIntExtra("HandlerType", 0));
	}

	@Test
	public void newerVersionOffersUpdate() throws Exception {
		MainView main = mainView();
		runCentre();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals("http://127.0.0.1/zjt.apk", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void sameVersionOffersNoUpdate() throws Exception {
		// PlatformServer keeps the last version line it reads, so the appended line replaces the
		// data file's own.
		server.close();
		Path data = Files.createTempFile("platform", ".txt");
		List<String> lines = Files.readAllLines(Paths.get("stubs/platform.txt"));
		lines.add("version,0,1.0,http://127.0.0.1/zjt.apk");
		Files.write(data, lines);
		startServer(data.toString());
		final MainView main = mainView();
		runCentre();
		idleUntil(() -> "中心已连接|".equals(tile(main, 0)));
		// Waiting one real second gives a late update dialog time to appear before the test checks
		// that none did.
		Thread.sleep(1000);
		idleUntil(() -> true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
