/*
 * Constants for the menu screen: the system-menu flag, and the preference file and key for each
 * mute switch.
 */
package com.galravio.main.menu;

public class MenuData {
	/* 系统设置菜单 */
	public static final int SystemType = 1;
	/* 系统设置的报警屏蔽开关: {偏好文件, 键}, 顺序同 R.array.system_mute */
	public static final String[][] SystemMute = { { "votageDrop", "vp" },
			{ "votageLow", "vl" }, { "lineRoad", "lr" }, { "limiteSpeed", "ls" },
			{ "robWarm", "lw" }, { "avoidRemove", "ar" } };
}
