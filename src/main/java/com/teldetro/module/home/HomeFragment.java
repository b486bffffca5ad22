/*
 * Home tab with a grid of function shortcuts and a list of recommended events. pullToRefresh
 * queues a ListHomeEventRQ on serviceMng with this fragment as callback. onDataStarting hides the
 * content and, unless the load came from a pull, shows a progress dialog. onDataFailed shows the
 * retry layout. onDataFinished fills the grid from HomeFunction and the list from the response.
 * The refresh button and pull listener set isPullRefresh before each request, and a grid tap
 * switches MainActivity to tab 1 after storing the chosen function in BasePreference.
 */
package com.teldetro.module.home;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.external.pulltorefresh.library.PullToRefreshBase;
import com.external.pulltorefresh.library.PullToRefreshScrollView;
import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.api.ServiceRS;
import com.teldetro.api.event.ListHomeEventRQ;
import com.teldetro.api.event.ListHomeEventRS;
import com.teldetro.common.broadcast.NetReceiver;
import com.teldetro.common.entity.EventItemInfo;
import com.teldetro.common.entity.HomeFunction;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.ui.BasicFragment;
import com.teldetro.common.ui.MainActivity;
import com.teldetro.common.widget.ProgressDialog;
import com.teldetro.module.event.EventDetailsActivity;
import com.teldetro.module.event.EventFragment;
import com.teldetro.module.event.EventListAdapter;

import java.util.List;

public class HomeFragment extends BasicFragment implements
        ServiceManager.DataServiceCallback {

    private HomeGridViewAdapter contentsAdapter;
    private List<HomeFunction> contentsList;
    private GridView gridview;
    private TextView recommendTextView;
    private LinearLayout refreshLayout;
    private PullToRefreshScrollView mPullToRefreshScrollView;

    private ProgressDialog mProgressDialog;
    private EventListAdapter recommendListAdapter;
    public List<EventItemInfo> recommendList;
    private HomeFunction mHomeFunction;
    private EventFragment mEventFragment;
    private Button refreshBtn;

    NetReceiver mReceiver = new NetReceiver();
    IntentFilter mFilter = new IntentFilter();
    // true when the refresh was started by pulling, so no progress dialog is shown
    private boolean isPullRefresh = false;

    private ListView recommendListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The order matters: views must be found before init sets the adapter and starts the first
        // load, and before setEventListener attaches listeners to them.
        mView = inflater.inflate(R.layout.home_page, container, false);

        findViewById();
        init();
        setEventListener();

        return mView;
    }

    protected void findViewById() {
        refreshLayout = (LinearLayout) mView.findViewById(R.id.try_refresh);
        refreshBtn = (Button) mView.findViewById(R.id.refresh);
        mPullToRefreshScrollView = (PullToRefreshScrollView) mView.findViewById(R.id.home_fragment_refreshView);
        gridview = (GridView) mView.findViewById(R.id.home_gridview);
        recommendTextView = (TextView)mView.findViewById(R.id.home_recommend_textview);
        recommendListView= (ListView) mView.findViewById(R.id.home_recommend_listview);

    }

    protected void init() {
        mProgressDialog = new ProgressDialog(getActivity());
        recommendListAdapter=new EventListAdapter(getActivity());
        recommendListView.setAdapter(recommendListAdapter);

        mHomeFunction=new HomeFunction();

        // The first load starts here with isPullRefresh still false, so it shows the progress
        // dialog.
        pullToRefresh();

        // Only pulling down from the top triggers onRefresh.
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    protected void setEventListener() {
        recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // recommendList is set only in onDataFinished. Positions at or past its size are
                // ignored.
                if(position<recommendList.size())
                    onEventClick(recommendList.get(position));
            }});
        refreshBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                isPullRefresh = false;
                pullToRefresh();
            }

        });

        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                isPullRefresh = true;
                pullToRefresh();
            }

        });

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

            ((MainActivity) getActivity()).setTabSelection(1);
            // The preference receives the chosen function, a type tag and a 1-based position. For
            // example, the third cell (position 2) stores 3.
            BasePreference.getInstance(getActivity()).setHomeFunction(contentsList.get(position));
            BasePreference.getInstance(getActivity()).setHomeFunction_type("EventFragment_TYPE");
            BasePreference.getInstance(getActivity()).setHomeFunction_position((position)+1);

            }
        });

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The receiver is registered on each resume and unregistered on each pause.
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mReceiver, mFilter);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Must pair with the registration in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(mReceiver);
    }

    private void pullToRefresh() {
        // A fresh task is allocated for each refresh. The callbacks below act only on resultTag 0.
        serviceMng.addDataTask(serviceMng.allocTask(), new ListHomeEventRQ(),
                this);

    }

    private void onEventClick(EventItemInfo event) {
        Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
        // The event object is passed whole under the key "EventTag", so EventItemInfo must be
        // Serializable or Parcelable.
        intent.putExtra("EventTag", event);
        startActivity(intent);
    }

    @Override
    public void onDataStarting(int resultTag, ServiceTask task) {

        // Other tags fall through the switch with no effect.
        switch (resultTag) {
            case 0:
                // Both the retry layout and the content are hidden while loading, so only the
                // dialog, if shown, is visible.
                refreshLayout.setVisibility(View.GONE);
                mPullToRefreshScrollView.setVisibility(View.GONE);
                if(!isPullRefresh){
                    mProgressDialog.setMessage(getString(R.string.initialize_ing));
                    mProgressDialog.show();
                }
                break;

        }

    }

    @Override
    public void onDataCancelled(int resultTag, ServiceTask task) {
    }

    @Override
    public void onDataFailed(int resultTag, ServiceTask task, ServiceRS result) {

        switch (resultTag) {
            case 0:
                // Dismiss and onRefreshComplete run for both refresh kinds. This closes a dialog
                // that was shown and resets the pull header after a pull.
                refreshLayout.setVisibility(View.VISIBLE);
                mPullToRefreshScrollView.setVisibility(View.GONE);
                mProgressDialog.dismiss();
                mPullToRefreshScrollView.onRefreshComplete();
                break;
        }

    }

    @Override
    public void onDataFinished(int resultTag, ServiceTask task, ServiceRS result) {
        // An answer that comes after the tab has left its activity has no screen to go to.
        if (!isAdded()) {
            return;
        }

        switch (resultTag) {
            case 0:
                mPullToRefreshScrollView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                // The grid content comes from HomeFunction, not from the response. A new adapter
                // is built on each successful load.
                contentsList=mHomeFunction.getList();
                contentsAdapter=new HomeGridViewAdapter(getActivity(), contentsList);
                gridview.setAdapter(contentsAdapter);
                // The cast assumes the result for tag 0 is always a ListHomeEventRS.
                ListHomeEventRS homeEventRS = (ListHomeEventRS) result;
                recommendList = homeEventRS.recommend_list;

                recommendListAdapter.setEventList(recommendList);
                // The heading and the list are hidden together when the adapter reports no events,
                // so an empty heading never shows.
                if(recommendListAdapter.getCount()==0)
                {
                    recommendTextView.setVisibility(View.GONE);
                    recommendListView.setVisibility(View.GONE);
                }else{
                    recommendTextView.setVisibility(View.VISIBLE);
                    recommendListView.setVisibility(View.VISIBLE);
                }
                mProgressDialog.dismiss();
                mPullToRefreshScrollView.onRefreshComplete();
                break;
        }

    }

}
