/*
 * Shows the shopping cart as a swipeable list: each row shows one ShopCarBean and writes quantity
 * and selection changes straight back into that bean, so the caller's list always holds the
 * current cart state. getView binds the fields and icons and wires the click handlers, setPrice
 * picks the price text, and setMinusAddButtonStatus refreshes the quantity text and the plus and
 * minus backgrounds. The isEditing flag decides whether the quantity stepper or the plain "x n"
 * count is shown. Selection and delete events go out through the public listener field, which may
 * be null. The row layouts come from SlideBaseAdapter through the getFrontViewId family of
 * overrides.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.ShopCarBean;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.slidelistview.SlideBaseAdapter;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/*
 * 购物车数据
 */
public class ShopCarListAdapter extends SlideBaseAdapter
{
	/**
	 * Set through setEditing; it takes effect the next time rows are bound.
	 */
	private boolean isEditing;

	private Context ctx;
	private List<ShopCarBean> dataList;

	public ShopCarListAdapter(Context context, List<ShopCarBean> dataList)
	{
		super(context);
		this.ctx = context;
		this.dataList = dataList;
	}

	public void setData(List<ShopCarBean> data)
	{
		this.dataList = data;
	}

	public void setEditing(boolean isEditing)
	{
		this.isEditing = isEditing;
	}

