/*
 * The constructor inflates a header and a footer and adds them as non-selectable views. Dragging
 * down while the list is at its top grows the header, and releasing beyond its natural height sets
 * refreshing and calls onRefresh; the caller ends this with stopRefresh. The footer stays hidden
 * until setPullLoadEnable(true). It starts a load on click, or, with auto-load on, when scrolling
 * stops at the end, and stopLoadMore ends the load.
 */
package com.zalridor.zalridor.common.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalridor.zalridor.R;

/**
 * ListView with pull-to-refresh in its header and load-more in its footer.
 */
public class XListView extends ListView {

	/**
	 * The header grows by the drag distance divided by this, so a 90-pixel drag adds 50 pixels.
	 */
	private static final float PULL_RATIO = 1.8f;

	private final View headerContent;
	private final View headerProgress;
	private final TextView headerHint;
	private final TextView headerTime;
	/**
	 * Natural height of the header's first child, read from its layout params; pulling past it
	 * arms the refresh.
	 */
	private final int headerHeight;
	private final View footerContent;
	private final View footerProgress;
	private final TextView footerHint;

	private IXListViewListener listener;
	private boolean refreshEnable;
	private boolean loadEnable;
	private boolean autoLoad;
	private boolean refreshing;
	private boolean loading;
	/**
	 * -1 means no drag is being tracked; onTouchEvent sets it back to -1 on up or cancel.
	 */
	private float lastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHeight = ((ViewGroup) headerContent).getChildAt(0).getLayoutParams().height;
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// Load-more starts disabled, with the footer content hidden.
		setPullLoadEnable(false);

		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the header and footer, so this holds when the footer is the
				// last visible row.
				if (scrollState == SCROLL_STATE_IDLE && autoLoad && getLastVisiblePosition() == getCount() - 1)
					startLoadMore();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		// GONE collapses only the footer's content; the footer view itself stays in the list.
		footerContent.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setAutoLoadEnable(boolean enable) {
		autoLoad = enable;
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setRefreshTime(String time) {
		headerTime.setText("最近更新：" + time);
	}

	public void stopRefresh() {
		// Acts only during a refresh, so a call outside one changes nothing.
		if (refreshing) {
			refreshing = false;
			headerProgress.setVisibility(GONE);
			headerHint.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerProgress.setVisibility(GONE);
			footerHint.setText("查看更多");
		}
	}

	private void startLoadMore() {
		// The loading flag blocks a second onLoadMore until stopLoadMore clears it.
		if (loadEnable && !loading) {
			loading = true;
			footerProgress.setVisibility(VISIBLE);
			footerHint.setText("正在加载...");
			if (listener != null)
				listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		// Negative heights from an upward drag are clamped to 0.
		headerContent.getLayoutParams().height = Math.max(0, height);
		headerContent.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// Records the starting point on the first event seen in a gesture, even when its
		// ACTION_DOWN went to a child.
		if (lastY < 0 || action == MotionEvent.ACTION_DOWN)
			lastY = ev.getRawY();
		int visible = headerContent.getLayoutParams().height;
		if (action == MotionEvent.ACTION_MOVE) {
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Pulls only when the first row shows and the header is already open or the finger
			// moves down; an upward drag on an open header shrinks it.
			if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (visible > 0 || dy > 0)) {
				setHeaderHeight((int) (visible + dy / PULL_RATIO));
				// The hint is chosen from the height before this move, so it can lag one event
				// behind.
				headerHint.setText(visible > headerHeight ? "松开刷新数据" : "下拉刷新");
				// Keeps the list pinned at its top while the header grows.
				setSelection(0);
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			lastY = -1;
			// Releasing past headerHeight starts a refresh and snaps the header to exactly that
			// height. A shorter release, or a cancel, hides the header unless a refresh is already
			// running.
			if (action == MotionEvent.ACTION_UP && !refreshing && visible > headerHeight) {
				refreshing = true;
				headerProgress.setVisibility(VISIBLE);
				headerHint.setText("正在刷新...");
				setHeaderHeight(headerHeight);
				if (listener != null)
					listener.onRefresh();
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
		}
		// The event always reaches ListView as well, so normal scrolling and item clicks keep
		// working.
		return super.onTouchEvent(ev);
	}

	/**
	 * Called when a refresh or a load starts. Neither is called again until the matching stop
	 * method runs.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
