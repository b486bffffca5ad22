/*
 * Search screen that shows hot terms fetched from the server and the saved search history, runs an
 * event search for a typed or tapped term, and pages through the results. Hot terms come back
 * under data id 28 and search pages under id 29. queryTask holds the latest search request, and
 * eventCount is the offset for the next page. startSearch resets the results and offset, sends
 * page one and moves the term to the top of the history. History is read from preferences in init
 * and written back in onDestroy only when it has changed.
 */
package com.teldetro.module.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.external.listviewpushload.XListView;
import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.api.ServiceRS;
import com.teldetro.api.search.QueryHotSearchRQ;
import com.teldetro.api.search.QueryHotSearchRS;
import com.teldetro.api.search.SearchEventRQ;
import com.teldetro.api.search.SearchEventRS;
import com.teldetro.common.entity.EventItemInfo;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.ui.BaseActivity;
import com.teldetro.common.widget.ProgressDialog;
import com.teldetro.module.event.EventDetailsActivity;
import com.teldetro.module.event.EventListAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchActivity extends BaseActivity implements ServiceManager.DataServiceCallback,
		XListView.IXListViewListener {

	/**
	 * Container for the hot and history sections. It is hidden once results are shown and shown
	 * again when the search box is emptied.
	 */
	private View tagLayout;
	private ImageView backImageView;
	private TextView hotTextView;
	private GridView hotGridView;
	private TextView histroyTextView;
	private ListView histroyListView;
	private XListView eventListView;
	private TextView noresultTextView;

	private TextView searchTextView;
	private EditText searchEditText;

	private HotListAdapter hotListAdapter;
	private HistroyListAdapter histroyListAdapter;
	private EventListAdapter eventListAdapter;
	
	private ProgressDialog mProgressDialog;

	/**
	 * Set by every history change; onDestroy saves the history only when this is true.
	 */
	private boolean isHistroyDirty = false;
	/**
	 * Null until the hot-term response arrives.
	 */
	private List<String> hotList;
	private List<String> histroyList = new ArrayList<String>();
	/**
	 * Null until the first search; the event-list click handler reads it.
	 */
	private List<EventItemInfo> eventSearchList;
	
	private ServiceTask queryTask;
	/**
	 * Term of the current search; load-more repeats it with the next offset.
	 */
	private String searchKey = "";
	/**
	 * Count of results received for the current search, including duplicates that addEvent skips.
	 * It is the next page's offset, and a value of 0 also means the progress dialog should show.
	 */
	private int eventCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		findViewById();
		init();
		setEventListener();
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		tagLayout = findViewById(R.id.tag_layout);
		backImageView = (ImageView) findViewById(R.id.search_back_imageview);
		hotTextView = (TextView) findViewById(R.id.hot_textview);
		hotGridView = (GridView) findViewById(R.id.hot_gridview);
		histroyTextView = (TextView) findViewById(R.id.histroy_textview);
		histroyListView = (ListView) findViewById(R.id.histroy_listview);
		eventListView = (XListView) findViewById(R.id.event_listview);
		noresultTextView = (TextView) findViewById(R.id.noresult_textview);

		searchTextView = (TextView) findViewById(R.id.search_textview);
		searchEditText = (EditText) findViewById(R.id.search_edittext);
	}

	@Override
	protected void init() {
		super.init();

		mProgressDialog = new ProgressDialog(this);
		
		hotListAdapter = new HotListAdapter(getActivity());
		hotGridView.setAdapter(hotListAdapter);
		histroyListAdapter = new HistroyListAdapter(getActivity());
		histroyListView.setAdapter(histroyListAdapter);
		eventListAdapter = new EventListAdapter(getActivity());
		eventListView.setAdapter(eventListAdapter);
		eventListView.setPullRefreshEnable(false);
		eventListView.setXListViewListener(this);
		eventListView.setVisibility(View.GONE);
		noresultTextView.setVisibility(View.GONE);

		// onDestroy saves the history as a HashSet, which keeps no order, so the list read here
		// follows the set's iteration order.
		Set<String> searchHistroy = BasePreference.getInstance(this)
				.getSearchHistroy();
		for (String tag : searchHistroy) {
			histroyList.add(tag);
		}
		updateHistroyState();
		
		// Hot terms are requested once; this task is not kept, because nothing later checks it.
		serviceMng.addDataTask(serviceMng.allocTask(), new QueryHotSearchRQ(), this);
	}

	@Override
	protected void setEventListener() {
		super.setEventListener();

		backImageView.setOnClickListener(clickListener);
		hotGridView.setOnItemClickListener(itemClickListener);
		histroyListView.setOnItemClickListener(itemClickListener);
		eventListView.setOnItemClickListener(itemClickListener);
		searchTextView.setOnClickListener(clickListener);

		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Only an emptied box reacts here; typing starts no search until the search button
				// is tapped.
				String key = searchEditText.getText().toString();
				if (key.length() == 0) {
					tagLayout.setVisibility(View.VISIBLE);
					eventListView.setVisibility(View.GONE);
				}
			}
		});
	}

	private void updateHistroyState() {
		histroyListAdapter.setHistroyList(histroyList);
		if (histroyList.isEmpty()) {
			histroyTextView.setVisibility(View.GONE);
			histroyListView.setVisibility(View.GONE);
		} else {
			histroyTextView.setVisibility(View.VISIBLE);
			histroyListView.setVisibility(View.VISIBLE);
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (parent == hotGridView) {
				// Guards against positions past the end of the hot list.
				if (position < hotList.size()) {
					setSearchKey(hotList.get(position));
				}
			} else if (parent == histroyListView) {
				// A position past the saved terms is the clear row, which wipes the history.
				if (position < histroyList.size()) {
					setSearchKey(histroyList.get(position));
				} else {
					clearHistroy();
				}
			} else if(parent == eventListView) {
				// the list has one header view before the events, which opens nothing
				if (position > 0 && position < eventSearchList.size() + 1) {
					onEventClick(eventSearchList.get(position - 1));
				}
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == searchTextView) {
				startSearch();
			} else if (v == backImageView) {
				finish();
			} 
		}
	};
	
	@Override
	public void onDataStarting(int dataId, ServiceTask task) {
		// The dialog shows only while eventCount is 0: during the hot-term load or a search's
		// first page. Load-more pages rely on the list footer instead.
		if (dataId == 28) {
			if(eventCount == 0) {
				mProgressDialog.setMessage(getString(R.string.initialize_ing));
				mProgressDialog.show();
			}
		} else if (dataId == 29) {
			if(eventCount == 0) {
				mProgressDialog.setMessage(getString(R.string.initialize_ing));
				mProgressDialog.show();
			}
		}
	}

	@Override
	public void onDataCancelled(int dataId, ServiceTask task) {
	}

	@Override
	public void onDataFailed(int dataId, ServiceTask task, ServiceRS result) {
		// Failures only close the dialog; a failed search page also stops the pull-footer
		// animation.
		if (dataId == 28) {
			mProgressDialog.dismiss();
		} else if (dataId == 29) {
			mProgressDialog.dismiss();
			onLoad();
		}
	}

	@Override
	public void onDataFinished(int dataId, ServiceTask task, ServiceRS result) {
		if (dataId == 28) {
			QueryHotSearchRS searchRS = (QueryHotSearchRS) result;
			// Kept so grid clicks can index the same list that the adapter shows.
			hotList = searchRS.hot_list;
			hotListAdapter.setHotList(hotList);
			if(hotList.isEmpty()) {
				hotTextView.setVisibility(View.GONE);
				hotGridView.setVisibility(View.GONE);
			} else {
				hotTextView.setVisibility(View.VISIBLE);
				hotGridView.setVisibility(View.VISIBLE);
			}
			mProgressDialog.dismiss();
		} else if (dataId == 29) {
			SearchEventRS eventRS = (SearchEventRS) result;
			// Only the latest search or page is shown; an answer to one a new search replaced is
			// dropped.
			if (task.equals(queryTask)) {
				displayEventList(eventRS.search_list);
			}
			mProgressDialog.dismiss();
			onLoad();
		}
	}

	private void setSearchKey(String key) {
		searchEditText.setText(key);
		// Puts the caret after the inserted term.
		searchEditText.setSelection(key.length());
		startSearch();
	}

	private void startSearch() {
		hideKeyboard();

		// A new list and offset, so pages from an earlier search are never merged in.
		eventSearchList = new ArrayList<EventItemInfo>();
		eventCount = 0;
		searchKey = searchEditText.getText().toString();
		// An empty term sends nothing and leaves the history as it is, but the old results are
		// still dropped.
		if (searchKey.length() > 0) {
			queryTask = serviceMng.allocTask();
			serviceMng.addDataTask(queryTask, new SearchEventRQ(searchKey, eventCount), this);
			addHistroy(searchKey);
		}
	}

	private void addHistroy(String key) {
		for (String histroy : histroyList) {
			// Matches ignore case. For example, history ["Marathon", "10k"] becomes ["marathon",
			// "10k"] after searching "marathon". The break is required because removing inside a
			// for-each and then continuing would throw ConcurrentModificationException.
			if (histroy.equalsIgnoreCase(key)) {
				histroyList.remove(histroy);
				break;
			}
		}
		histroyList.add(0, key);
		isHistroyDirty = true;
		updateHistroyState();
	}

	private void clearHistroy() {
		histroyList.clear();
		isHistroyDirty = true;
		updateHistroyState();
	}
	
	private void displayEventList(List<EventItemInfo> searchList) {
		tagLayout.setVisibility(View.GONE);
		// Counts every row received, including skipped duplicates, so the offset follows the
		// server's paging: two pages of 20 give offset 40 even if only 38 events are distinct.
		eventCount += searchList.size();
		
		for(EventItemInfo event : searchList) {
			addEvent(event);
		}
		eventListAdapter.setEventList(eventSearchList);
	
		if(eventSearchList.isEmpty()) {
			noresultTextView.setVisibility(View.VISIBLE);
			eventListView.setVisibility(View.GONE);
		} else {
			noresultTextView.setVisibility(View.GONE);
			eventListView.setVisibility(View.VISIBLE);
		}
		// Load-more stays on only after a full page of 20.
		if (searchList.size() < 20) {
			eventListView.setPullLoadEnable(false);
		} else {
			eventListView.setPullLoadEnable(true);
		}
	}
	
	private void addEvent(EventItemInfo event) {
		for(EventItemInfo searchEvent : eventSearchList) {
			// Linear scan by actid; an event already in the list is not added again.
			if(searchEvent.getActid() == event.getActid())
				return;
		}
		eventSearchList.add(event);
	}
	
	private void onEventClick(EventItemInfo event) {
		Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
		// EventDetailsActivity receives the event under the "EventTag" extra key.
		intent.putExtra("EventTag", event);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Load-more needs a current term and no request still running.
		if (searchKey.length() > 0 && queryTask.isFinished()) {
			queryTask = serviceMng.allocTask();
			serviceMng.addDataTask(queryTask, new SearchEventRQ(searchKey, eventCount), this);
		}
	}

	private void onLoad() {
		eventListView.stopRefresh();
		eventListView.stopLoadMore();
		eventListView.setRefreshTime("刚刚");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isHistroyDirty) {
			// Writes the history back as an unordered set, and clears the flag so it is not saved
			// twice.
			BasePreference.getInstance(this).setSearchHistroy(
					new HashSet<String>(histroyList));
			isHistroyDirty = false;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen before the default handling runs.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
