/*
 * Groups image items under a bucket name; count is set separately.
 */
package com.gf.rruu.photo;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;

}
