/*
 * Checks three login outcomes against PlatformServer's data: a user login with its fleet and
 * centre start, a refused password, and a login by plate with its smaller layout.
 */
package com.galravio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.common.bsj.zjt.R;
import com.galravio.model.SouceModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	@Test
	public void userLoginLoadsFleetThenOpensCentre() throws Exception {
		MainView main = mainView();
		assertEquals(6, main.mainList.size());
		assertEquals("车辆列表|3", tile(main, 2));
		assertEquals(2, app.teams.size());
		assertEquals(2, main.scroll.getCountPages());
		// runCentre is not called here, so the service intent is still queued.
		Intent centre = shadowOf(app).getNextStartedService();
		assertEquals(SouceModel.CenterServerTag, centre.getAction());
		assertEquals(5, centre.getIntExtra("HandlerType", 0));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		// login() returns on the refusal toast, which is one of its three wait conditions.
		LoginActivity login = login("admin", "654321", false);
		assertEquals(main(R.string.login_refused), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void plateLoginShowsPlateLayout() throws Exception {
		// With byPlate set, the user field holds a plate and the password is the vehicle's own;
		// PlatformServer matches them under query command 2.
		Intent intent = shadowOf(login("粤B20004", "222222", true)).getNextStartedActivity();
		MainView main = Robolectric.buildActivity(MainView.class, intent).setup().get();
		assertTrue(app.isLoginByVeh);
		assertEquals("8004", app.vehSet.iterator().next().deviceNo);
		assertEquals(5, main.mainList.size());
		assertEquals(1, main.scroll.getCountPages());
		// In the plate layout, tile 1 only shows a toast.
		main.mainGridView.performItemClick(null, 1, 1);
		assertEquals("当前车牌未关联车组资料，请联系供应商", ShadowToast.getTextOfLatestToast());
		assertEquals(SouceModel.CenterServerTag, shadowOf(app).getNextStartedService().getAction());
	}

	String main(int res) {
		return app.getString(res);
	}
}