	@Override
	public int getCount()
	{
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/*
	 * 
	 * 获取当前view
	 */
	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Final so the click handlers below can use the same holder that was bound.
		final ViewHolder holder;

		if (convertView == null)
		{
			holder = new ViewHolder();
			// createConvertView comes from the parent class and builds the row from the front and
			// back layout ids returned at the end of this class.
			convertView = createConvertView(position);
			holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.tvNorms = (TextView) convertView.findViewById(R.id.tvNorms);
			holder.ivSelectStatus = (ImageView) convertView.findViewById(R.id.ivSelectStatus);
			holder.llNumberContainer = (LinearLayout) convertView.findViewById(R.id.llNumberContainer);
			holder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
			holder.btnMinus = (Button) convertView.findViewById(R.id.btnMinus);
			holder.btnAdd = (Button) convertView.findViewById(R.id.btnAdd);
			holder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
			holder.tvCurrentNumber = (TextView) convertView.findViewById(R.id.tvCurrentNumber);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		final ShopCarBean bean = dataList.get(position);

		holder.tvTitle.setText(bean.Title);
		setPrice(bean, holder);
		holder.tvDate.setText(bean.TravelDate);
		holder.tvNorms.setText(bean.NormTitle);

		// The URL is kept as the image view's tag, so a recycled row already showing this URL is
		// not loaded again. On a new row the tag is null, so the image always loads.
		if (!bean.NormImageUrl.equals(holder.ivPicture.getTag()))
		{
			holder.ivPicture.setTag(bean.NormImageUrl);
			ImageLoader.getInstance().displayImage(bean.NormImageUrl, holder.ivPicture, DataMgr.options);
		}

		if (bean.t_selected)
		{
			holder.ivSelectStatus.setImageResource(R.drawable.xuanzhong_c);
		}
		else
		{
			holder.ivSelectStatus.setImageResource(R.drawable.youhuijuan_xuanzhong_2);
		}

		// In edit mode the selector is always shown. Otherwise it shows only for TravelState "0",
		// so items that are off the shelf or expired cannot be ticked outside edit mode.
		if (isEditing)
		{
			holder.ivSelectStatus.setVisibility(View.VISIBLE);
		}
		else if (bean.TravelState.equals("0"))
		{// 有效旅游产品
			holder.ivSelectStatus.setVisibility(View.VISIBLE);
		}
		else
		{// 无效旅游产品啊
			holder.ivSelectStatus.setVisibility(View.INVISIBLE);
		}

		// The handlers are set again on every bind, so a recycled row always acts on the bean and
		// position it now shows.
		holder.ivSelectStatus.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				bean.t_selected = !bean.t_selected;

				if (bean.t_selected)
				{
					holder.ivSelectStatus.setImageResource(R.drawable.xuanzhong_c);
				}
				else
				{
					holder.ivSelectStatus.setImageResource(R.drawable.youhuijuan_xuanzhong_2);
				}

				if (listener != null)
				{
					listener.onSelectedItem();
				}
			}
		});

		// The delete button is found in the created row; if the layout has none, the null check
		// skips wiring it.
		if (holder.btnDelete != null)
		{
			holder.btnDelete.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (listener != null)
					{
						listener.onDeleteItem(position);
					}
				}
			});
		}

		if (isEditing)
		{
			holder.llNumberContainer.setVisibility(View.VISIBLE);
			holder.tvCurrentNumber.setVisibility(View.GONE);

			setMinusAddButtonStatus(holder, bean);

			// This listener does nothing. It takes clicks on the stepper area so they do not reach
			// the row underneath.
			holder.llNumberContainer.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// 无任何操作,只是为了防止穿透
				}
			});
		}
		else
		{
			holder.llNumberContainer.setVisibility(View.GONE);
			holder.tvCurrentNumber.setVisibility(View.VISIBLE);
			holder.tvCurrentNumber.setText("x " + bean.SuitNum);
		}

		// The plus and minus handlers are wired in both modes, but the stepper holding them is
		// hidden unless editing.
		holder.btnAdd.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The count goes up only while it is below MaxNum. At MaxNum a toast is shown and
				// the bean is left unchanged.
				if (bean.SuitNum < bean.MaxNum)
				{
					bean.SuitNum++;
					setMinusAddButtonStatus(holder, bean);

					// A flash-sale price holds only for a quantity of 1. Going from 1 to 2 shows a
					// notice and calls setPrice, which falls back to the normal price.
					if (StringUtils.isNotEmpty(bean.SecKillPrice) && bean.SuitNum == 2)
					{
						ToastUtils.show(ctx, "秒杀商品限购1份，超过1份恢复原价");
						setPrice(bean, holder);
					}
				}
				else
				{
					ToastUtils.show(ctx, "超出数量范围");
				}
			}
		});

		holder.btnMinus.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The count never drops below 1 here, whatever MinNum is. setPrice runs after each
				// decrease, so going from 2 back to 1 brings the flash-sale price back.
				if (bean.SuitNum > 1)
				{
					bean.SuitNum--;
					setMinusAddButtonStatus(holder, bean);
					setPrice(bean, holder);
				}
				else
				{
					ToastUtils.show(ctx, "不能再减少了哦~");
				}
			}
		});

		return convertView;
	}

	/**
	 * Builds the price text, then replaces it with a status label if the item is not valid.
	 */
	private void setPrice(ShopCarBean bean, ViewHolder holder)
	{
		// The cast drops any fraction, so a NormPrice of 199.9 shows as "¥199".
		String price = "¥" + (int) bean.NormPrice;

		// The flash-sale price is used only when it is non-empty and the quantity is exactly 1.
		// Its text is cut at the first dot, so "88.50" shows as "¥88".
		if (StringUtils.isNotEmpty(bean.SecKillPrice) && bean.SuitNum == 1)
		{
			if (bean.SecKillPrice.contains("."))
			{
				price = "¥" + bean.SecKillPrice.substring(0, bean.SecKillPrice.indexOf("."));
			}
			else
			{
				price = "¥" + bean.SecKillPrice;
			}
		}

		// TravelState "1" shows the off-shelf label and "2" the expired label instead of the
		// price. An empty state or any other value shows the price.
		if (StringUtils.isNotEmpty(bean.TravelState))
		{
			if (bean.TravelState.equals("1"))
			{// 下架
				holder.tvPrice.setText("已下架");
			}
			else if (bean.TravelState.equals("2"))
			{// 过期
				holder.tvPrice.setText("已过期");
			}
			else
			{// 旅游产品有效
				holder.tvPrice.setText(price);
			}
		}
		else
		{
			holder.tvPrice.setText(price);
		}
	}

	/*
	 * 设置减号加号按钮颜色已经数量
	 */
	private void setMinusAddButtonStatus(ViewHolder holder, ShopCarBean bean)
	{
		int number = bean.SuitNum;
		holder.tvNumber.setText(bean.SuitNum + "");
		holder.tvCurrentNumber.setText("x " + bean.SuitNum);

		// These checks only swap the button backgrounds between grey and normal. They do not turn
		// off clicks, and the click handlers enforce their own limits.
		if (number <= bean.MinNum)
		{// 设置为减号不可点击
			holder.btnMinus.setBackgroundResource(R.drawable.jianhao_huise);
		}
		else
		{
			holder.btnMinus.setBackgroundResource(R.drawable.jianhao);
		}

		if (number >= bean.MaxNum)
		{// 设置为加号不可点击
			holder.btnAdd.setBackgroundResource(R.drawable.jiahao_huise);
		}
		else
		{
			holder.btnAdd.setBackgroundResource(R.drawable.jiahao_baise);
		}
	}

	@Override
	public int getFrontViewId(int position)
	{
		return R.layout.adapter_shop_car_list;
	}

	@Override
	public int getLeftBackViewId(int position)
	{
		// No layout id is given for the left side, while the right side gets the delete layout.
		return 0;
	}

	@Override
	public int getRightBackViewId(int position)
	{
		return R.layout.row_right_delete_back_view;
	}

	static class ViewHolder
	{
		ImageView ivPicture;
		TextView tvTitle;
		TextView tvPrice;
		TextView tvDate;
		TextView tvNorms;
		ImageView ivSelectStatus;

		LinearLayout llNumberContainer;
		TextView tvCurrentNumber;
		Button btnDelete;
		Button btnMinus;
		Button btnAdd;
		TextView tvNumber;
	}

	/**
	 * Public and set directly by the owner. Every call to it is guarded by a null check.
	 */
	public ShopCarListAdapterListener listener;

	public interface ShopCarListAdapterListener
	{
		public void onSelectedItem();

		public void onDeleteItem(int position);
	}
}
