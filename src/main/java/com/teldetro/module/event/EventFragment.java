/*
 * Shows a paged list of events that the date, city and category menus can narrow, or that a
 * home-page preset stored in BasePreference can fill in. init asks serviceMng for the three menu
 * lists and the first page. Every answer comes back through onDataStarting, onDataFinished or
 * onDataFailed, keyed by a numeric type. Paging state is shared across these methods: eventCount
 * is the offset sent with the next request, queryTask marks the latest list request, and the type
 * and name fields hold the active filter. A menu choice, a pull-to-refresh or a new home-page
 * preset resets eventCount to zero and starts again from the first page.
 */
package com.teldetro.module.event;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.external.listviewpushload.XListView;
import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.api.ServiceRS;
import com.teldetro.api.category.QueryAreaListRQ;
import com.teldetro.api.category.QueryAreaListRS;
import com.teldetro.api.category.QueryCategoryListRQ;
import com.teldetro.api.category.QueryCategoryListRS;
import com.teldetro.api.category.QueryTimeListRQ;
import com.teldetro.api.category.QueryTimeListRS;
import com.teldetro.api.event.ListFilterEventRQ;
import com.teldetro.api.event.ListFilterEventRS;
import com.teldetro.api.event.ListRecentEventRQ;
import com.teldetro.api.event.ListRecentEventRS;
import com.teldetro.common.broadcast.NetReceiver;
import com.teldetro.common.entity.EventItemInfo;
import com.teldetro.common.entity.HomeFunction;
import com.teldetro.common.entity.REventCategory;
import com.teldetro.common.entity.REventCity;
import com.teldetro.common.entity.REventDate;
import com.teldetro.common.entity.REventMenu;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.ui.BasicFragment;
import com.teldetro.common.widget.ProgressDialog;
import com.teldetro.module.search.SearchActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventFragment extends BasicFragment implements ServiceManager.DataServiceCallback,
		EventBasicMenu.EventMenuCallback, XListView.IXListViewListener {
	
	/**
	 * Receives connectivity broadcasts only while the fragment is resumed; mFilter gets its action
	 * in onResume.
	 */
	NetReceiver mReceiver = new NetReceiver();
	IntentFilter mFilter = new IntentFilter();

	/**
	 * Page size. An answer with fewer events than this is taken as the last page, which turns
	 * pull-to-load off and sets isComplete.
	 */
	private static final int MAX_COUNT = 20;
	private TextView searchTextView;
	private TextView dateView;
	private TextView cityView;
	private TextView categoryView;
	private XListView eventListView;
	private Button refreshBtn;
	private LinearLayout refreshLayout;
	private EventMenuDialog menuDialog;
	private View menuParent;
	private ProgressDialog progressDialog;
	
	/**
	 * The most recent list request. Answers from any other task leave eventList untouched, and
	 * onLoadMore starts a new page only once this task is finished.
	 */
	private ServiceTask queryTask;
	private EventListAdapter eventListAdapter;

	/**
	 * Filled by the type 15, 14 and 16 answers; displayMenu does nothing until all three are
	 * non-null.
	 */
	private List<REventDate> dateList;
	private List<REventCity> cityList;
	private List<REventCategory> categoryList;
	/**
	 * Events in display order; addEvent keeps their actids unique.
	 */
	private List<EventItemInfo> eventList = new ArrayList<EventItemInfo>();
	private boolean isComplete = false;
	/**
	 * Events received since the last reset, used as the offset of the next page request. A value
	 * of zero also marks the next answer as a first page, which replaces eventList and shows the
	 * progress dialog.
	 */
	private int eventCount = 0;

	private String date_chnName;
	private String dateName;
	/**
	 * The type fields with their names form the active filter sent in ListFilterEventRQ; when all
	 * three types are null, onLoadMore falls back to the recent list.
	 */
	private String dateType;
	private String city_chnName;
	private String cityName;
	private String cityType;
	private String category_chnName;
	private String categoryName;
	private String categoryType;

	private String homeFunction_type;
	private HomeFunction mHomeFunction;
	/**
	 * Last home-page position applied. onHiddenChanged reloads only when the stored position
	 * differs; a menu choice or a refresh sets it to 0.
	 */
	private int homeFunction_position;
	private boolean isValidAccessToken = false;
	private String fun_type;
	public static final String EventFragment_TYPE = "EventFragment_TYPE";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views must be looked up before init, which configures eventListView and may relabel the
		// menus in firstRequest.
		mView = inflater.inflate(R.layout.event_page, container, false);
		findViewById();
		init();
		setEventListener();

		return mView;
	}

	protected void findViewById() {
		refreshLayout = (LinearLayout) mView.findViewById(R.id.try_refresh);
		refreshBtn = (Button) mView.findViewById(R.id.refresh);
		searchTextView = (TextView) mView.findViewById(R.id.search_textview);
		dateView = (TextView) mView.findViewById(R.id.date_textview);
		cityView = (TextView) mView.findViewById(R.id.city_textview);
		eventListView = (XListView) mView.findViewById(R.id.event_listview);
		categoryView = (TextView) mView.findViewById(R.id.type_textview);

		menuParent = mView.findViewById(R.id.actionbar_layout);
	}

	protected void init() {
		// 初始化progressDialog
		isValidAccessToken = BasePreference.getInstance(getActivity())
				.isValidAccessToken();
		progressDialog = new ProgressDialog(getActivity());
		eventListView.setPullRefreshEnable(true);
		eventListView.setXListViewListener(this);

		eventListAdapter = new EventListAdapter(getActivity());
		eventListView.setAdapter(eventListAdapter);
		// Each menu-list request gets its own task and none is kept, since their answers only fill
		// dateList, cityList and categoryList.
		serviceMng.addDataTask(serviceMng.allocTask(), new QueryTimeListRQ(),
				this);
		serviceMng.addDataTask(serviceMng.allocTask(), new QueryAreaListRQ(),
				this);
		serviceMng.addDataTask(serviceMng.allocTask(),
				new QueryCategoryListRQ(), this);

		// Runs with eventCount still 0, so its answer is handled as a first page.
		firstRequest();

	}

	protected void setEventListener() {
		searchTextView.setOnClickListener(clickListener);
		dateView.setOnClickListener(clickListener);
		cityView.setOnClickListener(clickListener);
		categoryView.setOnClickListener(clickListener);
		refreshBtn.setOnClickListener(clickListener);
		eventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one past eventList indices. A click on the header at 0
				// or at position eventList.size() + 1 or later is ignored.
				if (position > 0 && position < (eventList.size() + 1)) {
					EventItemInfo event = eventList.get(position - 1);
					onEventClick(event);
				}
			}

		});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == dateView) {
				displayMenu(EventBasicMenu.MENU_DATE);
			} else if (v == cityView) {
				displayMenu(EventBasicMenu.MENU_CITY);
			} else if (v == categoryView) {
				displayMenu(EventBasicMenu.MENU_CATEGORY);
			} else if (v == searchTextView) {
				onSearchClick();
			} else if (v == refreshBtn) {
				// The refresh button is shown after a failed recent-list request; it retries at
				// the current eventCount offset.
				firstRequest();
			}

		}

	};

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the tab is shown again, a home-page preset whose position differs from the last one
		// applied replaces the list. The labels are reset, eventList is emptied and a filtered
		// request is sent from offset 0.
		if (!hidden) {

			if (BasePreference.getInstance(getActivity()).getHomeFunction_type() == EventFragment_TYPE) {
				if (homeFunction_position != BasePreference.getInstance(
						getActivity()).getHomeFunction_position()) {
					// 跟首页传参
					homeFunction_position = BasePreference.getInstance(
							getActivity()).getHomeFunction_position();
					mHomeFunction = BasePreference
							.getInstance(getActivity()).getHomeFunction();
					dateView.setText(getString(R.string.EventFragment_sort_by_date));
					cityView.setText(getString(R.string.EventFragment_sort_by_city));
					categoryView.setText(getString(R.string.EventFragment_sort_by_type));
					if (homeFunction_position == 1
							|| homeFunction_position == 2
							|| homeFunction_position == 3) {
						// Positions 1 to 3 put the preset's title on the category label.
						categoryView.setText(mHomeFunction.getTitle());
					} else if (homeFunction_position == 4) {
						dateView.setText(getString(R.string.EventFragment_sort_by_date));
						cityView.setText(getString(R.string.EventFragment_sort_by_city));
						categoryView.setText(getString(R.string.EventFragment_sort_by_type));
					}
					if (eventList != null) {
						eventList.clear();
					}
					eventCount = 0;
					dateType = mHomeFunction.getTime_type();
					dateName = mHomeFunction.getTime_value();
					cityType = mHomeFunction.getSite_type();
					cityName = mHomeFunction.getSite_value();
					categoryType = mHomeFunction.getCategory_type();
					categoryName = mHomeFunction.getCategory_value();
					fun_type = mHomeFunction.getFun_type();
					// A fresh task makes any answer still pending from an earlier request be
					// ignored.
					queryTask = serviceMng.allocTask();
					serviceMng.addDataTask(queryTask, new ListFilterEventRQ(dateType,
							dateName, cityType, cityName, categoryType, categoryName, fun_type, 0),
							this);
				}
			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		getActivity().registerReceiver(mReceiver, mFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Registered again by onResume.
		getActivity().unregisterReceiver(mReceiver);
	}

	private void firstRequest() {
		// Allocated before the request so onDataFinished accepts only this answer. With the preset
		// type stored, the request is filtered by the preset's fields; otherwise the recent list
		// is requested. Both use the current eventCount as offset.
		queryTask = serviceMng.allocTask();
		homeFunction_type = BasePreference
				.getInstance(getActivity()).getHomeFunction_type();
		mHomeFunction = BasePreference.getInstance(getActivity())
				.getHomeFunction();
		homeFunction_position = BasePreference.getInstance(getActivity())
				.getHomeFunction_position();
		if (homeFunction_type == EventFragment_TYPE ) { // 跟首页传参
			// 如果有特定值则走次请求
			dateType = mHomeFunction.getTime_type();
			dateName = mHomeFunction.getTime_value();
			cityType = mHomeFunction.getSite_type();
			cityName = mHomeFunction.getSite_value();
			categoryType = mHomeFunction.getCategory_type();
			categoryName = mHomeFunction.getCategory_value();
			fun_type = mHomeFunction.getFun_type();
			if (homeFunction_position == 1 || homeFunction_position == 2
					|| homeFunction_position == 3) {
				categoryView.setText(mHomeFunction.getTitle());
			} else if (homeFunction_position == 4) {
				dateView.setText(getString(R.string.EventFragment_sort_by_date));
				cityView.setText(getString(R.string.EventFragment_sort_by_city));
				categoryView.setText(getString(R.string.EventFragment_sort_by_type));
			}
			serviceMng.addDataTask(queryTask, new ListFilterEventRQ(dateType,
					dateName, cityType, cityName, categoryType, categoryName, fun_type, eventCount),
					this);
		} else {
			// 正常请求
			serviceMng.addDataTask(queryTask, new ListRecentEventRQ(eventCount),
					this);
		}
	}

	private void displayMenu(int menu) {
		// The menu stays closed until all three menu lists have arrived.
		if (dateList == null || cityList == null || categoryList == null
				|| eventList == null) {
			return;
		}
		// The popup is built and filled on the first opening only; later openings reuse it with
		// the lists given then.
		if (menuDialog == null) {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.event_menu, null);
			menuDialog = new EventMenuDialog(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, this);
			menuDialog.setMenuItems(dateList, cityList, categoryList);
		}
		menuDialog.displayMenu(menu);
		menuDialog.setFocusable(true);
		menuDialog.setOutsideTouchable(true);
		menuDialog.setAnimationStyle(0);
		menuDialog.setBackgroundDrawable(new BitmapDrawable());
		menuDialog.showAsDropDown(menuParent, 0, 0);
		menuDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

	}

	@Override
	public void onMenuSelected(int menuType, REventMenu menu) {
		// A choice in any menu restarts paging from offset 0. It also clears the stored preset
		// type, so neither firstRequest nor onHiddenChanged reapplies the preset.
		isComplete = false;
		eventCount = 0;
		if (eventList != null) {
			eventList.clear();
		}
		BasePreference.getInstance(getActivity()).setHomeFunction_type("");
		homeFunction_position = 0;
		queryTask = serviceMng.allocTask();
		// Only the chosen menu's fields change; the other two keep their values, so the filters
		// combine.
		if (menuType == EventBasicMenu.MENU_DATE) {
			REventDate date = (REventDate) menu;
			date_chnName = date.chn_name;
			dateType = date.type_info;
			dateName = date.eng_name;
			dateView.setText(date_chnName);

		} else if (menuType == EventBasicMenu.MENU_CITY) {
			REventCity city = (REventCity) menu;
			city_chnName = city.chn_name;
			cityType = city.type_info;
			// A city entry with cityid -1 filters by area instead. For example, areaid 3 with
			// cityid -1 sends cityName "3".
			if (city.cityid == -1) {
				cityName = String.valueOf(city.areaid);
			} else {
				cityName = String.valueOf(city.cityid);
			}
			cityView.setText(city_chnName);
		} else if (menuType == EventBasicMenu.MENU_CATEGORY) {
			REventCategory category = (REventCategory) menu;
			category_chnName = category.chn_name;
			categoryType = category.type_info;
			categoryName = category.eng_name;
			categoryView.setText(category_chnName);
		}
		// fun_type keeps whatever the last preset set, or null after a refresh.
		serviceMng.addDataTask(queryTask, new ListFilterEventRQ(dateType,
				dateName, cityType, cityName, categoryType, categoryName, fun_type, eventCount),
				this);
		menuDialog.dismiss();
	}

	// 1: recent events, 4: filtered events, 14/15/16: area/time/category lists
	@Override
	public void onDataStarting(int type, ServiceTask task) {
		if (type == 1) {
			// Only a first page (eventCount 0) shows the progress dialog; load-more requests show
			// none.
			if (eventCount == 0) {
				refreshLayout.setVisibility(View.GONE);
				eventListView.setVisibility(View.GONE);
				progressDialog
						.setMessage(getString(R.string.initialize_ing));
				progressDialog.show();
			}
		} else if (type == 15
				|| type == 14
				|| type == 16) {

		} else if (type == 4) {
			if (eventCount == 0) {
				progressDialog
						.setMessage(getString(R.string.initialize_ing));
				progressDialog.show();
			}
		}
	}

	@Override
	public void onDataCancelled(int type, ServiceTask task) {
	}

	@Override
	public void onDataFailed(int type, ServiceTask task, ServiceRS result) {
		// An answer that comes after the tab has left its activity has no screen to go to.
		if (!isAdded()) {
			return;
		}
		// A 401 status clears the stored access token and shows a toast; the type-specific
		// handling below still runs.
		if (result.status == 401) {
			BasePreference.getInstance(getActivity()).setAccessToken("");
			showShortToast(R.string.lodding_passed);
		}

		if (type == 1) {
			// A failed recent-list request hides the list and shows the retry layout, even when
			// earlier pages were on screen.
			refreshLayout.setVisibility(View.VISIBLE);
			eventListView.setVisibility(View.GONE);
			progressDialog.dismiss();
			// Ends any pull-refresh or load-more still shown on the list.
			onLoad();
		} else if (type == 15
				|| type == 14
				|| type == 16) {

		} else if (type == 4) {
			Toast.makeText(getActivity(),
					getString(R.string.initialize_fail), Toast.LENGTH_SHORT)
					.show();
			progressDialog.dismiss();
			onLoad();
		}
	}

	@Override
	public void onDataFinished(int type, ServiceTask task, ServiceRS result) {
		if (!isAdded()) {
			return;
		}
		if (type == 1) {
			refreshLayout.setVisibility(View.GONE);
			eventListView.setVisibility(View.VISIBLE);
			// Only the answer to the latest queryTask changes the list. A stale answer still
			// dismisses the dialog and ends the list's loading state.
			if (task.equals(queryTask)) {
				// A first page replaces the earlier content instead of adding to it.
				if (eventCount == 0) {
					eventList.clear();
				}
				ListRecentEventRS listRS = (ListRecentEventRS) result;
				// Fewer than MAX_COUNT events means no further page. An answer of 12 turns
				// pull-to-load off; an answer of 20 keeps it on.
				if (listRS.event_list.size() < MAX_COUNT) {
					eventListView.setPullLoadEnable(false);
				} else {
					eventListView.setPullLoadEnable(true);
				}
				addEventList(listRS.event_list);
			}
			progressDialog.dismiss();
			onLoad();
			// The recent list is unfiltered, so the menu labels go back to their defaults.
			dateView.setText(getString(R.string.EventFragment_sort_by_date));
			cityView.setText(getString(R.string.EventFragment_sort_by_city));
			categoryView.setText(getString(R.string.EventFragment_sort_by_type));

		} else if (type == 15) {
			QueryTimeListRS timeListRS = (QueryTimeListRS) result;
			dateList = timeListRS.date_list;
		} else if (type == 14) {
			QueryAreaListRS areaListRS = (QueryAreaListRS) result;
			cityList = areaListRS.area_list;
		} else if (type == 16) {
			QueryCategoryListRS categoryListRS = (QueryCategoryListRS) result;
			categoryList = categoryListRS.category_list;
		} else if (type == 4) {

			if (task.equals(queryTask)) {
				if (eventCount == 0) {
					eventList.clear();
				}
				ListFilterEventRS listRS = (ListFilterEventRS) result;
				if (listRS.event_list.size() < MAX_COUNT) {
					eventListView.setPullLoadEnable(false);
				} else {
					eventListView.setPullLoadEnable(true);
				}
				addEventList(listRS.event_list);
			}
			progressDialog.dismiss();
			onLoad();
		}
	}

	private void addEventList(List<EventItemInfo> dataList) {
		// isComplete and eventCount use the answer's size, duplicates included, so the next offset
		// follows the server's count rather than eventList's size. For example, with eventCount
		// 20, an answer of 20 holding 2 actids already shown gives eventCount 40 and 38 listed
		// events.
		isComplete = dataList.size() < MAX_COUNT;
		eventCount += dataList.size();
		Iterator<EventItemInfo> iterator = dataList.iterator();
		while (iterator.hasNext()) {
			addEvent(iterator.next());
		}
		eventListAdapter.setEventList(eventList);
		// An empty result hides the list instead of showing an empty one.
		eventListView
				.setVisibility(eventList.size() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Linear scan, so the cost grows with the list. An event whose actid is already listed is
	 * dropped.
	 */
	private void addEvent(EventItemInfo eventItemInfo) {
		Iterator<EventItemInfo> iterator = eventList.iterator();
		while (iterator.hasNext()) {
			EventItemInfo temp = iterator.next();
			if (eventItemInfo.getActid() == temp.getActid()) {
				return;
			}
		}
		eventList.add(eventItemInfo);
	}

	// 下拉更新，这里是主要逻辑
	@Override
	public void onRefresh() {
		eventList.clear();
		pullToRefresh();

	}

	public void pullToRefresh() {

		// Clears the home-page preset so firstRequest and onHiddenChanged do not reapply it, and the
		// filters, so that load-more continues the recent list.
		BasePreference.getInstance(getActivity()).setHomeFunction_type("");
		homeFunction_position = 0;
		dateType = dateName = cityType = cityName = categoryType = categoryName = fun_type = null;
		// 清理掉数据
		eventCount = 0;
		queryTask = serviceMng.allocTask();
		// Always the unfiltered recent list from offset 0.
		serviceMng.addDataTask(queryTask, new ListRecentEventRQ(0), this);

	}

	@Override
	public void onLoadMore() {
		// Pulls are ignored while the previous request runs, so only one page request is in
		// flight.
		if (queryTask.isFinished()) {
			queryTask = serviceMng.allocTask();
			// Any non-null filter type continues the filtered list at the eventCount offset;
			// fun_type alone does not count.
			if (dateType != null || cityType != null || categoryType != null) {
				serviceMng.addDataTask(queryTask, new ListFilterEventRQ(
						dateType, dateName, cityType, cityName, categoryType,
						categoryName, fun_type, eventCount), this);
			} else {
				serviceMng.addDataTask(queryTask, new ListRecentEventRQ(
						eventCount), this);
			}
		}

	}

	private void onLoad() {
		eventListView.stopRefresh();
		eventListView.stopLoadMore();
		eventListView.setRefreshTime("刚刚");
	}

	private void onEventClick(EventItemInfo eventItemInfo) {
		Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
		// This putExtra overload needs EventItemInfo to be Serializable or Parcelable.
		intent.putExtra("EventTag", eventItemInfo);
		startActivity(intent);

	}

	private void onSearchClick() {
		Intent intent = new Intent(getActivity(), SearchActivity.class);
		startActivity(intent);

	}


}
