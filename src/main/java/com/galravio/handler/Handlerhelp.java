/*
 * Keeps one Handler per integer type in a shared instance so background connections can look one
 * up. A later save for the same type replaces the earlier one.
 */
package com.galravio.handler;

import android.os.Handler;
import android.util.SparseArray;

/* 按类型保存界面的 Handler, 供后台连接通知界面 */
public class Handlerhelp {
	public static final Handlerhelp instance = new Handlerhelp();
	private SparseArray<Handler> handlers = new SparseArray<Handler>();

	public void saveHandler(int type, Handler handler) {
		handlers.put(type, handler);
	}

	public void removeHandler(int type) {
		handlers.remove(type);
	}

	public Handler getHandler(int type) {
		// Returns null when nothing is saved for the type.
		return handlers.get(type);
	}
}
