/*
 * Stores string sets in SharedPreferences on every API level. Below Honeycomb a set is joined with
 * SEP into one string and split back on read; from Honeycomb on, the native string-set calls are
 * used.
 */
package com.app.linhaiproject.util;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * sp帮助类<br>
 * 提供向下兼容（sp中set接口在3.0才进行开放 ）
 */
public class SpHelper {

	// 数据分隔符
	public static String SEP = ",";

	/**
	 * 获取String类型的集合
	 * @param sp
	 * @param key
	 * @param defValue
	 * @return
	 */
	@SuppressLint("NewApi")  
	public static Set<String> getSetString(SharedPreferences sp, String key,
			Set<String> defValue) {
		// The branch must match the one taken when writing, since a joined string and a native set
		// are stored as different types under the same key.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			// 判断值是否存在，如果不存在则返回默认值
			String val = sp.getString(key, null);  // 获取对应字符串值,以逗号分隔，进行转换
			if (val!=null) {
				// Elements that contain SEP come back split into several entries; e.g. {"a","b"}
				// is stored as "a,b" or "b,a" by HashSet order and reads back as the same set.
				String[] valArr = val.split(SEP);	//分隔
				return new HashSet<String>(Arrays.asList(valArr)); // 将其返回
			}
			return defValue;

		} else {
			return sp.getStringSet(key, defValue);
		}
		
	}

	/**
	 * 设置String类型的集合
	 * @param sp
	 * @param key
	 * @param values
	 */
	@SuppressLint("NewApi") public static void setSetString(SharedPreferences sp, String key, Set<String> values) {
		SharedPreferences.Editor editor = sp.edit();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			StringBuilder strBuilder = new StringBuilder();
			if (values != null && values.size() > 0) {
				for (String v : values) {
					strBuilder.append(v).append(SEP);
				}
				// Cuts off the trailing separator left by the loop.
				String str = strBuilder.substring(0,
						strBuilder.length() - SEP.length());
				editor.putString(key, str);
			} else {
				// A null or empty set is stored as null, so getSetString returns defValue for it
				// instead of an empty set.
				editor.putString(key, null);
			}
		} else {
			editor.putStringSet(key, values);
		}
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	/**
	 * Prints a two-element sample set to standard output.
	 */
	public static void  main(String[] args) {
		Set<String> set = new HashSet<String>() ;
		set.add("1");
		set.add("2");
		System.out.println(set.toString());
	}
}
