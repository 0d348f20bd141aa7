/*
 * Renders fast-scan code entries as an expandable list whose group headers are blank views and
 * whose content lives entirely in the children. Each entry in fastCodeList is a group with four
 * child slots (title, scan code, info and bottom), and getChildType maps each slot to a layout
 * type from the entry's FastCodeType, TempLists and Remarks. getChildView asks getChildType for
 * the type first, then inflates or reuses a layout with a matching holder and fills it from the
 * same entry. Slots with nothing to show are drawn as ChildType.Empty placeholder views.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.MyTravelBean;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.JniUtil;
import com.gf.rruu.utils.StringUtils;

import java.util.List;

public class FastScanCodeAdapter extends BaseExpandableListAdapter {
    private Context ctx;
    /**
     * One group per entry; getChildType and getChildView both index it by groupPosition, so it
     * must match the group count the list view was last given.
     */
    private List<MyTravelBean.MyTravelFastCodeBean> fastCodeList;

    public FastScanCodeAdapter(Context ctx, List<MyTravelBean.MyTravelFastCodeBean> FastCodeList) {
        this.ctx = ctx;
        this.fastCodeList = FastCodeList;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Group and child objects are not consumed; views read fastCodeList directly.
        return 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getGroupCount() {
        return CollectionUtils.getSize(fastCodeList);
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Headers are blank views with no content, so only the children are visible; a recycled
        // header is returned unchanged.
        if (convertView == null)
            convertView = new View(ctx);
        return convertView;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Slot 0 is always Top; slot 1 maps FastCodeType 1 to QR, 2 to barcode and 3 to a
        // confirmation number; slot 2 is Info only when TempLists has entries; slot 3 is
        // Bottom_Note when Remarks has entries, otherwise Bottom. Every other case falls through
        // to Empty, e.g. FastCodeType 4 on slot 1 or an empty TempLists on slot 2.
        if (childPosition == ChildIndex.Top) {
            return ChildType.Top;
        } else if (childPosition == ChildIndex.ScanCode) {
            int fastCodeType = fastCodeList.get(groupPosition).FastCodeType;
            if (fastCodeType == 1) {
                return ChildType.QR;
            } else if (fastCodeType == 2) {
                return ChildType.Bar;
            } else if (fastCodeType == 3) {
                return ChildType.ConfirmationCode;
            }
        } else if (childPosition == ChildIndex.Info) {
            if (CollectionUtils.getSize(fastCodeList.get(groupPosition).TempLists) > 0) {
                return ChildType.Info;
            }
        } else if (childPosition == ChildIndex.Bottom) {
            if (CollectionUtils.getSize(fastCodeList.get(groupPosition).Remarks) > 0) {
                return ChildType.Bottom_Note;
            } else {
                return ChildType.Bottom;
            }
        }
        return ChildType.Empty;
    }

    @Override
    public int getChildTypeCount() {
        // Must exceed the highest ChildType value (Bottom_Note = 7) so each type gets its own
        // recycle pool.
        return 9;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group reports four children; slots with nothing to show are drawn as Empty views
        // rather than removed.
        return 4;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The type is worked out before reuse because convertView comes from that type's recycle
        // pool, which makes the holder casts below match.
        int childType = getChildType(groupPosition, childPosition);
        final MyTravelBean.MyTravelFastCodeBean fastCodeBean = fastCodeList.get(groupPosition);
        if (childType == ChildType.Top) {
            ChildTopHolder holder = null;
            if (convertView == null) {
                holder = new ChildTopHolder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.fast_scan_code_item_top, null);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.tvSupplier = (TextView) convertView.findViewById(R.id.tvSupplier);
                convertView.setTag(holder);
            } else {
                holder = (ChildTopHolder) convertView.getTag();
            }

            holder.tvTitle.setText(fastCodeBean.Title);
            // The supplier name is shown after a fixed English label.
            holder.tvSupplier.setText("Supplier Name: " + fastCodeBean.Supplier);
        } else if (childType == ChildType.QR) {
            ChildQRHolder holder = null;
            if (convertView == null) {
                holder = new ChildQRHolder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.fast_scan_code_item_qr, null);
                holder.tvReferenceCode = (TextView) convertView.findViewById(R.id.tvReferenceCode);
                holder.ivQR = (ImageView) convertView.findViewById(R.id.ivQR);
                holder.llReferenceContainer = (LinearLayout) convertView.findViewById(R.id.llReferenceContainer);
                convertView.setTag(holder);
            } else {
                holder = (ChildQRHolder) convertView.getTag();
            }

            // Records whether the reference row is visible so the image below can be spaced from
            // it.
            boolean haveReference;
            if (StringUtils.isNotEmpty(fastCodeBean.Reference)) {
                holder.tvReferenceCode.setText(fastCodeBean.Reference);
                holder.llReferenceContainer.setVisibility(View.VISIBLE);
                haveReference = true;
            } else {
                holder.llReferenceContainer.setVisibility(View.GONE);
                haveReference = false;
            }
            //加密的图片
            if (StringUtils.isNotEmpty(fastCodeBean.ImageCode)) {
                // ImageCode is passed through JniUtil.dencode together with its length, and a
                // non-empty result is treated as Base64 text whose bytes are decoded into a
                // Bitmap.
                String decodeImg = JniUtil.dencode(fastCodeBean.ImageCode, fastCodeBean.ImageCode.length());

                if (StringUtils.isNotEmpty(decodeImg)) {
                    byte[] decode = Base64.decode(decodeImg.getBytes(), Base64.DEFAULT);
                    Bitmap qrBitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                    holder.ivQR.setImageBitmap(qrBitmap);
                    holder.ivQR.setVisibility(View.VISIBLE);

                    // The QR image is forced to a 150dp square, centred, with a 25dp top gap only
                    // when the reference row sits above it.
                    int length = DataMgr.dip2px(150);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(length, length);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    if (haveReference) {
                        layoutParams.topMargin = DataMgr.dip2px(25);
                    } else {
                        layoutParams.topMargin = DataMgr.dip2px(0);
                    }
                    holder.ivQR.setLayoutParams(layoutParams);
                } else {
                    // Clearing the bitmap as well as hiding the view keeps a recycled row from
                    // showing an earlier entry's code.
                    holder.ivQR.setImageBitmap(null);
                    holder.ivQR.setVisibility(View.GONE);
                }
            } else {
                holder.ivQR.setImageBitmap(null);
                holder.ivQR.setVisibility(View.GONE);
            }


        } else if (childType == ChildType.Bar) {
            ChildBarHolder holder = null;
            if (convertView == null) {
                holder = new ChildBarHolder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.fast_scan_code_item_bar, null);
                holder.tvReferenceCode = (TextView) convertView.findViewById(R.id.tvReferenceCode);
                holder.ivBar = (ImageView) convertView.findViewById(R.id.ivBar);
                holder.llReferenceContainer = (LinearLayout) convertView.findViewById(R.id.llReferenceContainer);
                convertView.setTag(holder);
            } else {
                holder = (ChildBarHolder) convertView.getTag();
            }
            boolean haveReference;
            if (StringUtils.isNotEmpty(fastCodeBean.Reference)) {
                holder.tvReferenceCode.setText(fastCodeBean.Reference);
                holder.llReferenceContainer.setVisibility(View.VISIBLE);
                haveReference = true;
            } else {
                holder.llReferenceContainer.setVisibility(View.GONE);
                haveReference = false;
            }


            if (StringUtils.isNotEmpty(fastCodeBean.ImageCode)) {
                String decodeImg = JniUtil.dencode(fastCodeBean.ImageCode, fastCodeBean.ImageCode.length());

                if (StringUtils.isNotEmpty(decodeImg)) {
                    byte[] decode = Base64.decode(decodeImg.getBytes(), Base64.DEFAULT);
                    Bitmap qrBitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                    holder.ivBar.setImageBitmap(qrBitmap);
                    holder.ivBar.setVisibility(View.VISIBLE);


                    // The barcode gets a 250 by 68 dp box instead of the QR square; its top gap
                    // follows the same reference rule.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DataMgr.dip2px(250), DataMgr.dip2px(68));
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    if (haveReference) {
                        layoutParams.topMargin = DataMgr.dip2px(25);
                    } else {
                        layoutParams.topMargin = DataMgr.dip2px(0);
                    }
                    holder.ivBar.setLayoutParams(layoutParams);
                } else {
                    holder.ivBar.setImageBitmap(null);
                    holder.ivBar.setVisibility(View.GONE);
                }
            } else {
                holder.ivBar.setImageBitmap(null);
                holder.ivBar.setVisibility(View.GONE);
            }
        } else if (childType == ChildType.ConfirmationCode) {
            ChildNumberHolder holder = null;
            if (convertView == null) {
                holder = new ChildNumberHolder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.fast_scan_code_item_number, null);
                holder.tvReferenceCode = (TextView) convertView.findViewById(R.id.tvReferenceCode);
                convertView.setTag(holder);
            } else {
                holder = (ChildNumberHolder) convertView.getTag();
            }
            // The confirmation layout shows the Reference text itself and has no image.
            holder.tvReferenceCode.setText(fastCodeBean.Reference);
        } else if (childType == ChildType.Info) {
            ChildInfoHolder holder = null;
            if (convertView == null) {
                holder = new ChildInfoHolder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.fast_scan_code_item_info, null);
                holder.llInfoContainer = (LinearLayout) convertView.findViewById(R.id.llInfoContainer);
                convertView.setTag(holder);
            } else {
                holder = (ChildInfoHolder) convertView.getTag();
            }
            // Rows are rebuilt on every bind, so rows left in a recycled view are removed first.
            holder.llInfoContainer.removeAllViews();
            int count = CollectionUtils.getSize(fastCodeBean.TempLists);
            for (int i = 0; i < count; i++) {
                // Values are trimmed and blank ones skipped, so a key whose value is only
                // whitespace gets no row; trim is called directly, so TempValues must be non-null.
                String value = fastCodeBean.TempLists.get(i).TempValues.trim();
                if (StringUtils.isNotEmpty(value)) {
                    View v = LayoutInflater.from(ctx).inflate(R.layout.fast_scan_code_item_info_sub, null);
                    TextView tvName = (TextView) v.findViewById(R.id.tvName);
                    TextView tvValue = (TextView) v.findViewById(R.id.tvValue);
                    holder.llInfoContainer.addView(v);
                    tvName.setText(fastCodeBean.TempLists.get(i).TempKey);
                    tvValue.setText(value);
                }
            }
        } else if (childType == ChildType.Bottom) {
            // The plain bottom layout has no data to bind, so a recycled view is returned as it
            // is.
            if (convertView == null) {
                convertView = LayoutInflater.from(ctx).inflate(R.layout.fast_scan_code_item_bottom, null);
            }
        } else if (childType == ChildType.Bottom_Note) {
            ChildNoteHolder holder = null;
            if (convertView == null) {
                holder = new ChildNoteHolder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.fast_scan_code_item_note, null);
                holder.llNoteContainer = (LinearLayout) convertView.findViewById(R.id.llNoteContainer);
                convertView.setTag(holder);
            } else {
                holder = (ChildNoteHolder) convertView.getTag();
            }
            // Each remark string becomes its own inflated row, rebuilt from scratch on every bind.
            holder.llNoteContainer.removeAllViews();
            int count = CollectionUtils.getSize(fastCodeBean.Remarks);
            for (int i = 0; i < count; i++) {
                View v = LayoutInflater.from(ctx).inflate(R.layout.fast_scan_code_item_note_sub, null);
                TextView tvValue = (TextView) v.findViewById(R.id.tvValue);
                holder.llNoteContainer.addView(v);
                tvValue.setText(fastCodeBean.Remarks.get(i));
            }
        } else if (childType == ChildType.Empty) {
            // Empty slots get a bare View, the same kind of placeholder used for group headers.
            if (convertView == null)
                convertView = new View(ctx);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which stay consistent only while fastCodeList is not changed under
        // the adapter.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Each holder caches the views of one child layout and is stored as the inflated view's tag; a
     * view is reused only for the same child type, so the cast in getChildView matches.
     */
    private static class ChildTopHolder {
        TextView tvTitle;
        TextView tvSupplier;
    }

    private static class ChildQRHolder {
        LinearLayout llReferenceContainer;
        TextView tvReferenceCode;
        ImageView ivQR;
    }

    private static class ChildBarHolder {
        LinearLayout llReferenceContainer;
        TextView tvReferenceCode;
        ImageView ivBar;
    }

    private static class ChildNumberHolder {
        TextView tvReferenceCode;
    }

    private static class ChildInfoHolder {
        LinearLayout llInfoContainer;
    }

    private static class ChildNoteHolder {
        LinearLayout llNoteContainer;
    }

    /**
     * Fixed order of the four child slots that every group exposes.
     */
    private interface ChildIndex {
        int Top = 0;
        int ScanCode = 1;
        int Info = 2;
        int Bottom = 3;
    }

    /**
     * Layout type ids returned by getChildType; each must stay below getChildTypeCount.
     */
    private interface ChildType {
        int Empty = 0;
        int Top = 1;
        int QR = 2;
        int Bar = 3;
        int ConfirmationCode = 4;
        int Info = 5;
        int Bottom = 6;
        int Bottom_Note = 7;
    }
}
