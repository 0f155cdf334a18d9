/*
 * Binds a list of GridViewBean cells to a grid, inflating one item layout per cell. Each cell gets
 * an icon, a title resource, an info line, and a colour that turns red for warned cells. The
 * caller must set width and call setDisplay before the grid asks for views, because every cell is
 * sized from both: width across, and one fifth of the screen height down. The cell's report type
 * is stored as a view tag so a click handler can read it back.
 */
package com.galravio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.bsj.zjt.R;
import com.galravio.bean.GridViewBean;

import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {
	/* 格宽 */
	public int width;
	public List<GridViewBean> list;
	private Context context;
	/**
	 * Set through setDisplay; getView reads heightPixels from it, so it must be set before the
	 * grid is laid out.
	 */
	private DisplayMetrics display;

	public MyGridViewAdapter(Context context, List<GridViewBean> list, int style) {
		this.context = context;
		this.list = list;
	}

	public void setDisplay(DisplayMetrics display) {
		this.display = display;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.gridview_item, parent, false);
		}
		GridViewBean bean = list.get(position);
		// Height is a fifth of the screen, so a 1920 px screen gives 384 px cells; width comes
		// from the public field and stays 0 unless set.
		view.setLayoutParams(new AbsListView.LayoutParams(width, display.heightPixels / 5));
		((ImageView) view.findViewById(R.id.item_icon)).setImageResource(bean.icon);
		TextView text = (TextView) view.findViewById(R.id.item_text);
		TextView info = (TextView) view.findViewById(R.id.item_info);
		text.setText(bean.text);
		info.setText(bean.info);
		// Both texts are recoloured on every bind because a recycled view still carries the
		// previous cell's colour.
		int color = bean.isWarn ? Color.RED : Color.DKGRAY;
		text.setTextColor(color);
		info.setTextColor(color);
		// Tagged with the bean's type, which is 0 for cells not built with the report constructor.
		view.setTag(R.string.main_baobiao, bean.type);
		return view;
	}
}
