/*
 * Shows the result after a movie is guessed: its name, the success count, lines for director and
 * actors, release and quote, and a global rank, with actions to save, open the web page, play or
 * share. Callers pass "name", "index" (successes so far), "guess" (the movie's index) and "type",
 * where 1 marks a run from the pass list. next and onBackPressed end the screen by returning an
 * Intent whose "next" extra tells the caller whether to continue. If the movie record fails
 * validation, onCreate skips straight to next without building the layout.
 */
package com.zalneno.crazy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzx.share.manager.ShareConstants;
import com.zalneno.crazy.base.CrazyHelper;
import com.zalneno.crazy.base.MySharedPreferences;
import com.zalneno.crazy.base.ShareMovieActivity;
import com.zalneno.crazy.http.InfoMovie;
import com.zalneno.crazy.widget.NumView;

import net.youmi.android.spot.SpotManager;

public class Success extends ShareMovieActivity {
	private static final String	TAG				= "Success.java";
	private static final String	BaseDoubanUrl	= "http://movie.douban.com/subject/";
	private String				name;
	private int					index;
	private int					guess;
	private String				infoString1;
	private String				infoString2;
	private String				infoString3;

	public NumView				mNumView;
	public TextView				mNameView;
	public ImageView			next;
	public View					saveView;
	public View					moreView;
	public TextView 			descriptionView;
	public View					infoView;
	public TextView				infoView1;
	public TextView				infoView2;
	public TextView				infoView3;
	public TextView				rankView;
	public Handler				autoHandler;
	public ImageView 			mAirwe;
	/**
	 * True when launched with type 1. It switches next between the pass-list flow and the normal
	 * flow.
	 */
	private boolean				fromPass		= false;
	public ImageView			mPlay_Movie;

	private InfoMovie			info;
	
	/**
	 * Cleared when onCreate skips a bad record, which stops onResume from scheduling the automatic
	 * advance.
	 */
	public boolean skipBecauseError = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareConstants.Type_Movie = MySharedPreferences.Share_Movie;
		fromPass = getIntent().getIntExtra("type", -1) == 1;
		name = getIntent().getStringExtra("name");
		index = getIntent().getIntExtra("index", 1);
		guess = getIntent().getIntExtra("guess", 1);
		if (shared.showYoumiAD) {
			try {
				// Spot ads show on every tenth success: index 9 gives 10 % 10 == 0. Ad errors are
				// ignored so that the screen still opens.
				if ((index + 1) % 10 == 0) {
					SpotManager.getInstance(this).setSpotTimeout(2000);
					SpotManager.getInstance(this).loadSpotAds();
					SpotManager.getInstance(Success.this).showSpotAds(Success.this);
				}
			} catch (Exception e1) {
			}
		}
		info = CrazyHelper.getInfoFromAssets(guess);
		// A record is usable only with a name and a range of exactly 24 characters. Otherwise the
		// problem is written out via writeProblem and next runs at once. Returning before
		// setContentView leaves every view field null.
		if (info == null||info.name == null||info.range == null||info.range.length() != 24) {
			CrazyHelper.writeProblem(guess, info);
			next(null);
			skipBecauseError =false;
			return; 
		}
		mUrl = info.url;
		Log.i(TAG, TAG + " mUrl >>>>> " + mUrl);
		infoString1 = info.getDirectorAndActorInfo();
		infoString2 = info.getPublishAndPassInfo();
		infoString3 = info.getClassicWord();
		// The three info strings are computed first, so init only has to show or hide each line.
		setContentView(R.layout.success);
		
