/*
 * Shows a detailed result screen for a movie in an album: up to three info lines, a global rank, a
 * play button and a link to the movie's web page. Info is loaded for guess and albumId. Incomplete
 * info is recorded, and the screen leaves through next without setting a layout. In the pass flow,
 * next and back answer with RESULT_FIRST_USER; outside it, next answers with RESULT_CANCELED and
 * the album ids. Sharing opens a ShareDialog, and the chosen target launches ShareActivity. The
 * static share type is Help_Movie while the screen lives and goes back to Share_Movie in
 * onDestroy.
 */
package com.zalneno.crazy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzx.share.activity.ShareActivity;
import com.lzx.share.activity.ShareDialog;
import com.lzx.share.manager.ShareConstants;
import com.zalneno.crazy.base.CrazyHelper;
import com.zalneno.crazy.base.MySharedPreferences;
import com.zalneno.crazy.base.ShareMovieActivity;
import com.zalneno.crazy.http.InfoMovie;
import com.zalneno.crazy.widget.NumView;

public class PassSingle extends ShareMovieActivity {

	private int index;
	private int guess;
	
	private int albumId;
	private int albumNum;
	
	private String name;
	private boolean fromPass = false;
	private final static String TAG = "PassSingle.java";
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
	public Handler autoHandler;
	public boolean skipBecauseError = true;
	public View saveView;
	
	private static final String BaseDoubanUrl = "http://movie.douban.com/subject/";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onDestroy puts Share_Movie back.
		ShareConstants.Type_Movie = MySharedPreferences.Help_Movie;
		fromPass = getIntent().getIntExtra("type", -1) == 1;
		name = getIntent().getStringExtra("name");
		index = getIntent().getIntExtra("index", 1);
		guess = getIntent().getIntExtra("guess", 1);
		
		albumId = getIntent().getIntExtra("albumId",1);
		albumNum = getIntent().getIntExtra("albumNum",1);
		
		info = CrazyHelper.getAlbumInfoFromSdCard(guess,albumId);
		// The same completeness rule applies: name and range must be non-null and range must be 24
		// characters. Otherwise the view fields stay null.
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
			 setContentView(R.layout.pass_single);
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
		mNumView.setNum(index+1, (int)(padding*1.5));
		mNameView.setText(getString(R.string.show_movie_name, name));
		
		// The rank text is read from shared each time init runs. It is not part of the movie info.
		rankView.setText(getString(R.string.rank_num,shared.getGlobalRank()));
		
		// Each info line is hidden with GONE when its string is null, so the lines that remain
		// close up without gaps.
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
		
		// Screens 320 pixels wide or narrower lose the more area and the web link.
		if(screenWidth <= 320){
			
			moreView.setVisibility(View.GONE);
			findViewById(R.id.pass_douban).setVisibility(View.GONE);
		}
	}
	
	public void next(View view) {
		playInputVoice();
		if(fromPass){
			if(shared.aPassList.get(albumNum).size() > 0){
				Intent intent = new Intent();
				intent.putExtra("next", true);
				// In the pass flow the result carries no album ids and uses RESULT_FIRST_USER. The
				// other branch uses RESULT_CANCELED with ids, so the result code tells the caller
				// which flow ran.
				setResult(RESULT_FIRST_USER, intent);
				finish();
			}
			else if(shared.albumOver(albumNum)){
				over(true, true);
			}
			else{
				Dialog d = new AlertDialog.Builder(PassSingle.this).setTitle(R.string.finish_all_pass)
						.setPositiveButton(R.string.pass_prompt_ok, null).create();
				// A dismiss listener fires for the OK button as well as for cancelling, so any way
				// of closing the dialog finishes the screen.
				d.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						PassSingle.this.finish();
					}
				});
				d.show();
			}
		}
		else{
			Intent intent = new Intent();
			intent.putExtra("next", true);
			intent.putExtra("albumId", albumId);
			intent.putExtra("albumNum",albumNum);
			setResult(RESULT_CANCELED, intent);
			finish();
		}
	}
	
	/**
	 * Any exception while building or starting the WebActivity intent is caught and ignored, so a
	 * failed tap does nothing visible.
	 */
	public void goToDoBan(View view) {
		try {
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("_UrlString", getDoubanUrl());
			startActivity(intent);
		} catch (Exception e) {}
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
		return shared.albumOver(albumNum) ? getString(R.string.share_score_text,
				shared.hasSuccess) : getString(R.string.share_help_text);
	}

	public String getDoubanUrl() {
		// The address is the base constant followed by info.webId. The link that calls this exists
		// only when a layout was set, which means info passed the check.
		return BaseDoubanUrl + info.webId;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The play button shows only when a URL is known. The null check covers the bad-info path,
		// where no layout was set and mPlay_Movie is still null.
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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareConstants.Type_Movie = MySharedPreferences.Share_Movie;
	}

	@Override
	public void share(View view) {
		
		// A null view means share was called from code, which sets showScore true. A tap passes
		// its view and sets it false.
		if(view == null){
			showScore = true;
		}else{
			showScore = false;
		}
		
		playInputVoice();
		// The share dialog opens 100 ms later through a new Handler on the current thread's
		// looper, after the input sound has started.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				intentShare(getShareText(),true);
			}
		}, 100);
		
	}
	
	@Override
	public void intentShare(final String text,boolean flag) {
		
		// The share target chosen in the dialog arrives as msg.what. It is kept in type and also
		// forwarded as ShareType.
		ShareDialog dialog = new ShareDialog(PassSingle.this, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				Log.i(TAG,"getSharePic msg.what >>>>> "+msg.what);
				
				type = msg.what;
				Intent intent = new Intent(PassSingle.this, ShareActivity.class);
				intent.putExtra("Text", text);
				
				// This extra takes MySharedPreferences.mId, not this screen's albumId field.
				intent.putExtra("albumId", MySharedPreferences.mId);
				
				intent.putExtra("ShareType", msg.what);
				
				// The image path is looked up from guess and albumId, the same key used to load
				// the info.
				String imagePath = CrazyHelper.getAlbumMovieImgPath(guess,albumId);
				intent.putExtra("ImagePath", imagePath);
				
				intent.putExtra("_UrlString", "http://webapp.filmshare.example/filmer/weixin/index.php?id=");
				intent.putExtra("CurrentIndex", guess);
				startActivity(intent);
			}
		});
		dialog.show();
	}
}
