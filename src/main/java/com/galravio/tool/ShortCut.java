/*
 * Sends the launcher's install-shortcut broadcast for a home-screen entry that opens LoginActivity
 * under the app's name and icon. It then records in the "shortcut" preferences that this was done,
 * so callers can check hasShortcut() before calling createShortcut() again.
 */
package com.galravio.tool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.common.bsj.zjt.R;
import com.galravio.main.LoginActivity;

/* 桌面快捷方式 */
public class ShortCut {
	private Context context;
	private SharedPreferences sp;

	public ShortCut(Context context) {
		this.context = context;
		sp = context.getSharedPreferences("shortcut", Context.MODE_PRIVATE);
	}

	public boolean hasShortcut() {
		return sp.getBoolean("created", false);
	}

	public void createShortcut() {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		// With duplicate set to false, the launcher is asked not to add a second copy of the same
		// shortcut.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.earth_title));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN)
				.setClass(context, LoginActivity.class));
		context.sendBroadcast(shortcut);
		// The flag records only that the broadcast was sent, because the launcher sends no reply
		// here.
		sp.edit().putBoolean("created", true).commit();
	}
}
