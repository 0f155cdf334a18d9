/*
 * One grid cell: a drawable and a string resource for the adapter, optional info text and a warn
 * flag, plus a report type for report cells.
 */
package com.galravio.bean;

/* 九宫格的一格: 图标、文字、附加信息、是否报警, 报表格带报表类型 */
public class GridViewBean {
	public int icon;
	public int text;
	public String info;
	public boolean isWarn;
	public int type;

	public GridViewBean(int icon, int text) {
		this(icon, text, null, false);
	}

	public GridViewBean(int icon, int text, String info) {
		this(icon, text, info, false);
	}

	public GridViewBean(int icon, int text, String info, boolean isWarn) {
		this.icon = icon;
		this.text = text;
		this.info = info;
		this.isWarn = isWarn;
	}

	/**
	 * Sets only the type, on top of a plain, unwarned cell with no info.
	 */
	public GridViewBean(int icon, int text, int type, boolean isBaoBiao) {
		this(icon, text, null, false);
		this.type = type;
	}
}
