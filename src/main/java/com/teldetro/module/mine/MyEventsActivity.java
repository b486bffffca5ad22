/*
 * Lists events fetched with ListMyEventRQ in a pull-to-refresh XListView that pages through the
 * server PAGE_MAX_COUNT items at a time. onCreate finds the views, sets up the adapter and queues
 * the first request, and the service manager answers through the onData callbacks, which act only
 * on task ID 5: they switch between the progress dialog, the retry view and the list, and append
 * each page through addEventList. eventCount is shared by init, onRefresh, onLoadMore and the
 * callbacks as both the number of items received and the offset of the next request. Tapping a row
 * opens EventDetailsActivity with that event.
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
import com.teldetro.api.event.ListEventRS;
import com.teldetro.api.event.ListMyEventRQ;
import com.teldetro.common.entity.EventItemInfo;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.ui.BaseActivity;
import com.teldetro.common.widget.ProgressDialog;
import com.teldetro.module.event.EventDetailsActivity;
import com.teldetro.module.event.EventListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyEventsActivity extends BaseActivity implements ServiceManager.DataServiceCallback, XListView.IXListViewListener {

    private static final int PAGE_MAX_COUNT = 20;//每页20条数据

    protected ImageView backImageView; //左上角返回按钮
    protected TextView titleTextView; //左上角返回按钮旁的标题
    protected XListView eventListView; //赛事列表视图
    protected EventListAdapter eventListAdapter; //赛事列表适配器
    protected List<EventItemInfo> eventList = new ArrayList<EventItemInfo>(); //赛事列表数据
    /**
     * Also the offset for the next ListMyEventRQ; it grows by each page's full size, including
     * events that addEvent drops as duplicates, so it can be larger than eventList.size().
     */
    protected int eventCount = 0; //要显示的赛事总数
    protected boolean isComplete; //是否全部加载完毕
    protected ProgressDialog progressDialog;

    private LinearLayout refreshLayout;
    private Button refreshBtn;
    private TextView eventNum;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        // The steps run in this order because init and setEventListener use the views that
        // findViewById assigns.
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
        eventNum = (TextView) findViewById(R.id.my_event_num);
        eventListView = (XListView) findViewById(R.id.event_listview);
    }

    /**
     * 初始化布局
     */
    @Override
    protected void init() {
        super.init();
        progressDialog = new ProgressDialog(this);
        titleTextView.setText(getString(R.string.MineFragment_my_events));
        eventListView.setXListViewListener(this);
        eventListView.setPullRefreshEnable(true);
        eventListAdapter = new EventListAdapter(this);
        eventListView.setAdapter(eventListAdapter);
        // First page, requested with eventCount still 0; the result arrives later through
        // onDataStarting and then onDataFinished or onDataFailed.
        serviceMng.addDataTask(serviceMng.allocTask(), new ListMyEventRQ(eventCount), this);
    }

    /**
     * 设置监听器
     */
    @Override
    protected void setEventListener() {
        super.setEventListener();
        backImageView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
            
        });
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        eventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position runs one ahead of eventList, so position 1 maps to
                // eventList.get(0); positions of eventList.size() + 1 and above open nothing.
                if(position<eventList.size()+1){
                    Intent intent = new Intent(getActivity(),EventDetailsActivity.class);
                    intent.putExtra("EventTag", eventList.get(position-1));
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
    }

    @Override
    public void onDataStarting(int taskID, ServiceTask task) {
        // The dialog and hidden list appear only while eventCount is 0, as on the first load or a
        // retry; during load-more the listed rows stay on screen.
        switch (taskID) {
        case 5:
            if (eventCount == 0) {
                refreshLayout.setVisibility(View.GONE);
                eventListView.setVisibility(View.GONE);
                progressDialog.setMessage(getString(R.string.initialize_ing));
                progressDialog.show();
            }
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
            BasePreference.getInstance(MyEventsActivity.this).setAccessToken("");
            showShortToast(R.string.lodding_passed);
        }
        
        // The 401 handling above runs for every task ID, before the switch on the task.
        switch (taskID) {
        case 5:
            // As in onDataStarting, the retry view replaces the list only while nothing is listed,
            // so a failed load-more keeps the events already shown.
            if (eventCount == 0) {
                refreshLayout.setVisibility(View.VISIBLE);
                eventListView.setVisibility(View.GONE);
            }
            showShortToast(R.string.initialize_fail);
            progressDialog.dismiss();
            // onLoad stops both the refresh and the load-more indicators, whichever one started
            // this request.
            onLoad();
            break;
        }
    }

    @Override
    public void onDataFinished(int taskID, ServiceTask task, ServiceRS rs) {
        switch (taskID) {
        case 5:
            // A successful response shows the list and hides the retry view; addEventList may hide
            // the list again if a list arrives and eventCount stays 0.
            refreshLayout.setVisibility(View.GONE);
            eventListView.setVisibility(View.VISIBLE);
            // The cast relies on task 5 always answering with a ListEventRS.
            ListEventRS listEventRS = (ListEventRS)rs;
            // Load-more is offered only when a response holds a full page of PAGE_MAX_COUNT items.
            // For example, 20 items enable it and 19 or fewer, or no list, disable it.
            if(listEventRS.event_list == null || listEventRS.event_list.size() < PAGE_MAX_COUNT){
                eventListView.setPullLoadEnable(false);
            }
            else{
                eventListView.setPullLoadEnable(true);
            }
            
            if(listEventRS.event_list != null){
                // eventCount has not yet grown by this page, so the label adds the page size: with
                // 20 listed and 7 arriving it shows 27.
                eventNum.setText(getString(R.string.myevent_num_left) + (eventCount + listEventRS.event_list.size()) + getString(R.string.myevent_num_right));
            }
            else{
                eventNum.setText(getString(R.string.myevent_num_left) + eventCount + getString(R.string.myevent_num_right));
            }
            
            if(listEventRS.event_list != null){
                // addEventList runs after the label, so it raises eventCount only once per page.
                addEventList(listEventRS.event_list);
            }
            progressDialog.dismiss();
            onLoad();
            break;
        }
    }

    /**
     * 赛事列表添加赛事
     * @param eventList 赛事列表
     */
    protected void addEventList(List<EventItemInfo> eventList) {
        // isComplete is true when this page is shorter than a full page, e.g. 12 of 20.
        eventCount += eventList.size();
        isComplete = eventList.size() < PAGE_MAX_COUNT;
        for (EventItemInfo event : eventList) {
            addEvent(event);
        }
        // The adapter gets this.eventList, the field the activity keeps, not the page parameter
        // that shadows it.
        eventListAdapter.setEventList(this.eventList); //将赛事列表设置给赛事列表适配器
        eventListView.setVisibility(eventCount > 0 ? View.VISIBLE : View.GONE); //如果赛事总数不为0，则显示赛事列表视图
    }

    /**
     * 赛事列表添加赛事
     * @param event 要添加的赛事
     */
    protected void addEvent(EventItemInfo event) {
        // Each call scans the whole list and compares getActid() values with ==, so an event whose
        // id is already listed is skipped.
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
        serviceMng.addDataTask(serviceMng.allocTask(), new ListMyEventRQ(0), this);
        eventCount = 0;
    }

    @Override
    public void onLoadMore() {
        // The next page starts where the received items end: after two full pages eventCount is
        // 40, so the request asks from 40.
        serviceMng.addDataTask(serviceMng.allocTask(), new ListMyEventRQ(eventCount), this);
    }
    
    private void onLoad() {
        eventListView.stopRefresh();
        eventListView.stopLoadMore();
        eventListView.setRefreshTime("刚刚");
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish() runs for the back key and the event is still passed on to super.onKeyDown.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            MyEventsActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
