/*
 * Shows the rental equipment list from CarRentalMgr.equips in a bottom sheet. Each bean has a
 * working temptotal and a committed total. OK copies temptotal into total and marks positive beans
 * selected; Cancel sets every total to zero. Each button calls the listener only if one is set.
 * Closing any other way (the dialog is cancelable) reaches onDetachedFromWindow, which may still
 * call onOK.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.CarRentalInfoEquipsListAdapter;
import com.gf.rruu.bean.CarRentalInfoEquipBean;
import com.gf.rruu.mgr.CarRentalMgr;

import java.util.List;

public class CarRetalInfoEquipsDialog extends BaseDialog{
	private static int default_width = LayoutParams.MATCH_PARENT;   
    private static int default_height = LayoutParams.WRAP_CONTENT; 
    private ListView listview;
    private Button btnOK;
    private CarRentalInfoEquipsListAdapter carRentalInfoEquipsListAdapter;
    private TextView cancel;
    /**
     * Both buttons set this just before dismiss, so onDetachedFromWindow can tell a button close
     * from a back press or outside touch.
     */
    private boolean closedByButton;
    
    public CarRetalInfoEquipsDialog(Context context) {
		super(context, default_width, default_height, R.layout.dialog_car_rental_info_equips, R.style.DialogStyle2, Gravity.BOTTOM);
    	setCancelable(true);
		initView();
		// The adapter is given the shared equips list, the same list that saveSelectedEquips,
		// clearEquipTotals and isEquipsTotal read.
		setData(context,CarRentalMgr.shareInstance().equips);
	}
    
    private void initView() {
    	listview = (ListView) findViewById(R.id.listView);
    	btnOK = (Button) findViewById(R.id.btnOK);
    	
    	btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener!=null) {
					// Totals are committed before onOK so the listener sees the new values.
					saveSelectedEquips();
					listener.onOK();
				}
				closedByButton = true;
				dismiss();
			}
		});
    	
    	cancel = (TextView) findViewById(R.id.cancel);
    	
    	cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener!=null) {
					// Only total is cleared; temptotal and isSelect keep their values.
					clearEquipTotals();
					listener.onCancel();
				}
				closedByButton = true;
				dismiss();
			}
		});
    }
    
    
    /**
     * Runs on every dismissal. If the dialog was not closed with OK or Cancel and no total is
     * positive, onOK fires here.
     */
    @Override
    public void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	boolean byButton = closedByButton;
    	// The flag is reset on every detach so a reshown dialog starts out unflagged.
    	closedByButton = false;
    	if (listener!=null && !byButton) {
    		// For example, totals [0, 0] fire onOK on a back press, while totals [0, 2] fire
    		// nothing.
    		if (!isEquipsTotal()) {
				listener.onOK();
			}
		}
    	
    }
    
    public void saveSelectedEquips() {
    	// isSelect is only ever set to true here, so a bean keeps an earlier true even when its
    	// temptotal is now 0 and its total becomes 0.
    	for (int i = 0; i < CarRentalMgr.shareInstance().equips.size(); i++) {
    		if (CarRentalMgr.shareInstance().equips.get(i).temptotal>0) {
				CarRentalMgr.shareInstance().equips.get(i).isSelect=true;
			}
    		CarRentalMgr.shareInstance().equips.get(i).total = CarRentalMgr.shareInstance().equips.get(i).temptotal;
		}
    }
    
    public boolean isEquipsTotal() {
    	boolean b = false;
    	// Stops at the first positive total. An empty list returns false.
    	for (int i = 0; i < CarRentalMgr.shareInstance().equips.size(); i++) {
    		if (CarRentalMgr.shareInstance().equips.get(i).total > 0) {
    			b = true;
    			break;
    		}else {
    			b = false;
			}
    	}
    	return b;
    }
    
    public void clearEquipTotals() {
    	for (int i = 0; i < CarRentalMgr.shareInstance().equips.size(); i++) {
    		CarRentalMgr.shareInstance().equips.get(i).total = 0;
    	}
    }
    
    /**
     * The first call creates and attaches the adapter; later calls swap its data and refresh the
     * list.
     */
    public void setData(Context context,List<CarRentalInfoEquipBean> equips) {
    	if (carRentalInfoEquipsListAdapter==null) {
    		carRentalInfoEquipsListAdapter = new CarRentalInfoEquipsListAdapter(context, equips);
    		listview.setAdapter(carRentalInfoEquipsListAdapter);
		}
    	else {
    		carRentalInfoEquipsListAdapter.setDataList(equips);
    		carRentalInfoEquipsListAdapter.notifyDataSetChanged();
		}
    }

    public EquipsOKListener listener;
    
    public interface EquipsOKListener {
    	public void onOK();
    	public void onCancel();
    }
}
