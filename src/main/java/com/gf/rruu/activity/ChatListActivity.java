/*
 * Shows the customer-service chat sessions reported by the Ntalker SDK, kept in the shared list
 * DataMgr.settinginfolist that the adapter renders. onCreate copies the SDK's list into it, binds
 * the adapter with an empty view and registers a receiver that onDestroy unregisters. onPause and
 * onResume share the isin flag, so the list is re-copied on returning to the screen but not on its
 * first show.
 */
package com.gf.rruu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.xiaoneng.uiapi.Ntalker;

import com.gf.rruu.R;
import com.gf.rruu.adapter.ChatListviewAdapter;
import com.gf.rruu.mgr.DataMgr;

public class ChatListActivity extends BaseActivity{
  
  ImageView iv_back;
  ListView list_setting;
  ChatListviewAdapter listViewAdapter=null;
  private KefuBroadcastReciver kefuBroadcast;
  /**
   * Set in onPause and cleared in onResume; true means the activity was paused since its last
   * resume.
   */
  private boolean isin=false;

  @Override
    protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_chatlist);
    initTopBar(getString(R.string.more_msg_kefu));
    
    list_setting=(ListView)findViewById(R.id.list_setting);
  if(Ntalker.getInstance().getSettingInfoList()!=null){
    
    // Clearing and refilling the shared list in place lets the adapter, which holds that same
    // list, see the new entries; a null SDK list leaves the old contents.
    DataMgr.settinginfolist.clear();
    DataMgr.settinginfolist.addAll(Ntalker.getInstance().getSettingInfoList());
    }

    listViewAdapter=new ChatListviewAdapter(this, DataMgr.settinginfolist);
    list_setting.setAdapter(listViewAdapter);
    
    View empty=findViewById(R.id.empty);
    list_setting.setEmptyView(empty);
    
    IntentFilter filter=new IntentFilter();
    filter.addAction("com.gf.rruu.kefulist.broadcast");
    kefuBroadcast=new KefuBroadcastReciver();
    registerReceiver(kefuBroadcast, filter);
  }

  @Override
    protected void onResume() {
    super.onResume();
    if(isin){
      refreshList();
    }
    isin=false;
  }

  @Override
    protected void onPause() {
    isin=true;
    super.onPause();
  }

  @Override
    protected void onDestroy() {
    unregisterReceiver(kefuBroadcast);
    super.onDestroy();
  }

  public void refreshList(){
  if(Ntalker.getInstance().getSettingInfoList()!=null){
    DataMgr.settinginfolist.clear();
  DataMgr.settinginfolist.addAll(Ntalker.getInstance().getSettingInfoList());
  }
  listViewAdapter.notifyDataSetChanged();
  }
 
  
 private class KefuBroadcastReciver extends BroadcastReceiver{

  @Override
  public void onReceive(Context context, Intent intent) {
  if(intent.getAction().equals("com.gf.rruu.kefulist.broadcast")){

    // Only redraws from whatever DataMgr.settinginfolist currently holds; the list is not
    // re-copied from the SDK here.
    listViewAdapter.notifyDataSetChanged();
  }
  }
  
 }
}
