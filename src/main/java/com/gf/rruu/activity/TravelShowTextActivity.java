/*
 * Shows a plain text page whose title and body come from the Top_Title and Content_Data extras.
 * Missing extras become empty strings. An empty title skips initTopBar, and empty content leaves
 * the text view as laid out.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.utils.StringUtils;

public class TravelShowTextActivity extends BaseActivity {
    private String title;
    private String content;

    private TextView tvText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_show_text);
        if(getIntent()!=null && getIntent().getExtras()!=null){
            title=getIntent().getExtras().getString("Top_Title","");
            content=getIntent().getExtras().getString("Content_Data","");
        }else{
            title="";
            content="";
        }
        tvText=(TextView)findView(R.id.tvText);
        if(StringUtils.isNotEmpty(title)){
            initTopBar(title);
        }
        if(StringUtils.isNotEmpty(content)){
            tvText.setText(content);
        }
    }
}
