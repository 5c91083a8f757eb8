/*
 * Draws an integer as a row of digit images, rebuilt from scratch on each setNum.
 */
package com.zalneno.crazy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalneno.crazy.R;

public class NumView extends LinearLayout {
	private int[] ids = new int[] { R.drawable.num_0, R.drawable.num_1, R.drawable.num_2, R.drawable.num_3, R.drawable.num_4, R.drawable.num_5,
			R.drawable.num_6, R.drawable.num_7, R.drawable.num_8, R.drawable.num_9 };
	private Context context;
	private static final int BmpWidth = 56;
	private static final int BmpHeight = 66;
	private int num;
	private int length;

	public NumView(Context context) {
		super(context);
		this.context = context;
	}

	public NumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setNum(int num, int width) {
		removeAllViews();
		this.num = num;
		String lengthStr = num + "";
		length = lengthStr.length();
		// Each digit keeps the 56 by 66 bitmap aspect ratio, so width 56 gives height 66.
		LinearLayout.LayoutParams lp = new LayoutParams(width, width * BmpHeight / BmpWidth);
		// Leading digits come from dividing by falling powers of ten. For 305 (length 3) the loop
		// yields 3, then 0, and leaves 5, which the last image shows.
		for (int i = 1; i < length; i++) {
			int mNumPos = num / (int) Math.pow(10, length - i);
			num = num % (int) Math.pow(10, length - i);
			ImageView img = new ImageView(context);
			img.setImageResource(ids[mNumPos]);
			addView(img, lp);
		}
		int mNumPos = num % 10;
		ImageView img = new ImageView(context);
		img.setImageResource(ids[mNumPos]);
		addView(img, lp);
	}

}
