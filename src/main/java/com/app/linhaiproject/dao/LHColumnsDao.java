package com.app.linhaiproject.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.linhaiproject.common.MyApplication;
import com.app.linhaiproject.domain.LHColumnsDomain;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻栏目，按存入顺序以 JSON 存于 SharedPreferences
 */
public class LHColumnsDao {

	private static final String SP_NAME = "lh_columns";
	private static final String KEY_COLUMNS = "columns";

	private static SharedPreferences sp() {
		return MyApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A new list each call; changing it does not change what is stored.
	 */
	public List<LHColumnsDomain> find() {
		String json = sp().getString(KEY_COLUMNS, null);
		List<LHColumnsDomain> list = json == null ? null
				: new Gson().<List<LHColumnsDomain>>fromJson(json, new TypeToken<List<LHColumnsDomain>>() {}.getType());
		return list == null ? new ArrayList<LHColumnsDomain>() : list;
	}

	/**
	 * Replaces the stored column with the same catid in its place, or adds it at the end.
	 */
	public void update(LHColumnsDomain item) {
		List<LHColumnsDomain> list = find();
		int i = 0;
		while (i < list.size() && !list.get(i).getCatid().equals(item.getCatid())) {
			i++;
		}
		if (i < list.size()) {
			list.set(i, item);
		} else {
			list.add(item);
		}
		sp().edit().putString(KEY_COLUMNS, new Gson().toJson(list)).commit();
	}

	public static List<LHColumnsDomain> getAllData() {
		return new LHColumnsDao().find();
	}

	/**
	 * The columns shown on the news page, in stored order.
	 */
	public static List<LHColumnsDomain> getAddedColumns() {
		List<LHColumnsDomain> added = new ArrayList<LHColumnsDomain>();
		for (LHColumnsDomain column : getAllData()) {
			if (column.getAdded()) {
				added.add(column);
			}
		}
		return added;
	}

	public static void changeDates(LHColumnsDomain item) {
		new LHColumnsDao().update(item);
	}
}
