/*
 * Wraps a given content view in a PopupWindow sized to that view's content; the caller still has
 * to show it.
 */
package com.galravio.tool;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/* 弹出窗口: 可获得焦点, 点击外部关闭 */
public class InitpopupWindow {
	private Context context;

	public InitpopupWindow(Context context) {
		this.context = context;
	}

	public PopupWindow initPopup(View view) {
		PopupWindow pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// ARGB 0xfff0f0f0 is a fully opaque light grey.
		pw.setBackgroundDrawable(new ColorDrawable(0xfff0f0f0));
		pw.setOutsideTouchable(true);
		return pw;
	}
}
