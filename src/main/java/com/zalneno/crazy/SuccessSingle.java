/*
 * Shows the result screen after one item is solved. It reads the intent extras and loads that
 * album's info from storage, then either fills in the views or, when the info is incomplete,
 * records the problem and leaves at once through next. The next method decides how the screen
 * returns to its caller: it finishes with an extra flag, finishes after a dialog, or shows the end
 * of the album. Sharing runs in two steps: share posts a short delay, then intentShare opens a
 * ShareDialog whose handler starts ShareActivity with the type the user picked. onResume shows or
 * hides the play button and, in test mode, schedules an automatic advance.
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

import net.youmi.android.spot.SpotManager;

public class SuccessSingle extends ShareMovieActivity{
	
	private static final String TAG = "SuccessSingle.java";
	
	public Handler autoHandler;
	
	public NumView mNumView;
	
	public TextView mNameView;
	
	public View moreView;
	
	public TextView descriptionView;
	
	public View infoView;
	
	public TextView infoView1;
	
	public TextView infoView2;
	
	public TextView infoView3;
	
	public TextView rankView;
	
	public ImageView next;
	
	public ImageView mAirwe;
	
	public ImageView mPlay_Movie;
	
	private String name;
	
	private int index;
	
	private int guess;
	
	private int albumId;
	
	/**
	 * Set from the intent only when the "type" extra equals 1; it picks which branch next takes.
	 */
	private boolean fromPass = false;
	
	private int albumNum;
	
	private InfoMovie info;
	
	private String infoString1;
	
	private String infoString2;
	
	private String infoString3;
	
	private static final String BaseDoubanUrl = "http://movie.douban.com/subject/";
	
	/**
	 * Cleared only on the invalid-info path, and onResume then skips scheduling the auto-advance.
	 */
	public boolean skipBecauseError = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Sets the share library's movie type before any sharing can happen from this screen.
		ShareConstants.Type_Movie = MySharedPreferences.Share_Movie;
		
		fromPass = getIntent().getIntExtra("type", -1) == 1;
		
		name = getIntent().getStringExtra("name");
		
		// Defaults to 1 when the extra is absent; the screen displays index+1.
		index = getIntent().getIntExtra("index", 1);
		
		guess = getIntent().getIntExtra("guess", 1);
		
		albumId = getIntent().getIntExtra("albumId", 1);
		
		albumNum = getIntent().getIntExtra("albumNum", 1);
		
		if(shared.showYoumiAD)
		{
			try
			{
				// A spot ad appears only when (index+1) is a multiple of 10, e.g. index 9 or 19;
				// any exception from the ad SDK is swallowed so the screen still builds.
				if((index+1)%10 == 0)
				{
					SpotManager.getInstance(this).setSpotTimeout(2000);
					SpotManager.getInstance(this).loadSpotAds();
					SpotManager.getInstance(this).showSpotAds(this);
				}
			}catch(Exception e){}
		}
		
		info = CrazyHelper.getAlbumInfoFromSdCard(guess, albumId);
		
		// The info is accepted only if it is non-null, has a name, and has a range exactly 24
		// characters long; otherwise the else branch runs.
		if(info != null 
				&& info.name != null 
				&& info.range != null 
				&& info.range.length() == 24)
		{
			// A non-null mUrl makes the play button visible in onResume.
			mUrl = info.url;
			
			Log.i(TAG, "SuccessSingle.java mUrl >>>>> " + mUrl);
			
			infoString1 = info.getDirectorAndActorInfo();
			
			infoString2 = info.getPublishAndPassInfo();
			
			infoString3 = info.getClassicWord();
			
			setContentView(R.layout.success_single);
			
			mNumView = (NumView) findViewById(R.id.numview);

			mNameView = (TextView) findViewById(R.id.name);
			
			moreView = findViewById(R.id.more);
			
			descriptionView = (TextView) findViewById(R.id.description);
			
			infoView = findViewById(R.id.infos);
			
			infoView1 = (TextView) findViewById(R.id.info_1);
			
			infoView2 = (TextView) findViewById(R.id.info_2);
			
			infoView3 = (TextView) findViewById(R.id.info_3);
			
			rankView = (TextView) findViewById(R.id.rank);
			
			// Hidden here even though init still fills in its text.
			rankView.setVisibility(View.INVISIBLE);
			
			next = (ImageView)findViewById(R.id.next);
			
			mAirwe = (ImageView)	findViewById(R.id.airwe);
			
			mPlay_Movie = (ImageView) findViewById(R.id.play_movie);
			
			// init relies on every view lookup above having already run.
			init();
		}
		else
		{
			// On invalid data, setContentView is never called; the problem is recorded and
			// next(null) leaves the screen immediately.
			CrazyHelper.writeProblem(guess,info);
			
			next(null);
			skipBecauseError = false;
		}
	}

	public void init(){
		
		// The number is shown 1-based, sized from the inherited padding times 1.5.
		mNumView.setNum(index+1,(int)(padding*1.5));
		
		mNameView.setText(getString(R.string.show_movie_name, name));
		
		rankView.setText(getString(R.string.rank_num, shared.getGlobalRank()));
		
		// Each info line is hidden when its string is null rather than shown empty.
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
		
		// On screens 320 pixels wide or narrower, both the more view and the douban view are
		// removed.
		if(screenWidth <= 320){
			moreView.setVisibility(View.GONE);
			findViewById(R.id.douban).setVisibility(View.GONE);
		}
	}
	
	public void next(View v){
		
		playInputVoice();
		
		if(fromPass){
			// If the album's pass list still has entries, the screen returns with next=true so the
			// caller can open another item. Otherwise it either shows the album-over screen or
			// shows a dialog that finishes this screen once dismissed.
			if(shared.aPassList.get(albumNum).size()>0){
				Intent i  = new Intent();
				i.putExtra("next", true);
				// The result code is RESULT_CANCELED even when advancing; callers tell the cases
				// apart by the "next" extra.
				setResult(RESULT_CANCELED, i);
				finish();
			}else{
				if(shared.albumOver(albumNum))
				{
					over(true,true);
				}
				else{
					Dialog d = new AlertDialog.Builder(this)
					.setTitle(R.string.finish_all_pass)
					.setPositiveButton(R.string.pass_prompt_ok, null)
					.create();
					
					d.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							finish();
						}
					});
					
					d.show();
				}
				
				
			}
		}else{
			// Outside pass mode, the album id and number travel back with the result so the caller
			// can continue in the same album.
			Intent i  = new Intent();
			i.putExtra("next", true);
			i.putExtra("albumId", albumId);
			i.putExtra("albumNum",albumNum);
			setResult(RESULT_CANCELED, i);
			finish();
		}
	}
	
	public void goToDoBan(View v)
	{
		// Any exception from starting WebActivity is swallowed.
		try
		{
			Intent intent = new Intent(this,WebActivity.class);
			
			intent.putExtra("_UrlString",getDoubanUrl());
			
			startActivity(intent);
		}catch(Exception e){}
	}


	@Override
	public void onBackPressed() {
		// Pressing back reports next=false so the caller does not advance.
		Intent i  = new Intent();
		i.putExtra("next", false);
		setResult(RESULT_CANCELED, i);
		super.onBackPressed();
	}

	@Override
	public String getShareText() {
		String info;
		// When the album is over, the share text carries the shared.hasSuccess count; otherwise it
		// is the plain success text.
		boolean over = shared.albumOver(albumNum);
		
		if(over){
			info = getString(R.string.share_score_text,shared.hasSuccess);
		}else{
			info = getString(R.string.share_success_text);
		}
		
		return info;
	}
	
	public String getDoubanUrl(){
		// Reads info.webId, so it is meaningful only after onCreate accepted the info.
		return BaseDoubanUrl + info.webId;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// mPlay_Movie stays null on the invalid-info path, which is why the else branch checks it.
		if(mUrl != null)
		{
			mPlay_Movie.setVisibility(View.VISIBLE);
		}
		else if(mPlay_Movie != null)
		{
			mPlay_Movie.setVisibility(View.GONE);
		}
		
		if(skipBecauseError)
		{
			// in test mode with auto play, move on to the next one after a delay
			autoHandler = new Handler()
			{
				public void handleMessage(Message msg) 
				{
					if(MySharedPreferences.test 
							&& MySharedPreferences.auto)
					{
						next(null);
					}
				};
			};
			
			autoHandler.sendEmptyMessageDelayed(0, MySharedPreferences.auto_next_time);
		}
	}
	
	@Override
	public void finish()
	{
		super.finish();
		// Every finish, including the one reached through back, plays the scale transition.
		overridePendingTransition(R.anim.activity_scale_in, R.anim.activity_scale_out);
	}
	
	@Override
	public void share(View v) 
	{
		// A null view means the call came from code, which sets showScore; a button click clears
		// it.
		if(v == null)
		{
			showScore = true;
		}else{
			showScore = false;
		}
		
		playInputVoice();
		
		// The dialog opens 100 ms after the input sound starts.
		new Handler().postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				intentShare(getShareText(),true);
			}
		}, 100);
	}
	
	
	@Override
	public void intentShare(final String text, boolean isOK)
	{
		// The dialog reports the chosen share type as msg.what. It is stored in type and passed to
		// ShareActivity along with the text and the image path for guess and albumId.
		ShareDialog dialog = new ShareDialog(this, new Handler()
		{
			public void handleMessage(Message msg) 
			{
				Log.i(TAG, "getSharePic msg.what >>>>> " + msg.what);
				
				type = msg.what;
				
				Intent all = new Intent(SuccessSingle.this,ShareActivity.class);
				
				all.putExtra("Text", text);
				
				// The albumId extra here comes from MySharedPreferences.mId, not from this
				// screen's albumId.
				all.putExtra("albumId", MySharedPreferences.mId);
				
				all.putExtra("ShareType", msg.what);
				
				String path = CrazyHelper.getAlbumMovieImgPath(guess, albumId);
				
				all.putExtra("ImagePath", path);
				
				all.putExtra("_UrlString", "http://webapp.app.example/filmer/weixin/index.php?id=");
				
				all.putExtra("CurrentIndex", guess);
				
				startActivity(all);
			};
		});
		
		dialog.show();
	}
	
}
