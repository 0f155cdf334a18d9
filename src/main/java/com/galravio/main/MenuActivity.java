/*
 * Builds a checkbox list only for the system menu flag; any other flag shows an empty page. Each
 * box mirrors one boolean in SharedPreferences. Every change is committed first, and then
 * MainView's handler, if set, receives message 0.
 */
package com.galravio.main;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.common.bsj.zjt.R;
import com.galravio.main.menu.MenuData;

/* 菜单; SystemType: 各类报警的屏蔽开关, 改动即保存并通知主页 */
public class MenuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		if (getIntent().getIntExtra("flag", 0) == MenuData.SystemType) {
			String[] names = getResources().getStringArray(R.array.system_mute);
			for (int i = 0; i < names.length; i++) {
				// Name i pairs with SystemMute[i], so the string array must not be longer than
				// SystemMute.
				final SharedPreferences sp = getSharedPreferences(MenuData.SystemMute[i][0], MODE_PRIVATE);
				final String key = MenuData.SystemMute[i][1];
				CheckBox box = new CheckBox(this);
				box.setText(names[i]);
				// Unset keys read as false, so every switch starts off.
				box.setChecked(sp.getBoolean(key, false));
				box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						sp.edit().putBoolean(key, isChecked).commit();
						if (MainView.warnSetHandler != null) {
							MainView.warnSetHandler.sendEmptyMessage(0);
						}
					}
				});
				layout.addView(box);
			}
		}
		setContentView(layout);
	}
}
