/*
 * Default IDs and display names of the pre-trip and post-trip customer-service groups, held as
 * mutable static strings.
 */
package com.gf.rruu.common;

/**
 * 小能客服的默认配置：行前（售前）和行后（售后）的客服组
 */
public class Consts {

	/**
	 * 行前客服组ID
	 */
	public static String settingidbefore = "kf_before";

	public static String groupNamebefore = "行前客服";

	/**
	 * 行后客服组ID
	 */
	public static String settingidafter = "kf_after";

	public static String groupNameafter = "行后客服";
}
