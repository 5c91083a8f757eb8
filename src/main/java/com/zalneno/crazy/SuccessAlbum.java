/*
 * Shows a shorter success screen, with only the number and the name, using the success_album
 * layout and the Help_Movie share type. It reads the same "name", "index", "guess" and "type"
 * extras as Success, validates the asset record the same way, and reports back to its caller
 * through a "next" extra. In the pass flow, completion is judged by shared.over_a1() rather than
 * shared.over(). Outside the pass flow, it always asks for the next movie.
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
import android.widget.TextView;

import com.lzx.share.manager.ShareConstants;
import com.zalneno.crazy.base.CrazyHelper;
import com.zalneno.crazy.base.MySharedPreferences;
import com.zalneno.crazy.base.ShareMovieActivity;
import com.zalneno.crazy.http.InfoMovie;
import com.zalneno.crazy.widget.NumView;

import net.youmi.android.spot.SpotManager;

public class SuccessAlbum extends ShareMovieActivity {
	private static final String	TAG				= "SuccessAlbum.java";
	private static final String BaseDoubanUrl="http://movie.douban.com/subject/";
	private String				name;
	private int					index;
	private int					guess;
	private String				infoString1;
	private String				infoString2;
	private String				infoString3;

	public NumView				mNumView;
	public TextView				mNameView;
	public ImageView			next;
	public Handler				autoHandler;
	private boolean				fromPass		= false;

	private InfoMovie			info;
	public boolean skipBecauseError = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses Help_Movie as the global share type, whereas Success and SuccessAlbumSingle set
		// Share_Movie.
		ShareConstants.Type_Movie = MySharedPreferences.Help_Movie;
		fromPass = getIntent().getIntExtra("type", -1) == 1;
		name = getIntent().getStringExtra("name");
		index = getIntent().getIntExtra("index", 1);
		guess = getIntent().getIntExtra("guess", 1);
		if (shared.showYoumiAD) {
			try {
				// Spot ads appear on every tenth success, e.g. index 19 gives 20 % 10 == 0. Ad
				// errors are swallowed.
				if ((index + 1) % 10 == 0) {
					SpotManager.getInstance(this).setSpotTimeout(2000);
					SpotManager.getInstance(this).loadSpotAds();
					SpotManager.getInstance(SuccessAlbum.this).showSpotAds(SuccessAlbum.this);
				}
			} catch (Exception e1) {
			}
		}
		info = CrazyHelper.getInfoFromAssets(guess);
		// A record needs a name and a 24-character range. Otherwise it is reported, next is called
		// to move on, and the auto-advance in onResume is disabled. The early return leaves the
		// views unset.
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
		setContentView(R.layout.success_album);

		mNumView = (NumView) findViewById(R.id.numview);
		mNameView = (TextView) findViewById(R.id.name);
		next = (ImageView) findViewById(R.id.next);
		init();
	}

	public void init() {
		// Shows index + 1, so a zero-based count reads from 1.
		mNumView.setNum(index + 1, (int) (padding * 1.5));
		mNameView.setText(name);
	}

	public void next(View view) {
		playInputVoice();
		// In the pass flow, next=true goes back only while shared.passList has entries. Once the
		// list is empty, over_a1() picks between the over screen and a dialog.
		if (fromPass) {
			if (shared.passList.size() > 0) {
				Intent i = new Intent();
				i.putExtra("next", true);
				setResult(RESULT_CANCELED, i);
				finish();
			} else {
				if (shared.over_a1()) {
					over(true, true);
				} else {
					Dialog d = new AlertDialog.Builder(this).setTitle(
							R.string.finish_all_pass).setPositiveButton(
							R.string.pass_prompt_ok, null).create();
					// finish is tied to cancelling the dialog, by the back key or a touch outside.
					// The positive button dismisses without cancelling, so the screen stays open.
					d.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface arg0) {
							finish();
						}
					});
					d.show();
				}

			}
		} else {
			// Outside the pass flow there is no game-over check, so the caller is always told to
			// continue.
			Intent i = new Intent();
			i.putExtra("next", true);
			setResult(RESULT_CANCELED, i);
			finish();
		}

	}


	@Override
	public void onBackPressed() {
		// next=false tells the caller not to move on.
		Intent i = new Intent();
		i.putExtra("next", false);
		setResult(RESULT_CANCELED, i);
		super.onBackPressed();

	}

	@Override
	public String getShareText() {
		// The score text is chosen by shared.over(), not over_a1().
		if (shared.over()) {
			return getString(R.string.share_score_text, shared.hasSuccess);
		}
		return getString(R.string.share_success_text);
	}

	@Override
	public Bitmap getScreenPic() {

		return getShareBitmap(guess);
	}

	@Override
    protected void onResume() {
		super.onResume();
		// Auto-advance is scheduled on every resume unless onCreate skipped a bad record. It calls
		// next only if test and auto are both set when the message arrives.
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

}
