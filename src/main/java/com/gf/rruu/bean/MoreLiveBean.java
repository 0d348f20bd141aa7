/*
 * Holds one live broadcast entry: title, image, link, room code, timing, status, viewer count and
 * labels, plus introduction label and text.
 */
package com.gf.rruu.bean;

import java.util.List;

public class MoreLiveBean extends BaseBean{

	private static final long serialVersionUID = 7496871710334198539L;

	public String Description;
	public String LiveImageUrl;
	public String LiveTitle;
	public String LiveUrl;
	public String RoomCode;
	public String StartTime;
	public String Status;
	public String StatusType;
	public String Viewers;
	public List<String> Lable;

	public String IntroductionLabel;
	public String IntroductionContents;
}
