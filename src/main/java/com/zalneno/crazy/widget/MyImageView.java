/*
 * Loads a movie picture by index in the background and shows it through a Handler. All instances
 * share one single-thread pool, so loads run one at a time in request order, and one Handler
 * created by the first instance. The index field lets a reused view drop loads it no longer wants.
 */
package com.zalneno.crazy.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalneno.crazy.base.CrazyHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyImageView extends ImageView {

	public Drawable drawable;
	public int index;
	public static Handler handler;
	public static ExecutorService pool;

	public MyImageView(Context context) {
		this(context, null);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (pool == null) {
			pool = Executors.newFixedThreadPool(1);
			handler = new Handler();
		}
	}

	public void init(final int index) {
		this.index = index;
		Thread r = new Thread(new Runnable() {

			@Override
			public void run() {
				// skip loading if the view has been rebound to another index meanwhile
				if (MyImageView.this.index == index) {
					drawable = CrazyHelper.getMovieImg(index);
					if (drawable != null) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								// 加载期间被换到别的 index 时不再设置
								if (MyImageView.this.index == index)
									MyImageView.this.setImageDrawable(drawable);
							}
						});
					}
				}
			}
		});
		// The Thread object is used only as a Runnable, which the pool runs.
		pool.execute(r);
	}

}
