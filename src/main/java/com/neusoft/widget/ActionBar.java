package com.neusoft.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标题工具栏: the home button on the left (a back step by default), the title in the middle and
 * the action buttons on the right. Every button shows a word; an action's drawable is drawn beside
 * its word. The home button is hidden until setShowHome(true), setHomeAction(Action) or
 * setHomeAction(View.VISIBLE) shows it.
 */
public class ActionBar extends RelativeLayout {

	/** 工具栏上的一个按钮. getDrawable() is -1 (or 0) when the button has no picture. */
	public interface Action {
		int getDrawable();

		String getText();

		void performAction(View view);
	}

	/** 返回按钮: finishes the Activity that shows the bar. */
	public static class BackAction implements Action {
		@Override
		public int getDrawable() {
			return -1;
		}

		@Override
		public String getText() {
			return "< 返回";
		}

		@Override
		public void performAction(View view) {
			Activity activity = findActivity(view.getContext());
			if (activity != null) {
				activity.finish();
			}
		}
	}

	/** 启动一个Intent的按钮; a null intent starts nothing. */
	public static class IntentAction implements Action {
		private final Context context;
		private final Intent intent;
		private final int drawable;

		public IntentAction(Context context, Intent intent, int drawable) {
			this.context = context;
			this.intent = intent;
			this.drawable = drawable;
		}

		@Override
		public int getDrawable() {
			return drawable;
		}

		@Override
		public String getText() {
			return null;
		}

		@Override
		public void performAction(View view) {
			if (intent != null) {
				context.startActivity(intent);
			}
		}
	}

	/** The words of the pictures that carry no text of their own, by drawable name. */
	private static final Map<String, String> DRAWABLE_WORDS = new HashMap<String, String>();
	static {
		DRAWABLE_WORDS.put("refresh", "刷新");
		DRAWABLE_WORDS.put("actionbar_button_submit", "提交");
		DRAWABLE_WORDS.put("actionbar_button_favorit", "收藏");
		DRAWABLE_WORDS.put("actionbar_button_cancel", "取消收藏");
		DRAWABLE_WORDS.put("ic_star_mono", "收藏");
		DRAWABLE_WORDS.put("ic_action_search", "搜索");
		DRAWABLE_WORDS.put("ic_btn_new", "添加");
	}

	private static final int BAR_COLOR = Color.parseColor("#2A8BD8");

	private TextView homeView;
	private TextView titleView;
	private LinearLayout actionsView;
	private Action homeAction = new BackAction();
	private final List<Action> actions = new ArrayList<Action>();

	public ActionBar(Context context) {
		super(context);
		init(context);
	}

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setBackgroundColor(BAR_COLOR);
		setMinimumHeight(dp(48));

		homeView = newButton(context);
		homeView.setId(View.generateViewId());
		homeView.setVisibility(View.GONE);
		homeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (homeAction != null) {
					homeAction.performAction(v);
				}
			}
		});
		showAction(homeView, homeAction);
		RelativeLayout.LayoutParams homeParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, dp(48));
		homeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		homeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(homeView, homeParams);

		actionsView = new LinearLayout(context);
		actionsView.setId(View.generateViewId());
		actionsView.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams actionsParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, dp(48));
		actionsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		actionsParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(actionsView, actionsParams);

		// 标题居中，两侧留出按钮的位置
		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setSingleLine(true);
		titleView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dp(48));
		titleParams.leftMargin = dp(80);
		titleParams.rightMargin = dp(80);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(titleView, titleParams);
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setTitle(int resid) {
		titleView.setText(resid);
	}

	/** Shows (true) or hides (false) the home button. */
	public void setShowHome(boolean show) {
		homeView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** Sets what the home button does and shows it. */
	public void setHomeAction(Action action) {
		homeAction = action;
		showAction(homeView, action);
		homeView.setVisibility(View.VISIBLE);
	}

	/** Sets the visibility of the home button: View.VISIBLE, View.INVISIBLE or View.GONE. */
	public void setHomeAction(int visibility) {
		homeView.setVisibility(visibility);
	}

	/** Adds a button at the right end of the bar. */
	public void addAction(final Action action) {
		TextView button = newButton(getContext());
		button.setTag(action);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				action.performAction(v);
			}
		});
		showAction(button, action);
		actions.add(action);
		actionsView.addView(button, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/** Takes the button of the action off the bar. */
	public void removeAction(Action action) {
		int index = actions.indexOf(action);
		if (index >= 0) {
			actions.remove(index);
			actionsView.removeViewAt(index);
		}
	}

	/** Changes the picture (and with it the word) of the first action button. */
	public void setActionDrawable(int drawable) {
		if (actionsView.getChildCount() > 0) {
			TextView button = (TextView) actionsView.getChildAt(0);
			String word = drawableWord(drawable);
			if (word != null) {
				button.setText(word);
			}
			setIcon(button, drawable);
		}
	}

	/** Changes the word of the action button at index. */
	public void setActionText(String text, int index) {
		if (index >= 0 && index < actionsView.getChildCount()) {
			((TextView) actionsView.getChildAt(index)).setText(text);
		}
	}

	/** The word of an action: the word of its picture, else its text. */
	private void showAction(TextView button, Action action) {
		String word = action == null ? null : drawableWord(action.getDrawable());
		if (word == null && action != null) {
			word = action.getText();
		}
		button.setText(word == null ? "" : word);
		setIcon(button, action == null ? -1 : action.getDrawable());
	}

	private void setIcon(TextView button, int drawable) {
		Drawable icon = null;
		if (drawable > 0) {
			try {
				icon = getResources().getDrawable(drawable, getContext().getTheme());
			} catch (Resources.NotFoundException e) {
				icon = null;
			}
		}
		if (icon != null) {
			icon.setBounds(0, 0, dp(20), dp(20));
		}
		button.setCompoundDrawables(icon, null, null, null);
	}

	private String drawableWord(int drawable) {
		if (drawable <= 0) {
			return null;
		}
		try {
			return DRAWABLE_WORDS.get(getResources().getResourceEntryName(drawable));
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	private TextView newButton(Context context) {
		TextView button = new TextView(context);
		button.setTextColor(Color.WHITE);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		button.setGravity(Gravity.CENTER);
		button.setSingleLine(true);
		button.setMinWidth(dp(48));
		button.setPadding(dp(10), 0, dp(10), 0);
		button.setCompoundDrawablePadding(dp(4));
		button.setClickable(true);
		return button;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	private static Activity findActivity(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
