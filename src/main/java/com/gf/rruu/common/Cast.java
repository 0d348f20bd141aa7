/*
 * Unchecked cast to whatever type the caller's context infers.
 */
package com.gf.rruu.common;

public class Cast {

	@SuppressWarnings("unchecked")
	public static <T> T cast(Object obj) { return (T) obj; }
}
