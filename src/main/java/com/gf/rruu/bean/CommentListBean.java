/*
 * Holds one page of product comments together with their score summary and the total comment
 * count.
 */
package com.gf.rruu.bean;

import java.util.List;

public class CommentListBean extends BaseBean {
	private static final long serialVersionUID = 7854469425629030219L;
	public List<CommentBean> comments;// 评论列表
	public ProductBean.ScoreBean Score;
	public String comments_num;// 评论总数
}
