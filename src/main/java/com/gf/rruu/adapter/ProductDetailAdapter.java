/*
 * Fills a product detail list from one ProductDetailBean, with one row per section: a top block
 * with image banner, tags and prices, a comment summary, a date strip, one row per related video,
 * a detail block with tabs, map and address list, then fee, route and booking-notes blocks.
 * setDataList must supply the bean before the list asks for rows, because getCount and
 * getItemViewType read it directly. getItemViewType folds the variable number of video rows into
 * one view type and shifts the later positions back, so each section keeps a fixed type, and
 * getView branches on that type. Taps start other activities through UIHelper or reach the host
 * through dateListener. The tab listener is passed to the CCTabView built in the detail row, and
 * that view is published through the public tab field.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils.TruncateAt;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.CommentListActivity;
import com.gf.rruu.activity.MapActivity;
import com.gf.rruu.activity.VideoDetailActivity_V2;
import com.gf.rruu.activity.ViewBigImageActivity;
import com.gf.rruu.bean.ProductDetailBean;
import com.gf.rruu.bean.ProductDetailBean.VideoBean;
import com.gf.rruu.common.HtmlParseHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.map.CustomMarker;
import com.gf.rruu.map.GoogleChinaTileSource;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.view.CCTabView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.third.view.allen.DeleteLineTextView;
import com.third.view.banner.CBPageAdapter;
import com.third.view.banner.CBViewHolderCreator;
import com.third.view.banner.ConvenientBanner;
import com.third.view.tag.ProductDetailTagListView;
import com.third.view.tag.Tag;

import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * Most rows bind their data only when their view is first inflated; a recycled view of the same
 * type is handed back unchanged, and video rows are the only ones rebound on every call.
 */
