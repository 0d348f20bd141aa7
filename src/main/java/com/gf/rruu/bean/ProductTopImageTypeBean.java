package com.gf.rruu.bean;

/**
 * Describes one top media item: video address, image address, and isVideo, which starts false.
 */
public class ProductTopImageTypeBean extends BaseBean {
	
	public String videoURL;
	public String imageURL;
	public boolean isVideo;
	
}
