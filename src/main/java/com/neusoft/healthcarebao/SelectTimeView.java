/*
 * Lays out one button per bookable time slot in rows of buttonsperrow, keeps at most one of them
 * selected and reports each click to the listener. setTimes rebuilds the whole grid and forgets
 * the selection. The click handler and clearSelectedButton share selectedButton, so clearing from
 * outside also unselects the button on screen.
 */
package com.neusoft.healthcarebao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.neusoft.healthcarebao.dto.MetNuoOrderDto;
import com.neusoft.healthcarebao.util.DateTimeUtil;

import java.util.List;

/**
 * 选择时段的按钮面板：每个可预约时段一个按钮（文字为时段时间 HH:mm，tag 为该 MetNuoOrderDto），
 * 每行 buttonsperrow 个。点一个按钮即选中它（本面板内只选中一个）并通知 OnItemClick。
 */
public class SelectTimeView extends LinearLayout {
	private int buttonsperrow = 3;
	private Button selectedButton;
	private OnItemClick itemClick;

	/** 时段按钮的点击 */
	public interface OnItemClick {
		void OnClick(Button btnTime);
	}

	public SelectTimeView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public SelectTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Zero and negatives are ignored, so the modulo in setTimes never divides by zero; a new count
	 * only takes effect at the next setTimes.
	 */
	public void setButtonsperrow(int buttonsperrow) {
		if (buttonsperrow > 0) {
			this.buttonsperrow = buttonsperrow;
		}
	}

	public void setItemClick(OnItemClick itemClick) {
		this.itemClick = itemClick;
	}

	/** 按时段建按钮，替换原有的按钮 */
	public void setTimes(List<MetNuoOrderDto> times) {
		removeAllViews();
		selectedButton = null;
		LinearLayout row = null;
		for (int i = 0; i < times.size(); i++) {
			// A new row starts at every multiple of buttonsperrow: with 3 per row, items 0, 3 and
			// 6 each open a row.
			if (i % buttonsperrow == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(HORIZONTAL);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			MetNuoOrderDto time = times.get(i);
			Button button = new Button(getContext());
			button.setTag(time);
			button.setText(time.getOrderDate() == null ? "" : DateTimeUtil.getTimeText(time.getOrderDate().getTime()));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing first keeps a single selected button; tapping the selected button
					// again reselects it and reports it again.
					clearSelectedButton();
					selectedButton = (Button) v;
					selectedButton.setSelected(true);
					if (itemClick != null) {
						itemClick.OnClick(selectedButton);
					}
				}
			});
			// Zero width with weight 1 splits each row into equal parts.
			row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// 最后一行不满时补空位，使按钮等宽
		if (row != null) {
			// The remainder is the count of buttons in the last row, and spacers fill it up to
			// buttonsperrow. With 7 times and 3 per row, i runs 1 and 2, adding two spacers; a
			// full last row gives 0, so none are added.
			for (int i = times.size() % buttonsperrow; i > 0 && i < buttonsperrow; i++) {
				row.addView(new View(getContext()), new LayoutParams(0, 0, 1));
			}
		}
	}

	/** 取消本面板的选中 */
	public void clearSelectedButton() {
		if (selectedButton != null) {
			selectedButton.setSelected(false);
			selectedButton = null;
		}
	}
}
