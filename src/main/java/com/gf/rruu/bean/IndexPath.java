/*
 * A section and index pair, both zero unless passed to the constructor.
 */
package com.gf.rruu.bean;

public class IndexPath {
	
	public int section = 0;
	public int index = 0;
	
	public IndexPath() {
		
	}
	
	public IndexPath(int section, int index) {
		this.section = section;
		this.index = index;
	}
	
}
