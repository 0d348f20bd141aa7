package com.gf.rruu.bean;

/**
 * Describes one top media item: image address, video address, and isVideo, which starts false.
 */
public class POIDetailTopImageBean extends BaseBean {
	
	public String imageURL;
	public String videoURL;
	public boolean isVideo;
	
}
