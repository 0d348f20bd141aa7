/*
 * Lets the user pick a destination country. It takes a list of sections of countries, plus the
 * currently selected country ID, from the intent extras, and marks the matching country as
 * selected. The sections are shown in a grid with section headers. Tapping a country saves its ID
 * and Name to shared preferences under "Selected_Country_ID" and "Selected_Country_Name" and
 * closes the screen, so callers read the choice from preferences rather than from an activity
 * result.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.BookingChooseCountryAdapter;
import com.gf.rruu.bean.CountryHomeDataBean;
import com.gf.rruu.bean.IndexPath;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.List;

/**
 * @description: 选择目的地
 */
public class BookingChooseCountryActivity extends BaseActivity {

    private StickyGridHeadersGridView gridview;
    private TextView topNavBarCancel;
    private BookingChooseCountryAdapter adapter;

    private List<CountryHomeDataBean.CountryHomeDataCListBean> dataList;
    private String selectedCountryID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_choose_country);

        if (getIntent() != null && getIntent().getExtras() != null) {
            dataList = (List<CountryHomeDataBean.CountryHomeDataCListBean>) getIntent().getExtras().getSerializable("data");
            selectedCountryID = getIntent().getExtras().getString("Selected_Country_ID", "");
        }

        // 标记当前已选中的国家
        if (CollectionUtils.isNotEmpty(dataList) && StringUtils.isNotEmpty(selectedCountryID)) {
            boolean find = false;
            for (CountryHomeDataBean.CountryHomeDataCListBean sectionData : dataList) {
                if (sectionData.Countrys != null) {
                    for (CountryHomeDataBean.CountryHomeDataCListCountryBean data : sectionData.Countrys) {
                        if (data.ID.equals(selectedCountryID)) {
                            data.t_selected = true;
                            find = true;
                            break;
                        }
                    }
                }

                if (find) {
                    break;
                }
            }
        }

        initView();
    }

    private void initView() {

        gridview = (StickyGridHeadersGridView) findView(R.id.asset_grid);
        topNavBarCancel = (TextView) findView(R.id.topNavBarCancel);
        topNavBarCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter receives the same list that was just marked, so the flagged country can be
        // displayed as selected.
        adapter = new BookingChooseCountryAdapter(mContext, dataList);
        gridview.setAdapter(adapter);
        // With this set to false, headers scroll with their section instead of pinning to the top.
        gridview.setAreHeadersSticky(false);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> viewGroup, View view, int position, long id) {
                // The adapter maps the flat grid position to a section and an index within it,
                // which are then used to look up the tapped country in dataList.
                IndexPath indexPath = adapter.getIndexPath(position);
                CountryHomeDataBean.CountryHomeDataCListCountryBean cid = dataList.get(indexPath.section).Countrys.get(indexPath.index);
                PreferenceHelper.saveToSharedPreferences("Selected_Country_ID", cid.ID);
                PreferenceHelper.saveToSharedPreferences("Selected_Country_Name", cid.Name);
                finish();
            }
        });
    }

}
