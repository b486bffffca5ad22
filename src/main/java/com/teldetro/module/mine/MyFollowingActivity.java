/*
 * Shows events fetched with ListMyFollowEventRQ in a paged, pull-to-refresh XListView whose rows
 * swipe open to offer deletion through EventCancelFollowRQ. The list load is task ID 6 and the
 * cancel is task ID 10; both report through the onData callbacks, which drive the progress dialog,
 * the retry view and the list. eventCount is both the number of items received and the offset of
 * the next page, and deletePosition carries the tapped row from onClick to the cancel's success
 * handler. The activity itself is the click listener for the back, retry and row delete buttons.
 */
package com.teldetro.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.external.listviewpushload.XListView;
import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.api.ServiceRS;
import com.teldetro.api.event.EventCancelFollowRQ;
import com.teldetro.api.event.ListEventRS;
import com.teldetro.api.event.ListMyFollowEventRQ;
import com.teldetro.common.entity.EventItemInfo;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.ui.BaseActivity;
import com.teldetro.common.widget.ProgressDialog;
import com.teldetro.module.event.EventDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class MyFollowingActivity extends BaseActivity implements ServiceManager.DataServiceCallback,View.OnClickListener, XListView.IXListViewListener {

    protected ImageView backImageView; //左上角返回按钮
    protected TextView titleTextView; //左上角返回按钮旁的标题
    protected XListView eventListView; //赛事列表视图
    protected MyFollowListAdapter eventListAdapter; //赛事列表适配器
    protected List<EventItemInfo> eventList = new ArrayList<EventItemInfo>(); //赛事列表数据
    protected int eventCount = 0; //要显示的赛事总数
    protected boolean isComplete; //是否全部加载完毕
    protected ProgressDialog progressDialog;

    private LinearLayout refreshLayout;
    private Button refreshBtn;
    /**
     * Index in eventList of the row whose cancel request is pending; read again when task 10
     * succeeds.
     */
    private int deletePosition = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfollows);
        // Order matters because init and setEventListener use the views that findViewById assigns.
        findViewById();
        init();
        setEventListener();
    }

    /**
     * 找到控件
     */
    @Override
    protected void findViewById() {
        super.findViewById();
        backImageView = (ImageView) findViewById(R.id.common_headview_back);
        titleTextView = (TextView) findViewById(R.id.common_headview_title);
        refreshLayout = (LinearLayout) findViewById(R.id.try_refresh);
        refreshBtn = (Button) findViewById(R.id.refresh);
        eventListView = (XListView) findViewById(R.id.myfollows_listview);
    }

    /**
     * 初始化布局
     */
    @Override
    protected void init() {
        super.init();
        progressDialog = new ProgressDialog(this);
        titleTextView.setText(R.string.MineFragment_my_followings);
        eventListView.setXListViewListener(this);
        eventListView.setPullRefreshEnable(true);
        eventListAdapter = new MyFollowListAdapter(this,this);
        eventListView.setAdapter(eventListAdapter);
        // First page, requested from offset 0 because eventCount starts at 0.
        serviceMng.addDataTask(serviceMng.allocTask(), new ListMyFollowEventRQ(eventCount), this);
    }

    /**
     * 设置监听器
     */
    @Override
    protected void setEventListener() {
        super.setEventListener();
        backImageView.setOnClickListener(this);
        refreshBtn.setOnClickListener(this);

        eventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // As in the event list, position 1 maps to eventList.get(0). Since the adapter
                // keeps one open flag, any tap while a row is open closes the row opened last
                // instead of opening details.
                if(position<eventList.size()+1){
                    if(eventListAdapter.getIsOpen(position-1)){
                        eventListAdapter.getOpenSwipeLayout().close(true);
                    }else{
                        Intent intent = new Intent(MyFollowingActivity.this.getActivity(), EventDetailsActivity.class);
                        intent.putExtra("EventTag", eventList.get(position - 1));
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
        case R.id.common_headview_back:
            finish();
            break;
        case R.id.myfollow_delete:
            // Tag set in MyFollowListAdapter.fillValues. A second delete tap before the first
            // cancel finishes overwrites it.
            deletePosition = (Integer) v.getTag();
            // The cancel request carries the getActid() of the event at the tagged index.
            serviceMng.addDataTask(serviceMng.allocTask(),new EventCancelFollowRQ(eventList.get(deletePosition).getActid()), MyFollowingActivity.this);
            break;
        case R.id.refresh:
            onRefresh();
            break;
        }
    }
    
    @Override
    public void onDataStarting(int taskID, ServiceTask task) {
        switch (taskID) {
        case 6:
            // The dialog and hidden list appear only for the first load or a retry, so during
            // load-more the rows stay visible.
            if (eventCount == 0) {
                refreshLayout.setVisibility(View.GONE);
                eventListView.setVisibility(View.GONE);
                progressDialog.setMessage(getString(R.string.initialize_ing));
                progressDialog.show();
            }
            break;
        // The cancel always shows the dialog, whatever is listed.
        case 10:
            progressDialog.setMessage(getString(R.string.myfollow_cancel_ing));
            progressDialog.show();
            break;
        }
    }

    @Override
    public void onDataCancelled(int taskID, ServiceTask task) {
    }

    @Override
    public void onDataFailed(int taskID, ServiceTask task, ServiceRS rs) {
        // 登录失效：清除访问令牌并提示
        if(rs.status == 401){
            BasePreference.getInstance(MyFollowingActivity.this).setAccessToken("");
            showShortToast(R.string.lodding_passed);
        }
        
        // The 401 handling above applies to both tasks before the switch.
        switch (taskID) {
        case 6:
            // As in onDataStarting, the retry view replaces the list only while nothing is listed,
            // so a failed load-more keeps the events already shown.
            if (eventCount == 0) {
                refreshLayout.setVisibility(View.VISIBLE);
                eventListView.setVisibility(View.GONE);
            }
            showShortToast(R.string.initialize_fail);
            progressDialog.dismiss();
            break;
        case 10:
            showShortToast(R.string.myfollow_cancel_fail);
            progressDialog.dismiss();
            break;
        }
    }

    @Override
    public void onDataFinished(int taskID, ServiceTask task, ServiceRS rs) {
        switch (taskID) {
        case 6:
            refreshLayout.setVisibility(View.GONE);
            eventListView.setVisibility(View.VISIBLE);
            ListEventRS listEventRS = (ListEventRS)rs;
            // A full page of 20 enables load-more and anything shorter disables it; e.g. 13 items
            // mean the list has ended.
            if(listEventRS.event_list.size() < 20){
                eventListView.setPullLoadEnable(false);
            }
            else{
                eventListView.setPullLoadEnable(true);
            }
            
            // Raises eventCount by the page size, so the next onLoadMore asks from the new total.
            addEventList(listEventRS.event_list);
            progressDialog.dismiss();
            onLoad();
            break;
        case 10:
            progressDialog.dismiss();
            // Removes the row by the stored index, then rebuilds the adapter. The new adapter
            // starts with its open flag false, so the next tap opens details again. The server's
            // list has lost the event too, so the next page starts one item earlier.
            eventList.remove(deletePosition);
            // For example, with 40 loaded, deleting one leaves eventCount at 39 and the next
            // onLoadMore asks from 39.
            eventCount--;
            eventListAdapter = new MyFollowListAdapter(MyFollowingActivity.this, this);
            eventListView.setAdapter(eventListAdapter);
            eventListAdapter.setEventList(eventList);
            break;
        }
    }

    /**
     * 赛事列表添加赛事
     * @param eventList 赛事列表
     */
    protected void addEventList(List<EventItemInfo> eventList) {
        // As in the event list, the count grows by the full page even when addEvent skips
        // duplicates.
        eventCount += eventList.size();
        for (EventItemInfo event : eventList) {
            addEvent(event);
        }
        eventListAdapter.setEventList(this.eventList); //将赛事列表设置给赛事列表适配器
        eventListView.setVisibility(eventCount > 0 ? View.VISIBLE : View.GONE); //如果赛事总数不为0，则显示赛事列表视图
    }

    /**
     * 赛事列表添加赛事
     * @param event 要添加的赛事
     */
    protected void addEvent(EventItemInfo event) {
        // Linear scan by getActid() with ==, so an event already listed is not added twice.
        for (EventItemInfo eventListItem : eventList) {
            if (event.getActid() == eventListItem.getActid()) { //如果赛事列表中已存在该赛事，直接返回
                return;
            }
        }
        eventList.add(event); //赛事列表中不存在该赛事，则将其加入赛事列表
    }

    
    
    @Override
    public void onRefresh() {
        // Empties the rows and requests again from offset 0. The count restarts once the request
        // is queued, so onDataStarting leaves the list and its refresh header in place of the
        // loading dialog while events were listed.
        eventList.clear();
        eventListAdapter.notifyDataSetChanged();
        serviceMng.addDataTask(serviceMng.allocTask(), new ListMyFollowEventRQ(0), this);
        eventCount = 0;
    }

    @Override
    public void onLoadMore() {
        // Offset eventCount, e.g. 20 after one full page; deletions lower it so that no event is
        // skipped.
        serviceMng.addDataTask(serviceMng.allocTask(), new ListMyFollowEventRQ(eventCount), this);
    }
    
    private void onLoad() {
        eventListView.stopRefresh();
        eventListView.stopLoadMore();
        // Ends whichever pull indicator started the load; called only after a successful list
        // load.
        eventListView.setRefreshTime("刚刚");
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish() runs for the back key and the event still goes on to super.onKeyDown.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            MyFollowingActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
