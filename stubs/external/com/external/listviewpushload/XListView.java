// Stand-in for XListView (pull-to-refresh, load-more ListView): written from this app's callers.
package com.external.listviewpushload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.external.pulltorefresh.library.internal.LoadingLayout;

/**
 * A ListView with a pull header always at position 0 (so rows start at 1) and a load-more footer
 * last, shown while load-more is enabled: a click on it, or a pull up at the end, loads more.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final String LOAD_MORE = "加载更多";
	private final LoadingLayout header;
	private final TextView footerText;
	private final int touchSlop;
	private IXListViewListener listener;
	private boolean pullRefresh = true;
	private boolean pullLoad;
	private boolean loading;
	private boolean pulling;
	private float downY;
	private float lastY;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new LoadingLayout(context);
		addHeaderView(header, null, false);
		LinearLayout footer = new LinearLayout(context);
		footerText = new TextView(context);
		footerText.setText(LOAD_MORE);
		footerText.setGravity(Gravity.CENTER);
		int pad = (int) (15 * getResources().getDisplayMetrics().density);
		footerText.setPadding(0, pad, 0, pad);
		footerText.setVisibility(GONE);
		footer.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		footer.setOnClickListener(v -> startLoadMore());
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		footerText.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		if (header.isRefreshing()) {
			header.reset();
		}
	}

	public void stopLoadMore() {
		loading = false;
		footerText.setText(LOAD_MORE);
	}

	public void setRefreshTime(String time) {
		header.setLastUpdatedLabel("上次更新：" + time);
	}

	private void startLoadMore() {
		if (pullLoad && !loading && listener != null) {
			loading = true;
			footerText.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = lastY = ev.getRawY();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			int height = header.getVisibleHeight() + (int) ((ev.getRawY() - lastY) / 2);
			lastY = ev.getRawY();
			if (pullRefresh && !header.isRefreshing() && getFirstVisiblePosition() == 0
					&& (height > 0 || header.getVisibleHeight() > 0)) {
				pulling = true;
				header.pull(height);
				setSelection(0);
				return true;
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (pulling) {
				pulling = false;
				if (header.release() && listener != null) {
					listener.onRefresh();
				}
				// the pull is no tap: the list cancels it
				ev.setAction(MotionEvent.ACTION_CANCEL);
			} else if (action == MotionEvent.ACTION_UP && downY - ev.getRawY() > touchSlop
					&& getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
		}
		return super.onTouchEvent(ev);
	}
}
