/*
 * Shows a bottom sheet with up to two single-choice tag groups, built from the bean's preorder and
 * confirm lists, and reports the chosen pair when OK is pressed. The choice is kept in the
 * t_selected flag of each list item. Tag clicks set these flags, the clear action resets them, and
 * the OK handler reads the first flagged item from each list. setFilterContent rebuilds all
 * content from the flags, so each change to the flags is followed by a rebuild that keeps the tags
 * in step. The caller must set the listener field before OK is pressed, or the result is dropped.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.annotation.ViewBinder;
import com.gf.rruu.annotation.ViewFinder;
import com.gf.rruu.bean.LocalGoodListBean_V10;
import com.gf.rruu.utils.CollectionUtils;
import com.third.view.tag.Tag;
import com.third.view.tag.TagListView;
import com.third.view.tag.TagView;

import java.util.ArrayList;
import java.util.List;

public class LocalGoodListFilterDialog extends BaseDialog {

	private static int default_width = LayoutParams.MATCH_PARENT;//默认宽度
	private static int default_height = LayoutParams.WRAP_CONTENT;//默认高度
	
	/**
	 * These are the same list objects as the bean's fields, so flag changes made here are also
	 * seen through the caller's bean.
	 */
	private List<LocalGoodListBean_V10.PreOrderBean> preOrderList;
	private List<LocalGoodListBean_V10.ConfirmBean> confirmList;
	
	@ViewBinder
	LinearLayout llContainer;
	@ViewBinder
	TextView tvClearSelected;
	@ViewBinder
	Button btnOK;
	
	/**
	 * bean must not be null. Either of its lists may be null or empty, and that group's section is
	 * then left out.
	 */
	public LocalGoodListFilterDialog(Context mContext, LocalGoodListBean_V10 bean) {
		super(mContext, default_width, default_height, R.layout.dialog_local_good_list_filter, R.style.DialogStyle2, Gravity.BOTTOM);
		this.preOrderList = bean.preorder;
		this.confirmList = bean.confirm;
		this.setCancelable(true);
		initView();
	}

	@SuppressWarnings("unchecked")
	private void initView() {
		// Fills the @ViewBinder fields. It must run before setFilterContent and the click wiring
		// below, because both use those fields.
		ViewFinder.find(this);
		setFilterContent();
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each result stays null when its list is empty or has no flagged item, and the
				// listener then receives null for that group.
				LocalGoodListBean_V10.PreOrderBean preorderBean = null;
				LocalGoodListBean_V10.ConfirmBean confirmBean = null;
				if(CollectionUtils.isNotEmpty(preOrderList)) {
					for(LocalGoodListBean_V10.PreOrderBean bean : preOrderList) {
						if(bean.t_selected) {
							preorderBean = bean;
							break;
						}
					}
				}
				
				if(CollectionUtils.isNotEmpty(confirmList)) {
					for(LocalGoodListBean_V10.ConfirmBean bean : confirmList) {
						if(bean.t_selected) {
							confirmBean = bean;
							break;
						}
					}
				}
				
				if(listener != null) {
					listener.onFinish(preorderBean, confirmBean);
				}
				// The dialog closes whether or not a listener is set.
				dismiss();
			}
		});
		
		tvClearSelected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CollectionUtils.isNotEmpty(preOrderList)) {
					for(LocalGoodListBean_V10.PreOrderBean bean : preOrderList) {
						if(bean.t_selected) {
							bean.t_selected = false;
						}
					}
				}
				
				if(CollectionUtils.isNotEmpty(confirmList)) {
					for(LocalGoodListBean_V10.ConfirmBean bean : confirmList) {
						if(bean.t_selected) {
							bean.t_selected = false;
						}
					}
				}
				// The existing tag views do not redraw when the flags change, so the content is
				// rebuilt to drop their checked look.
				setFilterContent();
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	private void setFilterContent() {
		// Removing the old views first lets this run again after a reset without stacking
		// duplicate sections.
		llContainer.removeAllViews();
		if(CollectionUtils.isNotEmpty(preOrderList)) {
			View v = LayoutInflater.from(context).inflate(R.layout.item_product_list_filter, null);
			llContainer.addView(v);
			
			TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
			tvTitle.setText("预订类型");
			
			final TagListView tagContent = (TagListView) v.findViewById(R.id.tagContent);
			
			List<Tag> mTags = new ArrayList<Tag>();
			for(int i=0; i<preOrderList.size(); i++) {
				Tag tag = new Tag();
				// The tag id is the item's index in preOrderList, and the click handler uses it to
				// find the bean again. For example, the third item gets id 2.
				tag.setId(i);
				tag.setChecked(preOrderList.get(i).t_selected);
				tag.setTitle(preOrderList.get(i).PreordName);
				mTags.add(tag);
			}
			tagContent.setTags(mTags);
			tagContent.setOnTagClickListener(new TagListView.OnTagClickListener() {
				@Override
				public void onTagClick(TagView tagView, Tag tag) {
					// Clicking the tag that is already selected leaves it selected, so clicking
					// cannot empty a group. Only the clear action does that.
					if(preOrderList.get(tag.getId()).t_selected) {
						//do nothing...
					}else {
						// Every flag is cleared before the clicked one is set, which keeps the
						// group to a single choice.
						for(LocalGoodListBean_V10.PreOrderBean bean : preOrderList) {
							bean.t_selected = false;
						}
						
						preOrderList.get(tag.getId()).t_selected = true;
						
						// A new tag list built from the updated flags replaces the old one, so the
						// checked state on screen matches the beans.
						List<Tag> mTags = new ArrayList<Tag>();
						for(int i=0; i<preOrderList.size(); i++) {
							Tag tag_ = new Tag();
							tag_.setId(i);
							tag_.setChecked(preOrderList.get(i).t_selected);
							tag_.setTitle(preOrderList.get(i).PreordName);
							mTags.add(tag_);
						}
						tagContent.setTags(mTags);
					}
				}
			});
		}
		
		// Uses the same scheme as the preorder section, with confirmList as the source and its
		// name field as the tag title.
		if(CollectionUtils.isNotEmpty(confirmList)) {
			View v = LayoutInflater.from(context).inflate(R.layout.item_product_list_filter, null);
			llContainer.addView(v);
			
			TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
			tvTitle.setText("出票时间");
			
			final TagListView tagContent = (TagListView) v.findViewById(R.id.tagContent);
			
			List<Tag> mTags = new ArrayList<Tag>();
			for(int i=0; i<confirmList.size(); i++) {
				Tag tag = new Tag();
				tag.setId(i);
				tag.setChecked(confirmList.get(i).t_selected);
				tag.setTitle(confirmList.get(i).name);
				mTags.add(tag);
			}
			tagContent.setTags(mTags);
			tagContent.setOnTagClickListener(new TagListView.OnTagClickListener() {
				@Override
				public void onTagClick(TagView tagView, Tag tag) {
					if(confirmList.get(tag.getId()).t_selected) {
						//do nothing...
					}else {
						for(LocalGoodListBean_V10.ConfirmBean bean : confirmList) {
							bean.t_selected = false;
						}
						
						confirmList.get(tag.getId()).t_selected = true;
						
						List<Tag> mTags = new ArrayList<Tag>();
						for(int i=0; i<confirmList.size(); i++) {
							Tag tag_ = new Tag();
							tag_.setId(i);
							tag_.setChecked(confirmList.get(i).t_selected);
							tag_.setTitle(confirmList.get(i).name);
							mTags.add(tag_);
						}
						tagContent.setTags(mTags);
					}
				}
			});
		}
	}
	
	
	//----------------------------------------------------------------------------
	public LocalGoodListFilterDialogListener listener;
	/**
	 * Called once on OK with the flagged item of each group, or with null for a group that has
	 * none.
	 */
	public interface LocalGoodListFilterDialogListener {
		public void onFinish(LocalGoodListBean_V10.PreOrderBean preorderBean, LocalGoodListBean_V10.ConfirmBean confirmBean);
	}
	//----------------------------------------------------------------------------
}
