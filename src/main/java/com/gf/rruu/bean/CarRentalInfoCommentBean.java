/*
 * One rental review with ids, author name, place and face image, dates and title, plus a score
 * object and a body object.
 */
package com.gf.rruu.bean;

public class CarRentalInfoCommentBean extends BaseBean{
	private static final long serialVersionUID = -71137135832068381L;
	public String ID;//点评 ID 
	public String TravelID;
	public String UserID;
	public String UserName;
	public String AddTime;
	public String Travel_Date;
	public String UserAddr;
	public String UserFace;
	public String Title;
	public CarRentalInfoScoreBean Score;
	public CarRentalInfoComment2Bean Comment;
}
