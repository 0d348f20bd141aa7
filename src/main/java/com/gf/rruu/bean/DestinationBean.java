/*
 * Declares no fields of its own and only extends BaseBean.
 */
package com.gf.rruu.bean;

public class DestinationBean extends BaseBean {
}
