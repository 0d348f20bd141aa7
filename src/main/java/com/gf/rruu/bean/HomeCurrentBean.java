/*
 * One featured home item with id, picture, title, description, content and product type, all held
 * as text.
 */
package com.gf.rruu.bean;

public class HomeCurrentBean extends BaseBean {

	private static final long serialVersionUID = -1516492521231762498L;
	
	public String ID;
	public String Picture;// 图片
	public String Description;// 描述
	public String Content;// 内容介绍
	public String Title;// 标题
	public String ProductType;// 商品类型

}
