/*
 * Data for one launch-page entry: its id, picture, product region code, title and intro text.
 */
package com.gf.rruu.bean;

public class StartPageBean extends BaseBean
{
	private static final long serialVersionUID = 4750648808538867710L;

	public String ID;

	/**
	 * 启动页图片
	 */
	public String Picture;

	/**
	 * 1=国内 2=国外
	 */
	public String ProductType;

	/**
	 * 标题
	 */
	public String Title;

	/**
	 * 简介
	 */
	public String Content;

}
