package com.galravio.main.panel;

public interface OnViewChangeListener {
	/* 切换到第 view 页 */
	void OnViewChange(int view);
}
