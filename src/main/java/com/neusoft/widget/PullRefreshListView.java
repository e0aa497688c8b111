package com.neusoft.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新列表: a ListView whose first row is the pull hint. Pulling the list down from its top
 * opens the hint ("下拉刷新", then "松开刷新"); letting go far enough shows "正在刷新..." and calls
 * the OnRefreshListener; onRefreshComplete() closes the hint again. The hint is header row 0, so
 * item positions start at 1 (getAdapter().getItem(position) accounts for it).
 */
public class PullRefreshListView extends ListView {

	/** 下拉刷新的回调. */
	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0;
	private static final int PULLING = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private IndicatorView headerView;
	private OnRefreshListener refreshListener;
	private int state = DONE;
	private boolean tracking;
	private float startY;
	private int refreshHeight;

	public PullRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		refreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				getResources().getDisplayMetrics());
		headerView = new IndicatorView(context);
		headerView.setText("下拉刷新");
		addHeaderView(headerView, null, false);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** Ends a refresh: the hint closes and the next pull can start another. */
	public void onRefreshComplete() {
		state = DONE;
		headerView.setText("下拉刷新");
		headerView.setShownHeight(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tracking = getFirstVisiblePosition() == 0;
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == REFRESHING) {
				break;
			}
			if (!tracking && getFirstVisiblePosition() == 0) {
				tracking = true;
				startY = ev.getY();
			}
			if (tracking) {
				// 拉动距离减半，手感更稳
				int pulled = (int) ((ev.getY() - startY) / 2);
				if (pulled > 0) {
					if (state == DONE) {
						cancelListTouch(ev);
					}
					headerView.setShownHeight(pulled);
					if (pulled >= refreshHeight) {
						state = RELEASE_TO_REFRESH;
						headerView.setText("松开刷新");
					} else {
						state = PULLING;
						headerView.setText("下拉刷新");
					}
					setSelection(0);
					return true;
				} else if (state != DONE) {
					state = DONE;
					headerView.setShownHeight(0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				headerView.setText("正在刷新...");
				headerView.setShownHeight(refreshHeight);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
				return true;
			} else if (state == PULLING) {
				state = DONE;
				headerView.setShownHeight(0);
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** A pull is no tap: the list forgets the pressed row. */
	private void cancelListTouch(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	/** The hint row: a text line that is only as tall as it has been pulled open. */
	static class IndicatorView extends TextView {
		private int shownHeight;

		IndicatorView(Context context) {
			super(context);
			setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			setTextColor(Color.parseColor("#666666"));
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
					getResources().getDisplayMetrics());
			setPadding(0, 0, 0, padding);
		}

		void setShownHeight(int height) {
			shownHeight = Math.max(0, height);
			requestLayout();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			setMeasuredDimension(getMeasuredWidth(), shownHeight);
		}
	}
}
