/*
 * A ListView with a pull-down refresh header and a load-more footer, both inflated in the
 * constructor and driven by onTouchEvent. Dragging down while the first row shows opens the
 * header. Releasing it past full height enters refreshing and calls onRefresh, until the owner
 * calls stopRefresh. Dragging up at the last row arms the footer, and releasing it or clicking the
 * footer calls onLoadMore, until stopLoadMore. The footer is attached in setAdapter and does
 * nothing until setPullLoadEnable(true).
 */
package com.wh.bdsd.quickscore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的 ListView。头部占第 0 行，所以数据的下标是 position - 1。
 */
public class XListView extends ListView {

	/** 手指移动的距离除以它才是头部、底部拉开的距离 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 底部拉开超过它（px）松手就加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	/**
	 * -1 means no gesture is in progress. It is reset on every up or cancel, so the next event
	 * sets a fresh reference point.
	 */
	private float lastY = -1;

	private View header;
	private LinearLayout headerContent;
	private ImageView headerArrow;
	private ProgressBar headerProgressBar;
	private TextView headerHint;
	private TextView headerTime;
	/**
	 * Full header height, 60 dp converted to px. Releasing with the header open beyond this starts
	 * a refresh.
	 */
	private int headerHeight;
	private boolean refreshing = false;

	private View footer;
	private View footerContent;
	private ProgressBar footerProgressBar;
	private TextView footerHint;
	private boolean pullLoadEnable = false;
	private boolean loading = false;
	/**
	 * Keeps a repeated setAdapter call from adding the footer a second time.
	 */
	private boolean footerAdded = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.xlistview_header, null);
		headerContent = (LinearLayout) header.findViewById(R.id.xlistview_header_content);
		headerArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		headerProgressBar = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		// The header starts collapsed; from here on, its content height is the pull distance.
		setHeaderHeight(0);
		// Added as not selectable, so the header row cannot be clicked as data.
		addHeaderView(header, null, false);

		footer = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgressBar = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks are ignored by startLoadMore while loading is disabled, already loading,
				// or refreshing.
				startLoadMore();
			}
		});
		setFooterState(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，并且要在 setAdapter 之前加
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * 是否可以加载更多，不可以时隐藏底部
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// Also clears loading, so a load still in progress is forgotten without stopLoadMore being
		// called.
		loading = false;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		footer.setClickable(enable);
		setFooterState(false);
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running, so extra calls have no effect.
		if (refreshing) {
			refreshing = false;
			setHeaderState(false);
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			setFooterState(false);
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The first event after a reset can be a MOVE with no DOWN before it, so lastY is seeded
		// here.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header follows the finger while row 0 is visible and the header is already open
			// or the move is downward, so upward moves shrink an open header. For example, a 90 px
			// move changes it by 50 px. Returning true consumes the move, so the list does not
			// scroll as well.
			if (!refreshing && getFirstVisiblePosition() == 0
					&& (headerContent.getLayoutParams().height > 0 || deltaY > 0)) {
				// 在顶部往下拉：拉开头部
				setHeaderHeight((int) (headerContent.getLayoutParams().height + deltaY / OFFSET_RADIO));
				setHeaderState(headerContent.getLayoutParams().height > headerHeight);
				return true;
			}
			// Only the footer hint changes here, and each move event is judged on its own delta.
			// With OFFSET_RADIO at 1.8, a single event moving more than 90 px upward shows the
			// ready hint, and a smaller one resets it.
			if (pullLoadEnable && !loading && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				// 在底部往上拉
				setFooterState(-deltaY / OFFSET_RADIO > PULL_LOAD_MORE_DELTA);
			}
			break;
		// Handles ACTION_UP, ACTION_CANCEL and every other action, ending the gesture.
		default:
			lastY = -1;
			// On release with the header open: past full height it starts a refresh and settles at
			// full height, otherwise it snaps shut.
			if (!refreshing && getFirstVisiblePosition() == 0 && headerContent.getLayoutParams().height > 0) {
				if (headerContent.getLayoutParams().height > headerHeight) {
					refreshing = true;
					headerArrow.setVisibility(View.INVISIBLE);
					headerProgressBar.setVisibility(View.VISIBLE);
					headerHint.setText(R.string.xlistview_header_hint_loading);
					setHeaderHeight(headerHeight);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			} else if (pullLoadEnable && !loading && getLastVisiblePosition() == getCount() - 1
					&& footerHint.getText().toString().equals(getResources().getString(R.string.xlistview_footer_hint_ready))) {
				// Release decides on load-more by comparing the footer text with the ready string,
				// so the hint set during MOVE is the only record of an armed pull.
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// A load never starts while loading is disabled, while another load runs, or during a
		// refresh.
		if (!pullLoadEnable || loading || refreshing) {
			return;
		}
		loading = true;
		footerProgressBar.setVisibility(View.VISIBLE);
		footerHint.setVisibility(View.INVISIBLE);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		// Negative heights from an upward drag clamp to 0, which hides the header.
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
	}

	/**
	 * @param ready 拉开足够，松手即刷新
	 */
	private void setHeaderState(boolean ready) {
		headerArrow.setVisibility(View.VISIBLE);
		headerProgressBar.setVisibility(View.INVISIBLE);
		headerHint.setText(ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	/**
	 * @param ready 拉开足够，松手即加载
	 */
	private void setFooterState(boolean ready) {
		footerProgressBar.setVisibility(View.INVISIBLE);
		footerHint.setVisibility(View.VISIBLE);
		footerHint.setText(ready ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}
}
