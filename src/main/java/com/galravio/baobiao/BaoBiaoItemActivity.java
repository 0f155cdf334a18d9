/*
 * Lists the report types not yet saved. Tapping one saves it through BaoBiaoProvider and ends the
 * activity with an OK result tagged "baobiao".
 */
package com.galravio.baobiao;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galravio.main.dbhelp.BaoBiaoProvider;

import java.util.ArrayList;
import java.util.List;

/* 添加报表: 列出尚未添加的报表类型, 选中即保存, 返回 tag = "baobiao" */
public class BaoBiaoItemActivity extends ListActivity {
	private BaoBiaoProvider provider;
	/**
	 * Kept parallel to the displayed rows, so one list position indexes both.
	 */
	private List<int[]> types = new ArrayList<int[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		provider = new BaoBiaoProvider(this);
		List<int[]> added = provider.GetBaoBiaoData();
		List<String> rows = new ArrayList<String>();
		for (int[] type : BaoBiaoProvider.TYPES) {
			// contains compares array references, which matches because GetBaoBiaoData returns the
			// TYPES arrays themselves.
			if (!added.contains(type)) {
				types.add(type);
				rows.add(getString(type[0]));
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Index 2 holds the type code stored in the table.
		provider.addBaoBiao(types.get(position)[2]);
		setResult(RESULT_OK, new Intent().putExtra("tag", "baobiao"));
		finish();
	}
}
