/*
 * One character cell: inflates input_button into this FrameLayout and keeps the character in the
 * public text field, which click handlers such as HomeAlbum's read directly.
 */
package com.zalneno.crazy.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalneno.crazy.R;

/**
 * 答案栏与输入键盘的一个字格
 */
public class InputView extends FrameLayout {

	public String text;
	public TextView btn;

	public InputView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.input_button, this);
		btn = (TextView) findViewById(R.id.btn);
	}

	// null 时清空字格
	public void setText(String text) {
		this.text = text;
		btn.setText(text == null ? "" : text);
	}

	public void setBackground(int resId) {
		setBackgroundResource(resId);
	}

	// 答错时字变红
	public void setWrong() {
		// Only the color changes, and nothing here sets it back, so a reused cell stays red.
		btn.setTextColor(Color.RED);
	}
}
