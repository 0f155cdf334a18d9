/*
 * Exercises MainView's screens over PlatformServer's data: paging by swipe and back key, exit with
 * the shortcut, a fleet load failure, vehicle selection, history, the alarm and position lists,
 * and reports. Query helpers fill a screen's from and to fields, click, and then wait for the
 * adapter, because results arrive after the click.
 */
package com.galravio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.common.bsj.zjt.R;
import com.galravio.baobiao.BaoBiaoActivity;
import com.galravio.baobiao.BaoBiaoItemActivity;
import com.galravio.history.HistoryFindActivity;
import com.galravio.vehcile.VehcileListActivity;
import com.galravio.vehcile.warn.VehWarnActivity;
import com.mapcenter.baiduMapV3;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends AppTestBase {

	static String row(ListActivity screen, int position) {
		return screen.getListAdapter().getItem(position).toString();
	}

	static void query(final ListActivity screen, String from, String to) throws Exception {
		((TextView) screen.findViewById(R.id.query_from)).setText(from);
		((TextView) screen.findViewById(R.id.query_to)).setText(to);
		screen.findViewById(R.id.query_button).performClick();
	}

	static ListAdapter results(final ListActivity screen) throws Exception {
		idleUntil(() -> screen.getListAdapter() != null);
		return screen.getListAdapter();
	}

	/**
	 * Robolectric does not pass results between activities, so the list's result intent is
	 * delivered to MainView by hand, against the request that MainView started it with.
	 */
	static void pick(MainView main, int position) {
		VehcileListActivity list = tap(main, 0, 2, VehcileListActivity.class);
		shadowOf(list.getListView()).performItemClick(position);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, shadowOf(list).getResultIntent());
	}

	@Test
	public void swipeOpensReportPageBackReturnsThenAsksToExit() throws Exception {
		final MainView main = mainView();
		long t = 0;
		// x takes the values 300, 240, 180, 120 and 60 while t runs from 0 to 40 ms. That gives
		// one DOWN, three MOVEs and an UP: a 240 px drag to the left in 40 ms.
		for (int x = 300; x >= 60; x -= 60, t += 10) {
			main.scroll.dispatchTouchEvent(MotionEvent.obtain(0, t, x == 300 ? MotionEvent.ACTION_DOWN
					: x == 60 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x, 100, 0));
		}
		idleUntil(() -> "2/2".equals(main.tv_page.getText().toString()));
		Dialog progress = ShadowDialog.getLatestDialog();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		idleUntil(() -> "1/2".equals(main.tv_page.getText().toString()));
		// Back on page 2 only turns the page, so the latest dialog is still the same one.
		assertSame(progress, ShadowDialog.getLatestDialog());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals("确定退出程序?", ((TextView) exit.findViewById(android.R.id.title)).getText().toString());
		// The dialog's checkbox is ticked before confirming; the app's first broadcast then turns
		// out to be the launcher's install-shortcut action.
		exit.findViewById(R.id.dialog_checkBox).performClick();
		exit.findViewById(android.R.id.button1).performClick();
		assertTrue(main.isFinishing());
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT",
				shadowOf(app).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void fleetLoadFailureAsksToLogInAgain() throws Exception {
		Intent intent = shadowOf(login("admin", "123456", false)).getNextStartedActivity();
		// The server is closed after login but before MainView starts, so loading the fleet fails.
		server.close();
		Robolectric.buildActivity(MainView.class, intent).setup();
		// The test waits for a dialog that has a message view, not for just any dialog.
		idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
		assertEquals("数据加载失败，请退出重新登录", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void pickedVehicleIsSelectedAndReportPageShown() throws Exception {
		final MainView main = mainView();
		// Picking row 1 of the vehicle list puts that vehicle first in selectedVeh, and the report
		// page is then shown.
		pick(main, 1);
		assertEquals("粤A10002", app.selectedVeh.get(0).plate);
		idleUntil(() -> "2/2".equals(main.tv_page.getText().toString()));
	}

	@Test
	public void historyListsPositionsOfFirstVehicle() throws Exception {
		HistoryFindActivity history = tap(mainView(), 0, 1, HistoryFindActivity.class);
		assertEquals("粤A10001", history.getTitle().toString());
		// A from time that is not in the yyyy-MM-dd HH:mm:ss form is refused with a time_error
		// toast.
		query(history, "2026-12-01 8点", "2026-12-01 23:59:59");
		assertEquals(app.getString(R.string.time_error), ShadowToast.getTextOfLatestToast());
		query(history, "2026-12-01 00:00:00", "2026-12-01 23:59:59");
		assertEquals(4, results(history).getCount());
		assertTrue(row(history, 1).startsWith("2026-12-01 08:05:00  95 km/h  超速报警"));
	}

	@Test
	public void alarmListAndMapShowCentreData() throws Exception {
		MainView main = mainViewWithCentre();
		VehWarnActivity warn = tap(main, 0, 3, VehWarnActivity.class);
		assertEquals(3, warn.getListAdapter().getCount());
		assertEquals("粤A10003  劫警报警|防拆除报警\n2026-12-01 08:15:00", row(warn, 0));
		baiduMapV3 map = tap(main, 0, 4, baiduMapV3.class);
		// baiduMapV3 lists rows only when isShowAll was set before launch, so three rows also show
		// that the tap set it.
		assertEquals(3, map.getListAdapter().getCount());
		assertTrue(row(map, 0).startsWith("粤A10001  2026-12-01 08:20:00\n22.53, 114.05"));
	}

	@Test
	public void addedReportOpensForSelectedVehicle() throws Exception {
		final MainView main = mainView();
		// Page 1 tile 0 first opens the report-type list. Choosing the first type and delivering
		// the result by hand adds that report to page 1.
		BaoBiaoItemActivity types = tap(main, 1, 0, BaoBiaoItemActivity.class);
		assertEquals("里程报表", row(types, 0));
		shadowOf(types.getListView()).performItemClick(0);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, shadowOf(types).getResultIntent());
		// Page 1's grid may not be ready at once, so the test waits until it exists and has an
		// adapter.
		idleUntil(() -> main.scroll.getChildAt(1) != null
				&& ((GridView) main.scroll.getChildAt(1)).getAdapter() != null);
		BaoBiaoActivity none = tap(main, 1, 0, BaoBiaoActivity.class);
		assertEquals(app.getString(R.string.select_vehicle), ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());
		pick(main, 0);
		BaoBiaoActivity mileage = tap(main, 1, 0, BaoBiaoActivity.class);
		query(mileage, "2026-12-01 00:00:00", "2026-12-01 23:59:59");
		results(mileage);
		// 8001 runs 0.03 degrees north along a meridian: 3.32 km
		assertEquals("总里程 3.32 公里", row(mileage, 0));
		// Report type 2 is started directly, without a tile, for the vehicle that is already
		// selected.
		Intent intent = new Intent(main, BaoBiaoActivity.class).putExtra("Type", 2);
		BaoBiaoActivity alarms = Robolectric.buildActivity(BaoBiaoActivity.class, intent).setup().get();
		query(alarms, "2026-12-01 00:00:00", "2026-12-01 23:59:59");
		assertEquals(2, results(alarms).getCount());
		assertEquals("2026-12-01 08:10:00  超速报警", row(alarms, 1));
	}
}