public class ProductDetailAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, read resources, build views in code and start activities from click
     * handlers.
     */
    private Context ctx;
    /**
     * Passed to the CCTabView when the detail row is inflated, so it must be set before that row
     * first appears; a later call does not reach a tab that already exists.
     */
    private CCTabView.CCTabViewListener tabListenr;
    /**
     * Source for every row; it must be non-null before the list queries the adapter.
     */
    private ProductDetailBean dataBean;
    /**
     * Replaced by a new CCTabView each time the detail row is inflated, so it points at the most
     * recent tab, and stays null until that row exists.
     */
    public CCTabView tab;

    public ProductDetailAdapter(Context context) {
        this.ctx = context;
    }

    /**
     * 设置数据
     *
     * @param dataBean
     */

    public void setDataList(ProductDetailBean dataBean) {
        // Only stores the bean; row views that already exist are not rebound, so they keep the
        // content they were built with.
        this.dataBean = dataBean;
    }

    public void setTabListenr(CCTabView.CCTabViewListener tabListenr) {
        this.tabListenr = tabListenr;
    }

    @Override
    public int getCount() {
        // Seven fixed sections plus one row per video; with no videos there are eight fixed
        // positions, and position 3 becomes an empty placeholder view. Example: three videos give
        // 3 + 7 = 10 rows.
        return CollectionUtils.isNotEmpty(dataBean.video) ? dataBean.video.size() + 7 : 8;
    }

    @Override
    public Object getItem(int position) {
        // Rows are built from the bean by position, so there is no per-row item object to return.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay above the largest type that getItemViewType returns, because BaseAdapter
        // expects types from 0 to count - 1; the returned types run from 0 to 7.
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        // With n videos, positions 3 to n + 2 all map to the video type, and later positions move
        // back by n - 1, so Detail, Fee, Route and PreOrder keep types 4 to 7. Example with n = 2:
        // positions 3 and 4 give 3, position 5 gives 4, and position 8 gives 7. Without videos the
        // position is already the type.
        if (position >= 3 && CollectionUtils.isNotEmpty(dataBean.video)) {
            if (position < dataBean.video.size() + 3) {
                position = 3;
            } else {
                position = position - (dataBean.video.size() - 1);//视频项之后的位置减去多出的视频项数
            }
        }
        return position;
    }

    /**
     * Reads dataBean on every call, so each bean field that a section uses must be present when
     * its row first appears.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The branch is chosen by section type, but video rows still use the raw position to find
        // which video to show.
        int type = getItemViewType(position);
        if (type == IndexType.Top) {
            final TopHolder holder;
            // Everything in this branch, including starting the banner, runs once per inflated
            // view.
            if (convertView == null) {
                holder = new TopHolder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_detail_top, parent, false);
                holder.imageBanner = (ConvenientBanner) convertView.findViewById(R.id.imageBanner);
                // Keeps the page counter in step with the banner; it reads dataBean when the
                // callback fires, so the total follows the current ViewImage_small list.
                holder.imageBanner.pageListener = new ConvenientBanner.PageChangedListener() {
                    @Override
                    public void onChanged(int position) {
                        holder.tvPageIndex.setText((position + 1) + "/" + dataBean.ViewImage_small.size());
                    }
                };
                holder.tvPageIndex = (TextView) convertView.findViewById(R.id.tvPageIndex);
                holder.rlImageContainer = (RelativeLayout) convertView.findViewById(R.id.rlImageContainer);
                holder.tvProductNumber = (TextView) convertView.findViewById(R.id.tvProductNumber);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.ProductTag = (ProductDetailTagListView) convertView.findViewById(R.id.ProductTag);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                holder.tvOldPrice = (TextView) convertView.findViewById(R.id.tvOldPrice);
                holder.tvCanUseFund = (TextView) convertView.findViewById(R.id.tvCanUseFund);
                holder.tvReturnMoney = (TextView) convertView.findViewById(R.id.tvReturnMoney);
                holder.tvInfo = (TextView) convertView.findViewById(R.id.tvInfo);
                holder.llLowPrice = (LinearLayout) convertView.findViewById(R.id.llLowPrice);
                holder.llReturnAllow = (LinearLayout) convertView.findViewById(R.id.llReturnAllow);
                // ViewImage_small must be non-null here; an empty list shows 1/0, and
                // setImageBanner then leaves the banner without pages.
                holder.tvPageIndex.setText("1/" + dataBean.ViewImage_small.size());
                setImageBanner(holder.imageBanner);
                holder.tvProductNumber.setText(dataBean.TravelID);
                holder.tvTitle.setText(dataBean.Title);
                // Tag order is the big-sale title, then the instant-confirm tag, both checked,
                // then each TagNames entry unchecked. TagNames ids restart at 0, so they can equal
                // the ids given to the leading checked tags.
                List<Tag> mTags = new ArrayList<Tag>();
                if (StringUtils.isNotEmpty(dataBean.IsBigSale)) {
                    Tag tag = new Tag();
                    tag.setId(mTags.size());
                    tag.setChecked(true);
                    tag.setTitle(dataBean.IsBigSale);
                    mTags.add(tag);
                }
                if (StringUtils.isNotEmpty(dataBean.IsConfirm)) {
                    if (dataBean.IsConfirm.equals("1")) {
                        Tag tag = new Tag();
                        tag.setId(mTags.size());
                        tag.setChecked(true);
                        tag.setTitle("即时确认");
                        mTags.add(tag);
                    }
                }
                if (CollectionUtils.isNotEmpty(dataBean.TagNames)) {
                    for (int i = 0; i < dataBean.TagNames.size(); i++) {
                        Tag tag = new Tag();
                        tag.setId(i);
                        tag.setChecked(false);
                        tag.setTitle(dataBean.TagNames.get(i));
                        mTags.add(tag);
                    }
                }

                // An empty tag list hides the tag view fully instead of leaving blank space.
                if (mTags.size() > 0) {
                    holder.ProductTag.setTags(mTags);
                    holder.ProductTag.setVisibility(View.VISIBLE);
                } else {
                    holder.ProductTag.setVisibility(View.GONE);
                }
                // Prices are shown exactly as received, with a ¥ prefix.
                holder.tvPrice.setText("¥" + dataBean.Now_Price);
                // When the current price is not below the original, the struck-through old price
                // is made INVISIBLE, which keeps its space. If either price fails to parse, the
                // layout's own visibility stays. Example: 80 against 100 shows the old price with
                // its line through it.
                try {
                    if (Float.parseFloat(dataBean.Now_Price) >= Float.parseFloat(dataBean.Org_Price)) {
                        ((DeleteLineTextView) holder.tvOldPrice).setShowDeleteLine(false);
                        holder.tvOldPrice.setVisibility(View.INVISIBLE);
                    } else {
                        ((DeleteLineTextView) holder.tvOldPrice).setShowDeleteLine(true);
                        holder.tvOldPrice.setVisibility(View.VISIBLE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The old price text is set whether or not it is visible.
                holder.tvOldPrice.setText("¥" + dataBean.Org_Price);
                // Both fund checks share one try block, so a Use_Fund that fails to parse also
                // skips the Get_Fund check and leaves tvReturnMoney at its layout visibility.
                try {
                    if (Float.parseFloat(dataBean.Use_Fund) > 0) {
                        holder.tvCanUseFund.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvCanUseFund.setVisibility(View.GONE);
                    }
                    if (Float.parseFloat(dataBean.Get_Fund) > 0) {
                        holder.tvReturnMoney.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvReturnMoney.setVisibility(View.GONE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // equals is called on Is_LowPrice and Is_EditQuit, so both must be non-null, and
                // only the exact string 1 shows each badge.
                if (dataBean.Is_LowPrice.equals("1")) {
                    holder.llLowPrice.setVisibility(View.VISIBLE);
                } else {
                    holder.llLowPrice.setVisibility(View.GONE);
                }

                if (dataBean.Is_EditQuit.equals("1")) {
                    holder.llReturnAllow.setVisibility(View.VISIBLE);
                } else {
                    holder.llReturnAllow.setVisibility(View.GONE);
                }

                // Builds two lines of text, with city, type and language on the first and play
                // time on the second, then greys each label with its own span object, because
                // setting an existing span again would move it rather than add a second one.
                StringBuffer sb = new StringBuffer();
                if (StringUtils.isNotEmpty(dataBean.CityName)) {
                    sb.append("城市" + "  " + dataBean.CityName + "     ");
                }
                sb.append("类型" + "  " + dataBean.PreOrderName + "     ");
                sb.append("语言" + "  " + dataBean.Language);
                sb.append("\n游玩时间" + "  " + dataBean.Open_Time);
                String text = sb.toString();
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                // indexOf finds the first occurrence of each label. The city span is set only when
                // the city part was appended, since indexOf would otherwise return -1.
                int index = text.indexOf("城市");
                ForegroundColorSpan fColor = new ForegroundColorSpan(ctx.getResources().getColor(R.color.gray_999999));
                if (StringUtils.isNotEmpty(dataBean.CityName)) {
                    builder.setSpan(fColor, index, index + 2,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                index = text.indexOf("类型");
                ForegroundColorSpan fColorType = new ForegroundColorSpan(ctx.getResources().getColor(R.color.gray_999999));
                builder.setSpan(fColorType, index, index + 2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = text.indexOf("语言");
                ForegroundColorSpan fColorLanguage = new ForegroundColorSpan(ctx.getResources().getColor(R.color.gray_999999));
                builder.setSpan(fColorLanguage, index, index + 2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The play-time label is four characters long, hence index + 4 here against + 2
                // for the two-character labels.
                index = text.indexOf("游玩时间");
                ForegroundColorSpan fColorTime = new ForegroundColorSpan(ctx.getResources().getColor(R.color.gray_999999));
                builder.setSpan(fColorTime, index, index + 4,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvInfo.setText(builder);

                // Gives a 1.8:1 width-to-height box, rounded to the nearest pixel: a
                // 1080-pixel-wide screen gives 1080 / 1.8 + 0.5 = 600.5, truncated to 600.
                int height = (int) (DataMgr.screenWidth / 1.8f + 0.5);
                LayoutParams param = new LayoutParams(DataMgr.screenWidth, height);
                holder.rlImageContainer.setLayoutParams(param);

                convertView.setTag(holder);
            } else {
                holder = (TopHolder) convertView.getTag();
            }
        } else if (type == IndexType.Comment) {
            final CommentHolder holder;
            // Without comments the row is a bare View with no tag, so nothing of this section
            // shows.
            if (CollectionUtils.isNotEmpty(dataBean.comments)) {
                if (convertView == null) {
                    holder = new CommentHolder();
                    convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_detail_comment, parent, false);
                    holder.llRatingBar = (LinearLayout) convertView.findViewById(R.id.llRatingBar);
                    holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
                    holder.tvMoreComment = (TextView) convertView.findViewById(R.id.tvMoreComment);
                    holder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
                    holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
                    holder.ivUserHead = (ImageView) convertView.findViewById(R.id.ivUserHead);
                    holder.llShowAllComment = (LinearLayout) convertView.findViewById(R.id.llShowAllComment);

                    // parsePoint turns a malformed point into 0, which hides the stars while
                    // INVISIBLE keeps their space.
                    if (parsePoint(dataBean.DaoDaoPoint.point) > 0) {
                        holder.llRatingBar.setVisibility(View.VISIBLE);
                        // Adds five 11 dp images, rounded by adding 0.5 before truncating, so
                        // density 3 gives 33. For point p, image i uses ty_xingxing1 when i + 0.5
                        // < p, ty_xingxing3 when only i < p, and ty_xingxing2 otherwise. Example p
                        // = 3.3: images 0 to 2 take the first, image 3 takes the second case since
                        // 3 < 3.3 but 3.5 is not, and image 4 takes the last. Float.valueOf cannot
                        // fail here because parsePoint already parsed the same string to a
                        // positive value.
                        for (int i = 0; i < 5; i++) {
                            ImageView iv = new ImageView(ctx);
                            iv.setScaleType(ScaleType.CENTER_INSIDE);
                            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((int) (11 * DataMgr.screenDensity + 0.5), (int) (11 * DataMgr.screenDensity + 0.5));
                            iv.setLayoutParams(p);
                            holder.llRatingBar.addView(iv);
                            if (i + 0.5 < Float.valueOf(dataBean.DaoDaoPoint.point)) {
                                iv.setImageResource(R.drawable.ty_xingxing1);
                            } else if (i < Float.valueOf(dataBean.DaoDaoPoint.point)) {
                                iv.setImageResource(R.drawable.ty_xingxing3);
                            } else {
                                iv.setImageResource(R.drawable.ty_xingxing2);
                            }
                        }
                    } else {
                        holder.llRatingBar.setVisibility(View.INVISIBLE);
                    }
                    // comments_num is shown as received, in parentheses after the label.
                    holder.tvMoreComment.setText("更多评价" + "(" + dataBean.comments_num + ")");
                    StringBuffer sb = new StringBuffer();
                    // A point that fails to parse shows as 0.0分 with no level.
                    float score = 0;
                    try {
                        score = Float.parseFloat(dataBean.DaoDaoPoint.point);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    sb.append(score + "分");
                    String level = "";
                    // Above 4.5, above 4, above 3.5 and above 3 each get a level word, and 3 or
                    // below gets none. Example: 4.2 shows 4.2分 followed by 很棒, with only the level
                    // greyed.
                    if (score > 4.5) {
                        level = "超赞";
                    } else if (score > 4 && score <= 4.5) {
                        level = "很棒";
                    } else if (score > 3.5 && score <= 4) {
                        level = "好";
                    } else if (score > 3 && score <= 3.5) {
                        level = "不错";
                    }
                    if (StringUtils.isNotEmpty(level)) {
                        sb.append("   " + level);
                        SpannableStringBuilder builder = new SpannableStringBuilder(sb.toString());
                        ForegroundColorSpan fColor = new ForegroundColorSpan(ctx.getResources().getColor(R.color.gray_999999));
                        // The level word has no digits, so indexOf cannot match it inside the
                        // score part.
                        int index = sb.toString().indexOf(level);
                        builder.setSpan(fColor, index, index + level.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvScore.setText(builder);
                    } else {
                        holder.tvScore.setText(sb.toString());
                    }

                    // Only the first comment is previewed, and its Comment field must be non-null
                    // for its text to be read.
                    if (CollectionUtils.isNotEmpty(dataBean.comments)) {
                        ImageLoader.getInstance().displayImage(dataBean.comments.get(0).UserFace, holder.ivUserHead,
                                DataMgr.options);
                        holder.tvUserName.setText(dataBean.comments.get(0).UserName);
                        holder.tvComment.setText(dataBean.comments.get(0).Comment.text);
                    } else {
                        holder.tvUserName.setVisibility(View.INVISIBLE);
                        holder.tvComment.setVisibility(View.INVISIBLE);
                    }

                    // Tapping the row opens the full comment list for this product, with type_id
                    // fixed at 1.
                    convertView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("target_id", dataBean.TravelID);
                            bundle.putString("type_id", "1");
                            UIHelper.startActivity(ctx, CommentListActivity.class, bundle);
                        }
                    });

                    convertView.setTag(holder);
                } else {
                    holder = (CommentHolder) convertView.getTag();
                }
            } else {
                convertView = new View(ctx);
            }
        } else if (type == IndexType.Date) {
            final DateHolder holder;
            // PreOrderID must be non-null; the value 20 replaces the whole date row with an empty
            // View.
            if (dataBean.PreOrderID.equals("20")) {
                convertView = new View(ctx);
            } else {
                if (convertView == null) {
                    holder = new DateHolder();
                    convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_detail_date, parent, false);
                    holder.llDateContainer = (LinearLayout) convertView.findViewById(R.id.llDateContainer);
                    holder.llShooseDate = (LinearLayout) convertView.findViewById(R.id.llShooseDate);
                    holder.llRelatedVideo = (LinearLayout) convertView.findViewById(R.id.llRelatedVideo);
                    // The choose-date area reports null to the listener, while the date chips
                    // below report their full date string.
                    holder.llShooseDate.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // dateListener is read when the tap happens, so it can be set after
                            // the row is built.
                            if (dateListener != null) {
                                dateListener.selectDate(null);
                            }
                        }
                    });
                    // Shows at most five dates in list order, and appends a trailing ... label
                    // whenever at least one date exists.
                    if (CollectionUtils.isNotEmpty(dataBean.Travel_Dates)) {
                        int count = 0;
                        if (dataBean.Travel_Dates.size() > 5) {
                            count = 5;
                        } else {
                            count = dataBean.Travel_Dates.size();
                        }
                        for (int i = 0; i < count; i++) {
                            final String s = dataBean.Travel_Dates.get(i);
                            // Drops the first five characters for display but keeps the full
                            // string for the tag and the listener; a string shorter than five
                            // characters makes substring throw.
                            String shortDate = s.substring(5);
                            TextView tv = new TextView(ctx);
                            tv.setText(shortDate);
                            tv.setTextColor(ctx.getResources().getColor(R.color.common_text_gray));
                            tv.setTextSize(14);
                            tv.setBackgroundResource(R.drawable.lib_tag_normal);
                            tv.setPadding(DataMgr.dip2px(10), DataMgr.dip2px(4), DataMgr.dip2px(10), DataMgr.dip2px(4));
                            tv.setTag(s);
                            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                    LayoutParams.WRAP_CONTENT);
                            p.gravity = Gravity.CENTER;
                            // The first chip has no left margin; each later chip gets 8 dp,
                            // truncated to whole pixels.
                            if (i != 0) {
                                p.leftMargin = (int) (8 * DataMgr.screenDensity);
                            }
                            tv.setLayoutParams(p);
                            holder.llDateContainer.addView(tv);
                            tv.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    if (dateListener != null) {
                                        dateListener.selectDate(s);
                                    }
                                }
                            });
                        }
                        // The trailing ... label is single-line, ellipsized at the end, with a 5
                        // dp left margin.
                        TextView tv = new TextView(ctx);
                        tv.setText("...");
                        tv.setTextColor(ctx.getResources().getColor(R.color.common_text_gray));
                        tv.setTextSize(18);
                        tv.setSingleLine();
                        tv.setEllipsize(TruncateAt.END);
                        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        p.leftMargin = (int) (5 * DataMgr.screenDensity);
                        tv.setLayoutParams(p);
                        holder.llDateContainer.addView(tv);
                    }
                    // The related-video header shows only when video rows follow it.
                    if (CollectionUtils.isNotEmpty(dataBean.video)) {
                        holder.llRelatedVideo.setVisibility(View.VISIBLE);
                    } else {
                        holder.llRelatedVideo.setVisibility(View.GONE);
                    }
                    convertView.setTag(holder);
                } else {
                    holder = (DateHolder) convertView.getTag();
                }
            }
        } else if (type == IndexType.video) {
            if (CollectionUtils.isNotEmpty(dataBean.video)) {
                final VideoHolder holder;
                if (convertView == null) {
                    holder = new VideoHolder();
                    // Inflated without a parent, so the layout parameters on the XML root are not
                    // applied.
                    convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_detail_video_more, null);
                    holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
                    holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                    holder.tvAddNum = (TextView) convertView.findViewById(R.id.tvAddNum);
                    holder.llLivePlay = (LinearLayout) convertView.findViewById(R.id.llLivePlay);
                    holder.viewBg = (View) convertView.findViewById(R.id.viewBg);
                    holder.viewline = (View) convertView.findViewById(R.id.viewline);
                    holder.viewlinefull = (View) convertView.findViewById(R.id.viewlinefull);
                    convertView.setTag(holder);
                } else {
                    holder = (VideoHolder) convertView.getTag();
                }
                // Position 3 is the first video row and gets the full-width divider; later video
                // rows get the inset divider.
                if (position == 3) {
                    holder.viewlinefull.setVisibility(View.VISIBLE);
                    holder.viewline.setVisibility(View.GONE);
                } else {
                    holder.viewlinefull.setVisibility(View.GONE);
                    holder.viewline.setVisibility(View.VISIBLE);
                }

                // The background view shows only under the last video: with 4 videos, position 6
                // matches because 4 - 1 == 6 - 3.
                if (dataBean.video.size() - 1 == position - 3) {
                    holder.viewBg.setVisibility(View.VISIBLE);
                } else {
                    holder.viewBg.setVisibility(View.GONE);
                }

                // The video index is the list position minus the three rows above the videos.
                VideoBean bean = dataBean.video.get(position - 3);
                if (StringUtils.isNotEmpty(bean.v_pic)) {
                    ImageLoader.getInstance().displayImage(bean.v_pic, holder.ivPicture, DataMgr.options);
                } else {
                    // Cancelling the pending load matters for recycled views, where an earlier
                    // image request could otherwise arrive after the image is cleared.
                    ImageLoader.getInstance().cancelDisplayTask(holder.ivPicture);
                    holder.ivPicture.setImageDrawable(null);
                }
                // Each tag is wrapped as #tag# unless it already contains #. Tags are joined with
                // no separator and placed before the name, and only the tag part is coloured.
                // Example: tags a and #b# with name N give #a##b#N, with the span over the first
                // six characters.
                if (CollectionUtils.isNotEmpty(bean.v_tag) && StringUtils.isNotEmpty(bean.v_name)) {
                    String str = "";
                    for (String s : bean.v_tag) {
                        if (s.contains("#")) {
                            str += s;
                        } else {
                            str += "#" + s + "#";
                        }
                    }
                    SpannableStringBuilder builder = new SpannableStringBuilder(str + bean.v_name);
                    ForegroundColorSpan fColor = new ForegroundColorSpan(ctx.getResources().getColor(R.color.black_222222));
                    builder.setSpan(fColor, 0, str.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvTitle.setText(builder);
                } else if (StringUtils.isNotEmpty(bean.v_name)) {
                    holder.tvTitle.setText(bean.v_name);
                } else {
                    holder.tvTitle.setText("");
                }

                // Counts above 10000 are shown in thousands with one decimal and a K suffix, so
                // 12345 becomes 12.345 and prints as 12.3K. A count of 10000 or less, or a value
                // that does not parse, is shown as received.
                if (StringUtils.isNotEmpty(bean.v_watch)) {
                    try {
                        float watchNum = Float.parseFloat(bean.v_watch);
                        if (watchNum > 10000) {
                            DecimalFormat decimalFormat = new DecimalFormat(".0");
                            String res = decimalFormat.format((float) watchNum / 1000);
                            holder.tvAddNum.setText(res + "K人观看");
                        } else {
                            holder.tvAddNum.setText(bean.v_watch + "人观看");
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        holder.tvAddNum.setText(bean.v_watch + "人观看");
                    }
                } else {
                    holder.tvAddNum.setText("");
                }
                // The listener is replaced on every bind, so a recycled view opens the video for
                // its current position.
                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        b.putString("Video_Code", dataBean.video.get(position - 3).v_id);
                        b.putString("Video_Title", dataBean.video.get(position - 3).v_name);
                        UIHelper.startActivity(ctx, VideoDetailActivity_V2.class, b);
                    }
                });
            } else {
                convertView = new View(ctx);
            }
        } else if (type == IndexType.Detail) {
            final DetailHolder holder;
            // Tabs, map overlay and address rows are built only at inflation; a reused view keeps
            // them, since adding them again would append a second tab and repeat the addresses in
            // the same containers.
            if (convertView == null) {
                holder = new DetailHolder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_detail_introduce, parent, false);
                holder.tvRecommendWord = (TextView) convertView.findViewById(R.id.tvRecommendWord);
                holder.tvRecommendWordTitle = (TextView) convertView.findViewById(R.id.tvRecommendWordTitle);

                holder.tvTrafficMemo = (TextView) convertView.findViewById(R.id.tvTrafficMemo);
                holder.llTrafficMemoTitleContainer = (LinearLayout) convertView.findViewById(R.id.llTrafficMemoTitleContainer);
                holder.llTabContainer = (LinearLayout) convertView.findViewById(R.id.llTabContainer);
                holder.llAddressContainer = (LinearLayout) convertView.findViewById(R.id.llAddressContainer);
                holder.mapView = (MapView) convertView.findViewById(R.id.mapView);
                DataMgr.setPermissionWriteExternalStorage(ctx);
                // 设置推荐语
                if (StringUtils.isNotEmpty(dataBean.EditorWord.trim())) {
                    // EditorWord and TrafficMemo are trimmed before the emptiness check, so both
                    // must be non-null, and whitespace-only text hides the section together with
                    // its title.
                    holder.tvRecommendWord.setText(dataBean.EditorWord.trim());
                    holder.tvRecommendWord.setVisibility(View.VISIBLE);
                    holder.tvRecommendWordTitle.setVisibility(View.VISIBLE);
                } else {
                    holder.tvRecommendWord.setVisibility(View.GONE);
                    holder.tvRecommendWordTitle.setVisibility(View.GONE);
                }
                //交通说明
                if (StringUtils.isNotEmpty(dataBean.TrafficMemo.trim())) {
                    holder.tvTrafficMemo.setText(dataBean.TrafficMemo.trim());
                    holder.tvTrafficMemo.setVisibility(View.VISIBLE);
                    holder.llTrafficMemoTitleContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.tvTrafficMemo.setVisibility(View.GONE);
                    holder.llTrafficMemoTitleContainer.setVisibility(View.GONE);
                }
                // Tab titles in order are product details, fee notes, itinerary outline and
                // booking notes; taps on the tab go to the listener set through setTabListenr.
                List<String> titles = new ArrayList<String>();
                titles.add("产品详情");
                titles.add("费用说明");
                titles.add("行程概要");
                titles.add("预订须知");
                // The new tab is stored in the public field so the host can drive it.
                tab = new CCTabView(ctx);
                tab.initView(titles);
                holder.llTabContainer.addView(tab);
                tab.setCCTabViewListener(tabListenr);
                // Each address becomes a map with name_cn, name_en, address, location and type;
                // type is set to 0 here, which the address rows below label as a sight address.
                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                String[] arrayAddress = null;
                String[] arrayCN = null;
                String[] arrayEN = null;
                if (StringUtils.isNotEmpty(dataBean.Address)) {
                    arrayAddress = dataBean.Address.split(";");
                }
                if (StringUtils.isNotEmpty(dataBean.Location_Hint)) {
                    arrayCN = dataBean.Location_Hint.split(";");
                }
                if (StringUtils.isNotEmpty(dataBean.Location_Hint_En)) {
                    arrayEN = dataBean.Location_Hint_En.split(";");
                }
                String[] arrayLocation;
                if (StringUtils.isNotEmpty(dataBean.Location)) {
                    arrayLocation = dataBean.Location.split(";");
                } else {
                    // Without Location, every entry ends up with the string 0, which the map code
                    // reads as the point 0,0 because it does not split into two parts.
                    arrayLocation = new String[]{"0", "0"};
                }
                // Address, Location_Hint and Location_Hint_En are parallel ";"-separated lists.
                // They must have the same number of entries, or no address entries are built and
                // the map is hidden. Location is indexed with the same i; an address without a
                // Location entry gets "0".
                if (arrayAddress != null && arrayCN != null && arrayEN != null && arrayAddress.length == arrayCN.length && arrayCN.length
                        == arrayEN.length) {
                    int count = arrayAddress.length;
                    for (int i = 0; i < count; i++) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("name_cn", arrayCN[i]);
                        map.put("name_en", arrayEN[i]);
                        map.put("address", arrayAddress[i]);
                        map.put("location", i < arrayLocation.length ? arrayLocation[i] : "0");
                        map.put("type", "0");
                        list.add(map);
                    }
                }

                // Tiles come from GoogleChinaTileSource, with network use allowed; zoom 16 applies
                // when there is a single point.
                holder.mapView.setUseDataConnection(true);
                holder.mapView.setTileSource(new GoogleChinaTileSource());
                IMapController mMapController = holder.mapView.getController();
                mMapController.setZoom(16);

                if (list.size() > 0) {
                    holder.mapView.setVisibility(View.VISIBLE);
                    // A location is split on an ASCII comma, a full-width comma or a pipe, since
                    // all three sit in the character class. Exactly two parts are read as latitude
                    // then longitude; any other count, or a parse failure, leaves the point at
                    // 0,0. Example: 1.5,2.5 centres the map on latitude 1.5, longitude 2.5.
                    String location = list.get(0).get("location");
                    String[] locationParts = location.split("[,|，]");
                    double aLatitude = 0;
                    double aLongitude = 0;
                    if (locationParts != null && locationParts.length == 2) {
                        try {
                            aLatitude = Double.valueOf(locationParts[0]);
                            aLongitude = Double.valueOf(locationParts[1]);
                        } catch (Exception e) {
                            aLatitude = 0;
                        }
                    }
                    GeoPoint startPoint = new GeoPoint(aLatitude, aLongitude);
                    mMapController.setCenter(startPoint);

                    // The first marker is lettered A on the first pin image; later markers use the
                    // second pin image.
                    Drawable drawable = writeOnDrawable(R.drawable.ditu_dizhi,  "A");

                    ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
                    OverlayItem item = new OverlayItem("", "", startPoint);
                    item.setMarker(drawable);
                    items.add(item);

                    // With several addresses the zoom drops to 8 to show a wider area, while the
                    // map stays centred on the first point. Marker i is lettered with character 65
                    // + i, so the second address gets B, which matches the address rows below.
                    if (list.size() > 1) {
                        mMapController.setZoom(8);
                        for (int i = 1; i < list.size(); i++) {
                            location = list.get(i).get("location");
                            String[] loc = location.split("[,|，]");
                            double latitude = 0;
                            double longitude = 0;
                            if (loc != null && loc.length == 2) {
                                try {
                                    latitude = Double.valueOf(loc[0]);
                                    longitude = Double.valueOf(loc[1]);
                                } catch (Exception e) {
                                    // A later location that fails to parse stops the loop, so that
                                    // address and every one after it get no marker; a location
                                    // with the wrong number of parts still gets a marker at 0,0.
                                    break;
                                }
                            }
                            GeoPoint point = new GeoPoint(latitude, longitude);

                            Drawable drawable1 = writeOnDrawable(R.drawable.ditu_dizhi_2,  String.valueOf((char) (i + 65)));

                            OverlayItem item1 = new OverlayItem("", "", point);
                            item1.setMarker(drawable1);
                            items.add(item1);
                        }
                    }
                    // Both gesture callbacks return false, so this overlay does not consume marker
                    // taps.
                    CustomMarker marker = new CustomMarker(items, new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {

                        @Override
                        public boolean onItemSingleTapUp(int index, OverlayItem item) {
                            return false;
                        }

                        @Override
                        public boolean onItemLongPress(int index, OverlayItem item) {
                            return false;
                        }
                    }, holder.mapView.getResourceProxy());
                    // The overlay is added once, at inflation, and invalidate redraws the map with
                    // it.
                    holder.mapView.getOverlays().add(marker);
                    holder.mapView.invalidate();

                    // Tapping the map opens MapActivity with the raw semicolon-separated strings
                    // and the first small image, or an empty string when there is none.
                    holder.mapView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String imageSmall = "";
                            if (CollectionUtils.isNotEmpty(dataBean.ViewImage_small)) {
                                imageSmall = dataBean.ViewImage_small.get(0);
                            }
                            Bundle b = new Bundle();
                            b.putString("image_small", imageSmall);
                            b.putString("name_cn", dataBean.Location_Hint);
                            b.putString("address", dataBean.Address);
                            b.putString("location", dataBean.Location);
                            b.putBoolean("showChar", true);
                            UIHelper.startActivity(ctx, MapActivity.class, b);
                        }
                    });
                } else {
                    holder.mapView.setVisibility(View.GONE);
                }

                // Rows are lettered in list order, matching the marker letters; past 26 entries
                // the characters run beyond Z.
                if (CollectionUtils.isNotEmpty(list)) {
                    int index = 65;//ASCI A 65, B 66 
                    for (Map<String, String> map : list) {
                        View view = LayoutInflater.from(ctx).inflate(R.layout.item_product_detail_address_point, null);
                        TextView tvAddressIndex = (TextView) view.findViewById(R.id.tvAddressIndex);
                        TextView tvAddressType = (TextView) view.findViewById(R.id.tvAddressType);
                        TextView tvAddressInfo = (TextView) view.findViewById(R.id.tvAddressInfo);
                        tvAddressIndex.setText(String.valueOf((char) index));
                        if (map.get("type").equals("0")) {
                            tvAddressType.setText("景点地址");
                        } else {
                            tvAddressType.setText("集合地址");
                        }
                        // Each row lists the English name, Chinese name and address on three
                        // lines.
                        StringBuffer sb = new StringBuffer();
                        sb.append("英文名：" + map.get("name_en") + "\n");
                        sb.append("中文名：" + map.get("name_cn") + "\n");
                        sb.append("地址：" + map.get("address"));
                        tvAddressInfo.setText(sb.toString());
                        holder.llAddressContainer.addView(view);
                        index++;
                    }
                }

                convertView.setTag(holder);
            } else {
                holder = (DetailHolder) convertView.getTag();
            }
        } else if (type == IndexType.Fee) {
            final FeeHolder holder;
            // The holder has no views of its own and only marks an inflated fee view. FeeInclude
            // and FeeNotInclude must be non-null because they are trimmed before being handed to
            // HtmlParseHelper along with their containers.
            if (convertView == null) {
                holder = new FeeHolder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_detail_fee, parent, false);
                final LinearLayout llFeeIncludeContainer = (LinearLayout) convertView.findViewById(R.id.llFeeIncludeContainer);
                new HtmlParseHelper(llFeeIncludeContainer, dataBean.FeeInclude.trim()).showHtmlContent();
                final LinearLayout llFeeExcludeContainer = (LinearLayout) convertView.findViewById(R.id.llFeeExcludeContainer);
                new HtmlParseHelper(llFeeExcludeContainer, dataBean.FeeNotInclude.trim()).showHtmlContent();
                convertView.setTag(holder);
            } else {
                holder = (FeeHolder) convertView.getTag();
            }
        } else if (type == IndexType.Route) {
            final RouteHolder holder;
            // Same pattern as the fee row: TravelRoute must be non-null, and it is trimmed and
            // handed to HtmlParseHelper once, at inflation.
            if (convertView == null) {
                holder = new RouteHolder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_detail_route, parent, false);
                final LinearLayout llRouteContainer = (LinearLayout) convertView.findViewById(R.id.llRouteContainer);
                new HtmlParseHelper(llRouteContainer, dataBean.TravelRoute.trim()).showHtmlContent();
                convertView.setTag(holder);
            } else {
                holder = (RouteHolder) convertView.getTag();
            }
        } else if (type == IndexType.PreOrder) {
            final PreOrderHolder holder;
            // TravelHint goes through HtmlParseHelper, while RefundText is set as plain text.
            if (convertView == null) {
                holder = new PreOrderHolder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_detail_preorder, parent, false);
                holder.tvReturnPolicy = (TextView) convertView.findViewById(R.id.tvReturnPolicy);
                final LinearLayout llReminderContainer = (LinearLayout) convertView.findViewById(R.id.llReminderContainer);
                new HtmlParseHelper(llReminderContainer, dataBean.TravelHint.trim()).showHtmlContent();
                holder.tvReturnPolicy.setText(dataBean.RefundText);
                convertView.setTag(holder);
            } else {
                holder = (PreOrderHolder) convertView.getTag();
            }
        } else {
            // Any type not matched above gets a bare, tagged View, and a recycled one is returned
            // as is.
            final GroupEmptyHolder holder;
            if (convertView == null) {
                holder = new GroupEmptyHolder();
                convertView = new View(ctx);
                convertView.setTag(holder);
            } else {
                holder = (GroupEmptyHolder) convertView.getTag();
            }
        }
        return convertView;
    }

    /**
     * 将文字写在图片上
     *
     * @param drawableId
     * @param words
     * @return
     */
    public BitmapDrawable writeOnDrawable(int drawableId, String words) {
        // The decoded resource is copied to a mutable ARGB_8888 bitmap because a Canvas can only
        // draw into a mutable bitmap; each call decodes and copies again, so each marker gets its
        // own bitmap.
        Bitmap bm = BitmapFactory.decodeResource(ctx.getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        //加粗字体
        Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        paint.setTypeface(font);
        paint.setStyle(Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text size is 26 raw pixels and is not scaled by screen density.
        paint.setTextSize(26);

        Canvas canvas = new Canvas(bm);
        // With centre alignment, x is the middle of the text and y is its baseline, so the letters
        // sit just above the vertical centre. Integer division applies: a 45-pixel-wide bitmap
        // centres at 22.
        canvas.drawText(words, bm.getWidth() / 2, (bm.getHeight() / 2), paint);

        return new BitmapDrawable(ctx.getResources(), bm);
    }

    /**
     * Any point that is not a number counts as 0, which the comment row treats as no rating.
     */
    private float parsePoint(String point) {
        try {
            return Float.parseFloat(point);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Widgets of the top row, looked up once at inflation and kept as the view's tag.
     */
    static class TopHolder {
        ConvenientBanner imageBanner;
        TextView tvPageIndex;
        RelativeLayout rlImageContainer;
        TextView tvProductNumber;
        TextView tvTitle;
        ProductDetailTagListView ProductTag;
        TextView tvPrice;
        TextView tvOldPrice;
        TextView tvCanUseFund;
        TextView tvReturnMoney;
        TextView tvInfo;
        LinearLayout llLowPrice;
        LinearLayout llReturnAllow;
    }

    static class CommentHolder {
        LinearLayout llRatingBar;
        TextView tvComment;
        TextView tvMoreComment;
        TextView tvScore;
        TextView tvUserName;
        ImageView ivUserHead;
        LinearLayout llShowAllComment;
    }

    static class DateHolder {
        LinearLayout llDateContainer;
        LinearLayout llShooseDate;
        LinearLayout llRelatedVideo;
    }

    static class VideoHolder {
        ImageView ivPicture;
        TextView tvTitle;
        TextView tvAddNum;
        LinearLayout llLivePlay;
        View viewBg;
        View viewline;
        View viewlinefull;
    }

    static class DetailHolder {
        TextView tvRecommendWord;
        TextView tvRecommendWordTitle;
        TextView tvProductDes;
        TextView tvTrafficMemo;
        LinearLayout llTrafficMemoTitleContainer;
        LinearLayout llTabContainer;
        LinearLayout llAddressContainer;
        MapView mapView;
    }

    /**
     * Kept as the tag of an inflated fee row; getView fills that row through its containers
     * instead.
     */
    static class FeeHolder {
        TextView tvFeeInclude;
        TextView tvFeeExclude;
    }

    static class RouteHolder {
        TextView tvRoute;
    }

    static class PreOrderHolder {
        TextView tvReturnPolicy;
        TextView tvReminder;
    }

    static class GroupEmptyHolder {
    }

    /**
     * Receives the full date string of a tapped chip, or null from the choose-date area.
     */
    public interface OutDateListener {
        void selectDate(String date);
    }

    /**
     * Public so the host can set it at any time; while it is null, date taps do nothing.
     */
    public OutDateListener dateListener;

    /**
     * Opens the URL stream on the calling thread, decodes it and sets bounds to the image's own
     * size. Any failure, including a bad URL or data that does not decode, returns null, and a
     * stream that was opened is closed in every case.
     */
    static class HtmlImageGetter implements Html.ImageGetter {

        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            InputStream is = null;
            try {
                URL url = new URL(source);
                is = url.openStream();
                drawable = Drawable.createFromStream(is, "src");
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            } catch (Exception e) {
                return null;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            return drawable;
        }
    }


    /**
     * View types returned by getItemViewType; values 0 to 7 are also the fixed list positions when
     * there are no videos.
     */
    public interface IndexType {
        int Top = 0;
        int Comment = 1;
        int Date = 2;
        int video = 3;
        int Detail = 4;
        int Fee = 5;
        int Route = 6;
        int PreOrder = 7;
        int Empty = 8;
    }

    /**
     * An inner class so click handlers can read dataBean and ctx; UpdateUI uses the imageView
     * stored by createView, so createView must run first.
     */
    public class ImageBannerHolder implements CBPageAdapter.Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, String data) {
            ImageLoader.getInstance().displayImage(data, imageView, DataMgr.options);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle b = new Bundle();
                    b.putString("title", dataBean.Title);
                    // The viewer opens at the tapped index in the big-image list; ViewImage_big
                    // and ViewImage_desc must be Serializable at run time, or these casts throw.
                    b.putInt("index", position);
                    b.putSerializable("data", (Serializable) dataBean.ViewImage_big);
                    b.putSerializable("image_desc", (Serializable) dataBean.ViewImage_desc);
                    UIHelper.startActivity(ctx, ViewBigImageActivity.class, b);
                }
            });
        }
    }

    private void setImageBanner(ConvenientBanner imageBanner) {
        // With no small images, the banner gets no pages, no turning and no size change.
        if (!CollectionUtils.isEmpty(dataBean.ViewImage_small)) {
            //开始自动翻页
            imageBanner.startTurning(5000);
            //设置翻页的效果，不需要翻页效果可用不设
            imageBanner.setPages(new CBViewHolderCreator<ImageBannerHolder>() {
                @Override
                public ImageBannerHolder createHolder() {
                    return new ImageBannerHolder();
                }
            }, dataBean.ViewImage_small).setPageTransformer(ConvenientBanner.Transformer.DepthPageTransformer)
                    //设置指示器为透明小圆点
                    .setPageIndicator(new int[]{R.drawable.transparent, R.drawable.transparent});

            // The same 1.8:1 size as the image container in the top row, so the banner fills that
            // container.
            int height = (int) (DataMgr.screenWidth / 1.8f + 0.5);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(DataMgr.screenWidth, height);
            imageBanner.setLayoutParams(param);
        }
    }
}
