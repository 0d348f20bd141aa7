/*
 * Body of a review: its text and a list of pictures.
 */
package com.gf.rruu.bean;

import java.util.List;

public class CarRentalInfoComment2Bean extends BaseBean{
	private static final long serialVersionUID = -4511392118786720257L;
	public String text;
	public List<String> pics;
}
