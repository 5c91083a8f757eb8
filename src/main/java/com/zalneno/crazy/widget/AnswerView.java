/*
 * Shows the answer as a row of tappable slots, one per character of the InputManager's answer, and
 * redraws them from that manager's state. setAnswer builds the slots once. change is called after
 * the manager changes: it copies the characters in, marks hinted slots and, when every slot is
 * filled but the answer is wrong, shakes the row. The click listener is kept in a field and handed
 * to each slot rather than to the row itself.
 */
package com.zalneno.crazy.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.zalneno.crazy.R;
import com.zalneno.crazy.base.CrazyHelper;

public class AnswerView extends LinearLayout {
	private static final String TAG = "AnswerView";
	private Context context;
	private InputManager manager;
	private InputView[] views;
	public OnClickListener listener;

	public AnswerView(Context context) {
		this(context, null);
	}

	public AnswerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

	}

	/**
	 * Each slot is square and 2.2 times padding wide, so padding 20 gives 44 px. Its tag is its
	 * index, so a clicked view carries its slot number.
	 */
	public void setAnswer(InputManager manager, int padding) {
		this.manager = manager;
		views = new InputView[manager.length];
		for (int i = 0; i < manager.length; i++) {
			InputView view = new InputView(context);
			addView(view);
			LayoutParams lp = (LayoutParams) view.getLayoutParams();
			lp.rightMargin = CrazyHelper.dip2px(3);
			lp.width = (int) (padding * 2.2);
			lp.height = (int) (padding * 2.2);
			view.setTag(i);
			views[i] = view;
			view.setBackground(R.drawable.input);
			view.setOnClickListener(listener);

		}
	}

	public void change() {

		int i = 0;
		for (i = 0; i < manager.length; i++) {
			InputView view = views[i];
			String word = manager.movie_name[i];
			view.setText(word);
			// Hinted slots get the plain background and white text and are given no listener here.
			// Every other slot is reset to the input look and black text.
			if (manager.isThisHelp(i)) {
				view.setBackground(R.color.bg);
				view.btn.setTextColor(getContext().getResources().getColor(android.R.color.white));
			} else {
				view.setBackground(R.drawable.input);
				view.btn.setTextColor(Color.BLACK);
				view.setOnClickListener(listener);
			}
		}
		if (manager.isFull()) {
			if (!manager.isRight()) {
				AnimationSet as = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.shark);
				setAnimation(as);
				startAnimation(as);
				for (i = 0; i < manager.length; i++) {
					InputView view = views[i];
					view.setWrong();
				}
			}
		}
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		listener = l;
		if (views != null) {
			for (View view : views) {
				view.setOnClickListener(l);
			}
		}
	}

}
