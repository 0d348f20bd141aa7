/*
 * Shows frequently asked questions as an expandable list in which each group is a menu entry from
 * bottomlist and its children are that entry's questions. Each group row shows the entry's name
 * and an arrow that flips with expansion, and each child is a single title row. Tapping a child
 * opens a web page activity with the question's title and URL and records a click event through
 * DataMgr. Counts and binds read dataBean directly, so bottomlist must be set whenever the list
 * asks for its size.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.PublicWebViewActivity;
import com.gf.rruu.bean.KefuQuestionBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.view.MyGridView;

/**
 * 描述：常见问题
 */
public class CommonProblemsExpandAdapter extends BaseExpandableListAdapter {

    private Context context; // 环境变量
    /**
     * Read by every count and bind call; setDataBean swaps it without notifying the list itself.
     */
    private KefuQuestionBean dataBean;

    public CommonProblemsExpandAdapter(Context context, KefuQuestionBean dataBean) {
        this.context = context;
        this.dataBean = dataBean;
    }

    public void setDataBean(KefuQuestionBean dataBean) {
        this.dataBean = dataBean;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns a placeholder; rows are bound from dataBean by position.
        return 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getGroupType(int groupPosition) {
        int viewType = 0;
        // Every position gets the Question type (2), which fits within the three group types
        // reported below.
        viewType = GroupType.Question;
        return viewType;
    }

    @Override
    public int getGroupTypeCount() {
        // The list requires every returned type to be below this count; 3 covers Question = 2.
        return 3;
    }

    @Override
    public int getGroupCount() {
        // One group per bottomlist entry; an empty bottomlist shows no groups.
        return dataBean.bottomlist.size();
    }

    @SuppressLint("InflateParams")
    @SuppressWarnings("unused")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        int type = getGroupType(groupPosition);
        if (type == GroupType.Question) {
            // 常见问题
            GroupDateHolder holder = null;
            if (convertView == null) {
                holder = new GroupDateHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_kefu_question, null);
                holder.tvQuestion = (TextView) convertView.findViewById(R.id.tvQuestion);
                holder.rlQuestion = (RelativeLayout) convertView.findViewById(R.id.rlQuestion);
                holder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
                convertView.setTag(holder);
            } else {
                holder = (GroupDateHolder) convertView.getTag();
            }
            holder.tvQuestion.setText(dataBean.bottomlist.get(groupPosition).menu_name);
            // isExpanded is passed in on each bind, so the arrow drawable is reset whenever a
            // recycled row is reused.
            if (isExpanded) {
                holder.ivArrow.setImageResource(R.drawable.ty_xiangshang);
            } else {
                holder.ivArrow.setImageResource(R.drawable.ty_xiangxia);
            }
        } else {
            if (convertView == null) {
                GroupEmptyHolder holder = new GroupEmptyHolder();
                convertView = new View(context);
                convertView.setTag(holder);
            } else {
                GroupEmptyHolder holder = (GroupEmptyHolder) convertView.getTag();
            }
        }
        return convertView;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Answer (1) fits within the two child types reported by getChildTypeCount.
        return ChildType.Answer;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null or empty question list counts as zero children, so that group expands to nothing;
        // an entry with three questions shows three child rows.
        return CollectionUtils.isNotEmpty(dataBean.bottomlist.get(groupPosition).question) ? dataBean.bottomlist.get(
                groupPosition).question.size() : 0;
    }

    @SuppressWarnings("unused")
	@SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            final ViewGroup parent) {
        ChildDataHolder holder = null;
        if (convertView == null) {
            holder = new ChildDataHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_kefu_answer_child, null);
            holder.tvAnswer = (TextView) convertView.findViewById(R.id.tvAnswer);
            convertView.setTag(holder);
        } else {
            holder = (ChildDataHolder) convertView.getTag();
        }
        // childPosition is below question.size() because getChildrenCount reported that size; the
        // bean is final so the listener made on this bind opens this row's question.
        final KefuQuestionBean.QuestionBean questionBean = dataBean.bottomlist.get(groupPosition).question.get(childPosition);
        holder.tvAnswer.setText(questionBean.title);
        // The listener is replaced on every bind so a recycled row never opens an earlier
        // question.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("title", questionBean.title);
                bundle.putString("url",questionBean.url);
                UIHelper.startActivity(context, PublicWebViewActivity.class, bundle);
                // Logs the click after starting the activity, tagged with the question title.
                DataMgr.recordData("kefu_question_click", "客服页－常见问题总点击数", questionBean.title);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /** 一级列表的item类型 */
    private interface GroupType {
        /** 顶部的一些id */
        int Top = 1;
        /** 常见问题 */
        int Question = 2;
    }

    /** 二级列表的item类型 */
    private interface ChildType {
        /** 问题的回答 */
        int Answer = 1;
    }

    static class GroupTopHolder {

        LinearLayout llQuestion;
        TextView tvCall;
        View lineQuestion;
        MyGridView gvKefu;
    }

    static class ChildDataHolder {

        TextView tvAnswer;
    }

    static class GroupDateHolder {

        TextView tvQuestion;
        ImageView ivArrow;
        RelativeLayout rlQuestion;
    }

    static class GroupEmptyHolder {
    }

}