		mNumView = (NumView) findViewById(R.id.numview);
		mNameView = (TextView) findViewById(R.id.name);
		saveView = findViewById(R.id.save);
		moreView = findViewById(R.id.more);
		descriptionView = (TextView) findViewById(R.id.description);
		infoView = findViewById(R.id.infos);
		infoView1 = (TextView) findViewById(R.id.info_1);
		infoView2 = (TextView) findViewById(R.id.info_2);
		infoView3 = (TextView) findViewById(R.id.info_3);
		rankView = (TextView) findViewById(R.id.rank);
		next = (ImageView) findViewById(R.id.next);
		mAirwe = (ImageView) findViewById(R.id.airwe);
		mPlay_Movie = (ImageView) findViewById(R.id.play_movie);
		init();
	}

	public void init() {
		// index is a zero-based count, so the first success shows 1.
		mNumView.setNum(index + 1, (int) (padding * 1.5));
		mNameView.setText(getString(R.string.show_movie_name, name));
		rankView.setText(getString(R.string.rank_num, shared.getGlobalRank()));
		if (infoString1 == null) {
			infoView1.setVisibility(View.GONE);
		} else {
			infoView1.setText(infoString1);
		}
		if (infoString2 == null) {
			infoView2.setVisibility(View.GONE);
		} else {
			infoView2.setText(infoString2);
		}
		if (infoString3 == null) {
			infoView3.setVisibility(View.GONE);
		} else {
			infoView3.setText(infoString3);
		}

		if (screenWidth <= 320) {
			moreView.setVisibility(View.GONE);
			findViewById(R.id.douban).setVisibility(View.GONE);
		}
	}

	private void shakeSave() {
		AnimationSet temp = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.shark_v);

		saveView.setAnimation(temp);
		saveView.startAnimation(temp);
	}

	/**
	 * Called from the layout with a view, or directly with null. Every exit uses RESULT_CANCELED,
	 * and SingleHome reads only the "next" extra. In the pass flow, next=true is sent only while
	 * shared.passList still has entries. When the list is empty, shared.over() decides between the
	 * over screen and a dialog that closes this screen when it is dismissed.
	 */
	public void next(View view) {
		playInputVoice();
		if (fromPass) {
			if (shared.passList.size() > 0) {
				Intent i = new Intent();
				i.putExtra("next", true);
				setResult(RESULT_CANCELED, i);
				finish();
			} else {
				if (shared.over()) {
					over(true, true);
				} else {
					Dialog d = new AlertDialog.Builder(this).setTitle(
							R.string.finish_all_pass).setPositiveButton(
							R.string.pass_prompt_ok, null).create();
					d.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface arg0) {
							finish();
						}
					});
					d.show();
				}

			}
		} else {
			// Outside the pass flow, a finished game goes to over(true, true) instead of returning
			// to the caller.
			if (shared.over()) {
				over(true, true);
			} else {
				Intent i = new Intent();
				i.putExtra("next", true);
				setResult(RESULT_CANCELED, i);
				finish();
			}
		}

	}

	public void goToDoBan(View view) {
		try {

			Intent i = new Intent(this, WebActivity.class);
			i.putExtra("_UrlString", getDoubanUrl());
			startActivity(i);
		} catch (Exception e) {

		}
	}

	/**
	 * shared.save returns false when guess was already saved, which selects the is_saved toast.
	 * The first-save hint dialog is shown when showSaveDialog says so.
	 */
	public void save(View view) {
		playInputVoice();
		if (shared.showSaveDialog()) {
			showFirstSaveDialog();
		}
		boolean b = shared.save(guess);
		toast(b ? R.string.save_success : R.string.is_saved);
	}

	@Override
	public void onBackPressed() {
		// next=false makes SingleHome finish without starting another puzzle.
		Intent i = new Intent();
		i.putExtra("next", false);
		setResult(RESULT_CANCELED, i);
		super.onBackPressed();

	}

	@Override
	public String getShareText() {
		// Once the game is over, the share text includes the success count.
		if (shared.over()) {
			return getString(R.string.share_score_text, shared.hasSuccess);
		}
		return getString(R.string.share_success_text);
	}

	@Override
	public Bitmap getScreenPic() {

		return getShareBitmap(guess);
	}

	public String getDoubanUrl() {
		return BaseDoubanUrl + info.webId;
	}

	@Override
    protected void onResume() {
		super.onResume();
		// mPlay_Movie is null when onCreate returned early, hence the guard before hiding it.
		if(mUrl != null){
			mPlay_Movie.setVisibility(View.VISIBLE);
		}else if(mPlay_Movie != null){
			mPlay_Movie.setVisibility(View.GONE);
		}
		// A new Handler and delayed message are created on each resume, so auto-advance fires
		// auto_next_time milliseconds after every return to this screen. It acts only if test and
		// auto are both on when the message arrives.
		if(skipBecauseError){
			autoHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (MySharedPreferences.test && MySharedPreferences.auto) {
						next(null);
					}
				}
			};
			autoHandler.sendEmptyMessageDelayed(0, MySharedPreferences.auto_next_time);
		}
		
    }
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_scale_in, R.anim.activity_scale_out);
	}
	
	/**
	 * The negative button opens MySaveAndPass. The positive button only closes the dialog.
	 */
	public void showFirstSaveDialog(){
		AlertDialog d = new AlertDialog.Builder(this)
		.setMessage(R.string.first_save)
		.setPositiveButton(R.string.know, null)
		.setNegativeButton(R.string.check_save, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(Success.this,MySaveAndPass.class);
				startActivity(i);
			}
		}).create();
		d.show();
	}
	
	public void checkSave(){
		boolean isSaved = false;
		// Scans the whole save list; any match turns the star on.
		for(int i = 0 ;i<shared.saveList.size();i++){
			if(shared.saveList.get(i) == guess){
				isSaved = true;
			}
		}
		
		ImageView i = ((ImageView)findViewById(R.id.save));
		i.setImageResource(isSaved? R.drawable.star_on:R.drawable.star_off);
	}
}
