/*
 * Keeps one server address per numeric type in the private "ipport" preferences, under keys "ip" +
 * type and "port" + type; for example, type 2 uses "ip2" and "port2".
 */
package com.galravio.tool;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;

/* 服务器地址: type 1 查询服务器, 2 中心服务器 */
public class LoginSaveTools {
	private SharedPreferences sp;

	public LoginSaveTools(Context context) {
		sp = context.getSharedPreferences("ipport", Context.MODE_PRIVATE);
	}

	/* [ip, port], 未设置时为 null */
	public List<String> getIpPort(int type) {
		String ip = sp.getString("ip" + type, null);
		// Only the ip key decides whether an address exists; a saved ip with no port comes back
		// with port "0".
		if (ip == null) {
			return null;
		}
		return Arrays.asList(ip, String.valueOf(sp.getInt("port" + type, 0)));
	}

	public void saveIpPort(int type, String ip, int port) {
		// commit() writes synchronously, so a read right after this call sees the new values.
		sp.edit().putString("ip" + type, ip).putInt("port" + type, port).commit();
	}
}
