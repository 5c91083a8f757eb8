/*
 * Shows the result screen for a movie inside an album. It reads the launch extras and loads the
 * movie info for guess and albumId, then shows the number and name. When that info is incomplete,
 * it records the problem and leaves at once through next. next picks where the user goes
 * afterwards. onResume can schedule an automatic next in test mode.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzx.share.manager.ShareConstants;
import com.zalneno.crazy.base.CrazyHelper;
import com.zalneno.crazy.base.MySharedPreferences;
import com.zalneno.crazy.base.ShareMovieActivity;
import com.zalneno.crazy.http.InfoMovie;
import com.zalneno.crazy.widget.NumView;

public class PassAlbumSingle extends ShareMovieActivity {

	private int index;
	private int guess;
	
	private int albumId;
	private int albumNum;
	
	private String name;
	private boolean fromPass = false;
	private final static String TAG = "PassAlbumSingle.java";
	public NumView mNumView;
	public TextView mNameView;
	public RelativeLayout bottomLayout;
	public ImageView next;
	private InfoMovie info;
	private String infoString1,infoString2,infoString3;
	private static final String BaseDoubanUrl = "http://movie.douban.com/subject/";
	public Handler autoHandler;
	/**
	 * Stays true for a normal screen. onCreate clears it when the info is bad, so onResume does
	 * not schedule an automatic next on a screen that is already leaving.
	 */
	public boolean skipBecauseError = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The share type is a static value, so it stays set for screens opened after this one.
		ShareConstants.Type_Movie = MySharedPreferences.Share_Movie;
		// Only a type extra of 1 counts as coming from the pass flow; a missing extra gives -1 and
		// so false.
		fromPass = getIntent().getIntExtra("type", -1) == 1;
		name = getIntent().getStringExtra("name");
		index = getIntent().getIntExtra("index", 1);
		guess = getIntent().getIntExtra("guess", 1);
		
		albumId = getIntent().getIntExtra("albumId",1);
		albumNum = getIntent().getIntExtra("albumNum",1);
		
		info = CrazyHelper.getAlbumInfoFromSdCard(guess,albumId);
		
		// Info counts as incomplete when name or range is null or range is not exactly 24
		// characters long. In that case no layout is set, so the view fields stay null and init
		// must not run.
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
			 setContentView(R.layout.success_album);
			 mNumView = (NumView) findViewById(R.id.numview);
			 mNameView = (TextView) findViewById(R.id.name);
			 bottomLayout=  (RelativeLayout)findViewById(R.id.bottom);
			 bottomLayout.setVisibility(View.INVISIBLE);
			 next = (ImageView) findViewById(R.id.next);
			 init();
		}
	}
	public void init(){
		// Shows the position one-based: an index extra of 4 displays 5. The size is 1.5 times
		// padding, so a padding of 20 gives 30.
		mNumView.setNum(index+1, (int)(padding*1.5));
		mNameView.setText(name);
	}
	
	public void next(View view) {
		playInputVoice();
		if(fromPass){
			
			// While the list for albumNum still has entries, the caller is told to open the next
			// one. Only an empty list reaches the albumOver check and the dialog.
			if(shared.aPassList.get(albumNum).size() > 0){
				Intent intent = new Intent();
				intent.putExtra("next", true);
				intent.putExtra("albumId", albumId);
				intent.putExtra("albumNum",albumNum);
				setResult(RESULT_CANCELED, intent);
				finish();
			}
			else if(shared.albumOver(albumNum)){
				over(true, true);
			}
			else{
				// The OK button has no listener, so it only dismisses the dialog. The screen
				// finishes only when the dialog is cancelled, for example with the back key.
				Dialog d = new AlertDialog.Builder(PassAlbumSingle.this).setTitle(R.string.finish_all_pass)
						.setPositiveButton(R.string.pass_prompt_ok, null).create();
				d.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						PassAlbumSingle.this.finish();
					}
				});
				d.show();
			}
		}
		else{
			// Outside the pass flow, the caller gets the next flag and the album ids whatever the
			// list state.
			Intent intent = new Intent();
			intent.putExtra("next", true);
			intent.putExtra("albumId", albumId);
			intent.putExtra("albumNum",albumNum);
			setResult(RESULT_CANCELED, intent);
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Both next and back use RESULT_CANCELED, so the caller can tell them apart only by the
		// next extra.
		Intent intent = new Intent();
		intent.putExtra("next", false);
		setResult(RESULT_CANCELED, intent);
		super.onBackPressed();
	}

	@Override
	public String getShareText() {
		return shared.albumOver(albumNum) ? getString(R.string.share_score_text,
				shared.hasSuccess) : getString(R.string.share_success_text);
	}

	@Override
	public Bitmap getScreenPic() {
		
		return getShareBitmap(guess);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		 
		if(skipBecauseError){
			// in test mode with auto play, advance to the next movie after a delay
			autoHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					// The flags are read when the message arrives, not when it is scheduled. Each
					// onResume makes a new handler and message.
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
		// Every finish gets the scale animations, including the ones reached from next and from
		// the dialog.
		overridePendingTransition(R.anim.activity_scale_in, R.anim.activity_scale_out);
	}
}
