/*
 * A user review with author, travel and date fields, a Score and a Comment body. The string fields
 * start empty, so they are never null on a new bean, while Score and Comment stay null until set.
 */
package com.gf.rruu.bean;

import java.util.List;

public class CommentBean extends BaseBean{
	private static final long serialVersionUID = 8936383909131723950L;
	public String UserAddr="";
	public String TravelID="";
	public String ID="";
	public String UserFace="";
	public String UserID="";
	public String UserName="";
	public String Travel_Date="";
	public String Title="";
	public String AddTime="";
	
	public CommentScoreBean Score;
		public static class CommentScoreBean {
		public String point;
	    public String img;
		}
	
	public CommentSubBean Comment ;
	public static class CommentSubBean {		
		public List<String> pics;
		public List<String> small_pics;
		public String text;
		}
}
