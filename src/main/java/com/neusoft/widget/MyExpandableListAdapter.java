/*
 * Serves a question-and-answer list to an ExpandableListView: group i is questions[i], numbered
 * from 1, and its single child is answers[i]. Rows are plain TextViews built in code, and a
 * TextView handed back by the list is reused. Groups and children differ only in text size, colour
 * and left indent. The arrays are held as given, so the group count follows questions.length.
 */
package com.neusoft.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

/**
 * 常见问答: each question is a group with its answer as the one child. questions[i] goes with
 * answers[i]; a question without an answer gets an empty child row.
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {
	private final String[] questions;
	private final String[] answers;
	private final Context context;

	public MyExpandableListAdapter(String[] questions, String[] answers, Context context) {
		this.questions = questions;
		this.answers = answers;
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		return questions.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Fixed at one, so childPosition is always 0 and getChild ignores it.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return questions[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The answer is looked up by group only. With 5 questions and 3 answers, groups 3 and 4
		// (the 4th and 5th questions) show an empty answer.
		return groupPosition < answers.length ? answers[groupPosition] : "";
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView
				: newRow(16, Color.parseColor("#333333"), 40);
		// Position 0 shows as "1. " followed by the question.
		view.setText((groupPosition + 1) + ". " + getGroup(groupPosition));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView
				: newRow(14, Color.parseColor("#666666"), 48);
		view.setText((String) getChild(groupPosition, childPosition));
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Answers are read-only text, so child rows take no selection or click.
		return false;
	}

	private TextView newRow(int textSp, int color, int leftDp) {
		TextView view = new TextView(context);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp);
		view.setTextColor(color);
		// Left padding of 40 dp for questions and 48 dp for answers indents each answer under its
		// question.
		view.setPadding(dp(leftDp), dp(12), dp(16), dp(12));
		view.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}
}
