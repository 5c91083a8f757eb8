/*
 * Shows the result screen for a movie that is not tied to an album. Its info comes from the assets
 * by guess alone, and the screen shows the same details, rank, play button and web link as the
 * album screen. next routes on shared.passList and shared.over(). Every branch that returns to the
 * caller uses RESULT_FIRST_USER with a next flag. save stores the movie in shared and can first
 * show an explanation dialog. The static share type is Help_Movie while the screen lives and goes
 * back to Share_Movie in onDestroy.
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

public class PassSuccess extends ShareMovieActivity {

	private int index;
	private int guess;
	private String name;
	private boolean fromPass = false;
	private final static String TAG = "PassSuccess.java";
	public Handler autoHandler;
	public NumView mNumView;
	public TextView mNameView;
	public TextView descriptionView;
	public ImageView next;
	public ImageView mPlay_Movie;
	private InfoMovie info;
	public View moreView;
	public View infoView;
	public TextView infoView1;
	public TextView infoView2;
	public TextView infoView3;
	public TextView rankView;
	private String infoString1,infoString2,infoString3;
	private static final String BaseDoubanUrl = "http://movie.douban.com/subject/";
	public View saveView;
	public boolean skipBecauseError = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareConstants.Type_Movie = MySharedPreferences.Help_Movie;
		fromPass = getIntent().getIntExtra("type", -1) == 1;
		name = getIntent().getStringExtra("name");
		index = getIntent().getIntExtra("index", 1);
		guess = getIntent().getIntExtra("guess", 1);
		
		// Unlike the album screens, info is read by guess only, without an album id.
		info = CrazyHelper.getInfoFromAssets(guess);
		// Incomplete info (null name or range, or a range that is not 24 characters) skips
		// setContentView. The screen then leaves through next, and skipBecauseError goes false.
		if(info == null || info.name == null || info.range == null || info.range.length() != 24){
		    CrazyHelper.writeProblem(guess,info);
			 next(null);
			 skipBecauseError = false;
		}else{
			mUrl = info.url;
			Log.i(TAG,TAG+" mUrl >>>>> "+mUrl);
			
			infoString1 = info.getDirectorAndActorInfo();
			infoString2 = info.getPublishAndPassInfo();
			infoString3 = info.getClassicWord();
			setContentView(R.layout.pass);
			mNumView = (NumView) findViewById(R.id.pass_numview);
			mNameView = (TextView) findViewById(R.id.pass_name);
			findViewById(R.id.pass_title).setVisibility(View.INVISIBLE);
			saveView = findViewById(R.id.pass_save);
			moreView = findViewById(R.id.pass_more);
			descriptionView = (TextView) findViewById(R.id.pass_description);
			infoView  = findViewById(R.id.infos);
			infoView1 = (TextView)findViewById(R.id.pass_info_1);
			infoView2 = (TextView)findViewById(R.id.pass_info_2);
			infoView3 = (TextView)findViewById(R.id.pass_info_3);
			rankView = (TextView)findViewById(R.id.pass_rank);

			next = (ImageView) findViewById(R.id.pass_next);
			mPlay_Movie = (ImageView) findViewById(R.id.pass_play_movie);
			
			init();
		}
	}
	public void init(){
		// Shows the number one-based: index 0 displays 1.
		mNumView.setNum(index+1, (int)(padding*1.5));
		mNameView.setText(getString(R.string.show_movie_name, name));
		
		rankView.setText(getString(R.string.rank_num,shared.getGlobalRank()));
		
		if(infoString1 == null)
			infoView1.setVisibility(View.GONE);
		else
			infoView1.setText(infoString1);
		
		if(infoString2 == null)
			infoView2.setVisibility(View.GONE);
		else
			infoView2.setText(infoString2);
		
		if(infoString3 == null)
			infoView3.setVisibility(View.GONE);
		else
			infoView3.setText(infoString3);
		
		if(screenWidth <= 320){
			
			moreView.setVisibility(View.GONE);
			findViewById(R.id.pass_douban).setVisibility(View.GONE);
		}
	}
	
	/**
	 * saveView is only set once the layout exists, so this must run after onCreate's success path.
	 */
	private void shakeSave(){
		AnimationSet animSet = (AnimationSet) AnimationUtils.loadAnimation(this,R.anim.shark_v);
		saveView.setAnimation(animSet);
		saveView.startAnimation(animSet);
	}
	
	public void next(View view) {
		playInputVoice();
		if(fromPass){
			// While passList has entries, the caller is asked for the next one. When it is empty,
			// over() decides between the over screen and the finish dialog.
			if(shared.passList.size() > 0){
				Intent intent = new Intent();
				intent.putExtra("next", true);
				setResult(RESULT_FIRST_USER, intent);
				finish();
			}
			else if(shared.over()){
				over(true, true);
			}
			else{
				Dialog d = new AlertDialog.Builder(PassSuccess.this).setTitle(R.string.finish_all_pass)
						.setPositiveButton(R.string.pass_prompt_ok, null).create();
				d.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						PassSuccess.this.finish();
					}
				});
				d.show();
			}
		}
		else if(shared.over()){
			over(true, true);
		}
		else{
			Intent intent = new Intent();
			intent.putExtra("next", true);
			setResult(RESULT_FIRST_USER, intent);
			finish();
		}
	}
	
	public void goToDoBan(View view) {
		try {
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("_UrlString", getDoubanUrl());
			startActivity(intent);
		} catch (Exception e) {}
	}
	
	public void save(View view) {
		playInputVoice();
		// The explanation dialog does not block saving. The save and its toast run straight away,
		// while the dialog is still on screen.
		if(shared.showSaveDialog()){
			showFirstSaveDialog();
		}
		
		// The boolean from shared.save picks the toast: true gives save_success and false gives
		// is_saved.
		boolean success = shared.save(guess);
		toast(success ? R.string.save_success : R.string.is_saved);
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("next", false);
		setResult(RESULT_FIRST_USER, intent);
		super.onBackPressed();
	}

	@Override
	public String getShareText() {
			return getString(R.string.share_help_text);
	}

	@Override
	public Bitmap getScreenPic() {
		// The share picture is built from guess, the same key used to load the info.
		return getShareBitmap(guess);
	}
	
	public String getDoubanUrl() {
		return BaseDoubanUrl + info.webId;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(mUrl!=null)
			mPlay_Movie.setVisibility(View.VISIBLE);
		else if(mPlay_Movie!=null)
			mPlay_Movie.setVisibility(View.GONE);
		if(skipBecauseError){
			// in test mode with auto play, advance to the next movie after a delay
			autoHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if(MySharedPreferences.test&&MySharedPreferences.auto)
						next(null);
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
	
	public void showFirstSaveDialog(){
		
		// The know button only closes the dialog. The check_save button opens MySaveAndPass on top
		// of this screen, which stays open.
		AlertDialog dialog = new AlertDialog.Builder(this).setMessage(R.string.first_save)
				.setPositiveButton(R.string.know, null)
				.setNegativeButton(R.string.check_save, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(PassSuccess.this, MySaveAndPass.class);
						startActivity(intent);
					}
				}).create();
		dialog.show();
		
	}
	
	public void checkSave(){
		boolean isSave = false;
		
		// Every entry is compared with guess, and the loop goes on after a match. For example,
		// saveList [3, 7] with guess 7 sets isSave, which shows star_on.
		for(int i=0;i<shared.saveList.size();i++){
			if(shared.saveList.get(i).intValue() == guess){
				isSave = true;
			}
		}
		
		// The save view is looked up again rather than taken from saveView, and it must be an
		// ImageView for the cast to work.
		ImageView iv = (ImageView) findViewById(R.id.pass_save);
		iv.setImageResource(isSave ? R.drawable.star_on : R.drawable.star_off);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareConstants.Type_Movie = MySharedPreferences.Share_Movie;
	}
}
