// Stand-in for com.leaf.library.util.AdapterUtil (not served by any registry).
package com.leaf.library.util;

import java.util.Collection;

import android.widget.ArrayAdapter;

public class AdapterUtil {

	/** Adds every item to the adapter; a null collection adds nothing. */
	public static <T> void addAll(ArrayAdapter<T> adapter, Collection<? extends T> items) {
		if (items != null) {
			adapter.addAll(items);
		}
	}
}
