/*
 * Shows a cover overlay with an image and text taken from an InfoCover. The text slides in 300 ms
 * after init, and the overlay dismisses itself 5 seconds after that. A click on the image or the
 * go button also dismisses it, and an image click first tries to open the cover's link. The
 * leaving flag makes the dismiss animation run at most once.
 */
package com.zalneno.crazy.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.crazy.R;
import com.zalneno.crazy.http.InfoCover;

public class CoverView extends LinearLayout {

	private static final String TAG = "CoverView.java";
	
	private ImageView saveView;
	
	private ImageView closeView;
	
	private ImageView imgView;
	
	private ImageView goView;
	
	private View textContainer;
	
	private View btnView;
	
	private TextView textView;
	
	/**
	 * 标志位，若为true标志层消失中
	 */
	private boolean leaving;
	
	private String link;

	public CoverView(Context context) {
		this(context, null);
	}
	
	public CoverView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The layout is inflated into this view as its root, so the child ids below are found on
		// it.
		LayoutInflater.from(context).inflate(R.layout.cover, this);

		saveView = (ImageView) findViewById(R.id.save);
		
		closeView = (ImageView) findViewById(R.id.close);
		
		imgView = (ImageView) findViewById(R.id.img);
		
		goView = (ImageView) findViewById(R.id.go);
		
		// Only the image and go views get the click listener; save and close are looked up but
		// given none here.
		imgView.setOnClickListener(clickListener);
		
		goView.setOnClickListener(clickListener);
		
		textView = (TextView) findViewById(R.id.text);
		
		textContainer = findViewById(R.id.textview);
		
		btnView = findViewById(R.id.btnview);
		
		leaving = false;
	}
	
	public void init(InfoCover infocover)
	{
		imgView.setImageURI(Uri.parse(infocover.path));
		
		textView.setText(infocover.content);
		
		link = infocover.link;
		
		// Message 1 runs showText, which queues message 0 (leave) 5000 ms later, about 5.3 s after
		// init in total.
		handler.sendEmptyMessageDelayed(1, 300);
	}
	
	public void showText()
	{
		// The text slides up from one full height below its place over 500 ms.
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(500);
		textContainer.setAnimation(anim);
		textContainer.startAnimation(anim);

		textContainer.setVisibility(View.VISIBLE);
	}

	public void leave() {
		if (!leaving) {
			leaving = true;

			// The whole view slides left by its own width over 500 ms and is set GONE at once.
			Animation anim_down = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);

			anim_down.setDuration(500);
			setAnimation(anim_down);
			startAnimation(anim_down);
			setVisibility(View.GONE);
		}
	}

	public OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img:
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
				// A failure to start the activity for the link is printed and ignored.
				try {
					getContext().startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.go:
				leave();
				break;
			}
			// Every click ends in leave; on the go button it runs twice, but the leaving flag
			// makes the second call do nothing.
			leave();
		}
	};
	
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
			case 0:
				leave();
				break;
			case 1:
				showText();
				handler.sendEmptyMessageDelayed(0, 5000);
				break;
			}
		}
	};
	
}
