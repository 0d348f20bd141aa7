/*
 * Serializable root type that the other data beans here extend.
 */
package com.gf.rruu.bean;

import java.io.Serializable;

public class BaseBean implements Serializable{
	
	private static final long serialVersionUID = -2619012153737201343L;

}
