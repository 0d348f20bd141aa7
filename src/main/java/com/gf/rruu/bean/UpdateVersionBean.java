/*
 * Client update info: a version string, a forced-update flag held as a string, a description and a
 * download path.
 */
package com.gf.rruu.bean;

public class UpdateVersionBean extends BaseBean
{

	private static final long serialVersionUID = 8918392873841889997L;

	/**
	 * 客户端版本号
	 */
	public String version;

	/**
	 * 是否强制更新
	 */
	public String update;

	/**
	 * 更新说明
	 */
	public String display;

	/**
	 * 下载路径
	 */
	public String link;

}
