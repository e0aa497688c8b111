/*
 * Stand-in (small replacement) of com.handmark.pulltorefresh.library (Android-PullToRefresh) for
 * this app; the library is not served by a registry. Written from the app's callers.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical box around a scrolling view T: a hint line above it and one below. Pulling T down
 * from its top (Mode PULL_FROM_START or BOTH) or up from its end (PULL_FROM_END or BOTH) opens the
 * hint; letting go far enough starts a refresh and calls the listener. onRefreshComplete() closes
 * the hints.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which pulls start a refresh. */
	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** One callback for any pull. */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Separate callbacks for the pull down (at the top) and the pull up (at the end). */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int IDLE = 0;
	private static final int PULL_START = 1;
	private static final int PULL_END = 2;
	private static final int REFRESHING = 3;

	private final T refreshableView;
	private final Hint headerHint;
	private final Hint footerHint;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private int state = IDLE;
	private float startY;
	private int refreshHeight;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				getResources().getDisplayMetrics());
		headerHint = new Hint(context, Gravity.BOTTOM);
		footerHint = new Hint(context, Gravity.TOP);
		refreshableView = createRefreshableView(context, attrs);
		// 外框已有布局中的id、背景和边距，内部视图不再重复
		refreshableView.setId(View.NO_ID);
		refreshableView.setBackground(null);
		refreshableView.setPadding(0, 0, 0, 0);
		addView(headerHint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footerHint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		headerHint.show("下拉刷新", 0);
		footerHint.show("上拉加载更多", 0);
	}

	/** Makes the scrolling view that this box wraps; attrs are those of the box in its layout. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	/** Shows the top hint as refreshing without calling a listener (the caller loads itself). */
	public void setRefreshing(boolean doScroll) {
		state = REFRESHING;
		headerHint.show("正在刷新...", refreshHeight);
	}

	/** Ends the refresh: both hints close. */
	public void onRefreshComplete() {
		state = IDLE;
		headerHint.show("下拉刷新", 0);
		footerHint.show("上拉加载更多", 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (state == REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - startY;
			int slop = refreshHeight / 5;
			if (dy > slop && mode.allowsStart() && !refreshableView.canScrollVertically(-1)) {
				state = PULL_START;
				startY = ev.getY();
				return true;
			}
			if (dy < -slop && mode.allowsEnd() && !refreshableView.canScrollVertically(1)) {
				state = PULL_END;
				startY = ev.getY();
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (state != PULL_START && state != PULL_END) {
			return false;
		}
		// 拉动距离减半
		int pulled = (int) Math.abs((ev.getY() - startY) / 2);
		boolean fromStart = state == PULL_START;
		Hint hint = fromStart ? headerHint : footerHint;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (pulled >= refreshHeight) {
				hint.show(fromStart ? "松开刷新" : "松开加载", pulled);
			} else {
				hint.show(fromStart ? "下拉刷新" : "上拉加载更多", pulled);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulled >= refreshHeight && ev.getAction() == MotionEvent.ACTION_UP) {
				state = REFRESHING;
				hint.show(fromStart ? "正在刷新..." : "正在加载...", refreshHeight);
				callRefreshListener(fromStart);
			} else {
				onRefreshComplete();
			}
			return true;
		default:
			return true;
		}
	}

	private void callRefreshListener(boolean fromStart) {
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (fromStart) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	/** A hint line that is only as tall as it has been pulled open. */
	private static class Hint extends TextView {
		private int shownHeight;

		Hint(Context context, int verticalGravity) {
			super(context);
			setGravity(Gravity.CENTER_HORIZONTAL | verticalGravity);
			setTextColor(Color.parseColor("#666666"));
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
					getResources().getDisplayMetrics());
			setPadding(0, padding, 0, padding);
		}

		void show(String text, int height) {
			setText(text);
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
