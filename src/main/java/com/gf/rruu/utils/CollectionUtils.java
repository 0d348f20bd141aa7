/*
 * Null-tolerant checks for collections, arrays and org.json arrays. A null argument counts as
 * empty and has size 0, so callers need no separate null check.
 */
package com.gf.rruu.utils;

import org.json.JSONArray;

import java.util.Collection;

public class CollectionUtils {

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return !isEmpty(collection);
	}

	public static boolean isNotEmpty(Object[] array) {
		return array != null && array.length > 0;
	}

	public static boolean isNotEmpty(JSONArray array) {
		return array != null && array.length() > 0;
	}

	public static int getSize(Collection<?> collection) {
		return collection == null ? 0 : collection.size();
	}
}
