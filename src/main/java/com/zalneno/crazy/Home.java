/*
 * Runs one round of the movie-guessing puzzle. onCreate binds the views, and init reads saved
 * progress from shared. getMovie then loads the entry at currentIndex, builds an InputManager for
 * the answer slots and an InputAdapter over the letter range, and scales the layout. Letter taps
 * go through mInputClickListener and answer taps through mAnswerListener, and both reach success
 * once isRight holds. Hints and passes go through lazily built dialogs, and the Success or
 * PassSuccess result in onActivityResult ends this screen. Hint state is saved through
 * shared.saveHelp and replayed on resume by hasTip.
 */
package com.zalneno.crazy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzx.share.manager.ShareConstants;
import com.zalneno.crazy.base.CrazyHelper;
import com.zalneno.crazy.base.MySharedPreferences;
import com.zalneno.crazy.base.TheActivity;
import com.zalneno.crazy.http.InfoMovie;
import com.zalneno.crazy.widget.AnswerView;
import com.zalneno.crazy.widget.InputAdapter;
import com.zalneno.crazy.widget.InputManager;
import com.zalneno.crazy.widget.InputView;
import com.zalneno.crazy.widget.NumView;

import java.util.ArrayList;
import java.util.Collections;

public class Home extends TheActivity {
	
	
	public ImageView mImgView;

	public AnswerView mAnswerView;

	public NumView mNumView;

	public GridView mGridView;

	public InputAdapter mAdapter;

	public InputManager mInputManager;

	/**
	 * Copied from shared.currentIndex in init. It selects both the asset entry and the image in
	 * getMovie, and is sent to the result screens as "guess".
	 */
	public int currentIndex;

	public String currentMovie;

	/**
	 * Letters shown in the grid; getMovie accepts an entry only when this is exactly 24 characters
	 * long.
	 */
	public String currentRange;

	public int margin;

	public View egg;

	public TextView coinsView;
	public ImageView coinsIcon;

	private static final String TAG = "Home.java";

	public Handler autoHandler;
	/**
	 * Stays false until autoHandler's delayed message arrives, so help, pass and tip do nothing
	 * for the first UnClickableTime milliseconds (2000 unless auto-test mode overrides it).
	 */
	public boolean clickable = false;
	public int UnClickableTime = 2000;
	
	/**
	 * Solved count taken from shared in init, shown by mNumView and passed to the result screens
	 * as "index".
	 */
	public int hasSuccess = 0;
	
	/**
	 * getMovie sets this to false for a broken entry, so onResume skips the delayed enable and the
	 * hint replay after success has already moved on.
	 */
	public boolean skipBecauseError = true;
	
	public ArrayList<Integer> tipList = new ArrayList<Integer>();
	
	int WAPS_coins = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.home);
		mImgView = (ImageView) this.findViewById(R.id.img);
		mGridView = (GridView) this.findViewById(R.id.grid);
		mAnswerView = (AnswerView) this.findViewById(R.id.answer);
		mNumView = (NumView) this.findViewById(R.id.numview);
		egg = this.findViewById(R.id.golden_egg);
		coinsView = (TextView) this.findViewById(R.id.coins);
		coinsIcon = (ImageView) this.findViewById(R.id.coinsIcon);

		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coins are re-read on every resume, so the count follows shared after returning from
		// another activity.
		coinsView.setText(shared.currentCoins + "");
		ShareConstants.Type_Movie = MySharedPreferences.Help_Movie;
		
		if(skipBecauseError)
		{
		
		if (MySharedPreferences.test && MySharedPreferences.auto) {
			UnClickableTime = MySharedPreferences.auto_input_time;
		}
		// Input is enabled after a delay; in auto-test mode the answer is filled in automatically
		autoHandler = new Handler() {

			// In auto-test mode, each empty slot i gets the i-th character of currentMovie with
			// position i, while filled slots are kept. For "ABC" with slot 1 already set, only
			// slots 0 and 2 are filled. Grid keys are not hidden on this path.
			public void handleMessage(Message msg) {
				clickable = true;
				if (MySharedPreferences.test && MySharedPreferences.auto) {
					String str = currentMovie;
					for (int i = 0; i < str.length(); i++) {
						if (mInputManager.movie_name[i] == null) {
							mInputManager.movie_name[i] = str.substring(i,
									i + 1);
							mInputManager.movie_position[i] = i;
						}
					}

					mAnswerView.change();
					if (mInputManager.isRight()) {
						success();
					}
					return;

				}
			}
		};
		autoHandler.sendEmptyMessageDelayed(0, UnClickableTime);
		
		
		// Any exception from replaying saved hints is only logged, so a bad saved list cannot stop
		// the screen from resuming.
		if (shared.getHasHelp()) {
			try{
				hasTip();
			}catch(Exception e){
				Log.e(TAG, "hasTip e :" + e);
			}
		}
		
		}
	}
	
	
	// Re-applies hints that were bought earlier for the current movie
	private void hasTip()
	{
		tipList = shared.getHelp();
		if(tipList != null && tipList.size()!=0)
		{
		
		// Entries found in tipList are dropped from movieList. The rest are replayed in descending
		// order, and each goes through hasHelp to redo one hint.
		mInputManager.movieList.removeAll(tipList);
		
		Collections.sort(mInputManager.movieList, Collections.reverseOrder());
		
		
		for(int i=0;i<mInputManager.movieList.size();i++)
		{
			String[] tips = mInputManager.hasHelp(mInputManager.movieList.get(i));
			
			mAnswerView.change();
			// Same grid update as helpListener: the key for tips[1] is hidden, and the key for
			// tips[0] is shown again only when it is non-null and differs from tips[1].
			int position = mAdapter.getPositionByString(tips[1]);
			mAdapter.setChildInvisibleByKey(position);
			
			
			if(tips[0]!=null && !tips[0].equals(tips[1]))
			{
				position = mAdapter.getPositionByString(tips[0]);
				mAdapter.setChildVisibleByKey(position);
			}
			
		}

		}
		
		// Runs even when nothing was replayed. Clearing both lists afterwards means a later call
		// starts only from what shared.getHelp returns.
		shared.saveHelp(mInputManager.tempList);
		mInputManager.movieList.clear();
		if(tipList != null)
			tipList.clear();
		
	}

	public void init() {
		hasSuccess = shared.hasSuccess;
		currentIndex = shared.currentIndex;
		shared.tempIndex = shared.currentIndex;
		coinsView.setText(shared.currentCoins + "");
		mNumView.setNum(hasSuccess, padding);

		// shared.toRoar decides whether the golden egg button is shown for this round.
		if (shared.toRoar()) {
			egg.setVisibility(View.VISIBLE);
		} else {
			egg.setVisibility(View.GONE);
		}

		getMovie();
	}

	public void getMovie() {

		InfoMovie info = CrazyHelper.getInfoFromAssets(currentIndex);
		
		
		// An entry needs a name and a 24-character range; a null info or any other range length
		// takes the broken-entry branch.
		if(info!=null && info.name!=null && info.range!=null && info.range.length()==24){
			
			currentMovie = info.name;
			currentRange = info.range;
			
			if (info.from != null) {
				((TextView) findViewById(R.id.from)).setText(info.getFrom());
			}
			mInputManager = new InputManager(currentMovie);
			
			mInputManager.setMovieName(currentMovie);
			
			
			// The answer view and grid are rebuilt from the new manager and range, so listeners
			// must not run before getMovie succeeds.
			mAnswerView.setAnswer(mInputManager, padding);
			mAnswerView.setOnClickListener(mAnswerListener);
	
			mAdapter = new InputAdapter(this, currentRange, mInputClickListener, padding);
			mGridView.setAdapter(mAdapter);
			
			Drawable movieImage = CrazyHelper
			.getMovieImg(currentIndex);
			
			mImgView.setImageDrawable(movieImage);
			
			adjustScreen(movieImage);
		}
		else{
		
			// Broken entry: report it and skip to the next movie
			CrazyHelper.writeProblem(currentIndex,info);
			// If the first entry is broken, mInputManager is still null here, which is why success
			// checks it before clearing hint lists.
			success();
			skipBecauseError = false;
			}

		
	}

	public void adjustScreen(Drawable d) {

		// Scale the bottom margins by how far the screen ratio is from 0.56
		double scale = Math.pow(
				0.56 / ((double) screenWidth / screenHeight), 8);
		// For 720x1280 the ratio is 0.5625 and scale is about 0.965, which trims the margins
		// slightly. For 720x1440 the ratio is 0.5 and scale is 1.12^8, about 2.48, which widens
		// them. Each product is truncated by the int cast.
		RelativeLayout.LayoutParams p;
		p = (RelativeLayout.LayoutParams) findViewById(R.id.middle)
				.getLayoutParams();
		p.bottomMargin = (int) (p.bottomMargin * scale);
		p = (RelativeLayout.LayoutParams) findViewById(R.id.grid)
				.getLayoutParams();
		p.bottomMargin = (int) (p.bottomMargin * scale);
		p = (RelativeLayout.LayoutParams) findViewById(R.id.home_answer_view)
				.getLayoutParams();
		p.bottomMargin = (int) (p.bottomMargin * scale);
		p = (RelativeLayout.LayoutParams) findViewById(R.id.img_view)
				.getLayoutParams();
		p.bottomMargin = (int) (p.bottomMargin * scale);
		// The coin icon is kept square at 1.2 times padding.
		coinsIcon.getLayoutParams().width = (int)(padding*1.2);
		coinsIcon.getLayoutParams().height = (int)(padding*1.2);
	}

	View.OnClickListener mAnswerListener = new View.OnClickListener() {

		public void onClick(View v) {
			playCancelVoice();
			// The tag is the answer slot's position. When remove returns null, nothing on screen
			// changes.
			int position = (Integer) v.getTag();
			InputManager.ClickView clickView = mInputManager.remove(position);
			if (clickView != null) {
				mAnswerView.change();
				mAdapter.setChildVisibleByKey(clickView.position);
			}

		}
	};

	View.OnClickListener mInputClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			playInputVoice();
			// The tag is the key's grid position, so a removed letter can later be made visible at
			// the same key. When add returns false, the key stays visible and no answer check is
			// made.
			String text = ((InputView) v).text;
			int position = (Integer) v.getTag();
			boolean add = mInputManager.add(text, position);
			mAnswerView.change();
			if(add)
			{

				((InputView)v).setVisibility(View.INVISIBLE);
				((InputView)v).setClickable(false);

			
			if(mInputManager.isRight())
			{
				success();
			}
			
			}
		}
	};

	public void success() {
		playCoinVoice();
		// Request code 0. Whatever the result, onActivityResult finishes this screen.
		Intent intent = new Intent(this, Success.class);
		intent.putExtra("name", currentMovie);
		intent.putExtra("index", hasSuccess);
		intent.putExtra("guess", currentIndex);
		startActivityForResult(intent,0);
		overridePendingTransition(R.anim.activity_scale_in,
				R.anim.activity_scale_out);
		shared.success();
		
		// Hint lists are cleared and tempList saved only when a manager exists.
		if (mInputManager != null) {
			mInputManager.helpList.clear();
			mInputManager.movieList.clear();
			shared.saveHelp(mInputManager.tempList);
		}
	}
	
	
	public void passSuccess() {
		playCoinVoice();
		// shared.passSuccess runs before the coin text is refreshed, so the label shows the
		// updated count. This method has no null check because passListener already relies on
		// mInputManager.
		shared.passSuccess();
		coinsView.setText(shared.currentCoins + ""); 
		Intent intent = new Intent(this, PassSuccess.class);
		intent.putExtra("name", currentMovie);
		intent.putExtra("index", hasSuccess);
		intent.putExtra("guess", currentIndex);
		startActivityForResult(intent,1);
		overridePendingTransition(R.anim.activity_scale_in,
				R.anim.activity_scale_out);
		
		mInputManager.helpList.clear();
		mInputManager.movieList.clear();
		
	}

	public AlertDialog helpDialog;

	public AlertDialog finishDialog;
	public AlertDialog passDialog;

	public AlertDialog poorDialog;

	public void help(View view) {
		if (clickable) {
			// The share type is switched to the help type before sharing; onDestroy sets it back
			// to Share_Movie.
			ShareConstants.Type_Movie = MySharedPreferences.Help_Movie;
			share(view);
		}

	}

	@Override
	public String getShareText() {
		return getString(R.string.share_help_text);
	}

	public void pass(View view) {
		if (clickable) {
			playInputVoice();
			// canPass only decides whether the dialog opens. shared.pass in passListener can still
			// fail and fall back to the poor dialog.
			if (shared.canPass()) {
				if (passDialog == null) {
					passDialog = new AlertDialog.Builder(this)
					.setMessage(R.string.pass_msg)
					.setPositiveButton(R.string.pass_ok, passListener)
					.setNegativeButton(R.string.pass_cancel, null)
					.create();
				}
				// isFinishing is checked because showing a dialog on a finishing activity is an
				// Android window error.
				if (!this.isFinishing()) {
					passDialog.show();
				}
			} else {
				showPoorDialog();
			}
		}
	}

	public DialogInterface.OnClickListener helpListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			playCoinVoice();
			// shared.help runs before the hint is applied, and the coin text is refreshed only
			// after the grid update.
			shared.help();
			String[] tips = mInputManager.help();
			mAnswerView.change();
			
			int position = mAdapter.getPositionByString(tips[1]);
			mAdapter.setChildInvisibleByKey(position);
			
			
			if(tips[0]!=null && !tips[0].equals(tips[1]))
			{
				position = mAdapter.getPositionByString(tips[0]);
				mAdapter.setChildVisibleByKey(position);
			}
			
			
			coinsView.setText(shared.currentCoins + "");

			if (mInputManager.isRight()) {
				success();
			}
		}

	};
	public DialogInterface.OnClickListener passListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			if (shared.pass()) {
				shared.saveHelp(mInputManager.tempList);
				// When shared.over reports true, over(true, true) runs instead of the pass screen.
				if (shared.over()) {
					over(true, true);
				} else {
					passSuccess();
				}
			} else {
				showPoorDialog();
			}

		}
	};

	public DialogInterface.OnClickListener poorListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			// The poor dialog's positive button sends the player to GetCoin to obtain coins.
			Intent intent = new Intent(Home.this, GetCoin.class);
			startActivity(intent);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes are handled alike. A result with "next" true opens a fresh Home that
		// loads the next index from shared, and a null result (for example, back pressed) only
		// finishes.
		if(data!=null&&data.getBooleanExtra("next", false)){
			Intent intent = new Intent(Home.this,Home.class);
			startActivity(intent);
		}
		finish();
	}
	
	public void goToCoins(View view) {
		playInputVoice();
		Intent intent = new Intent(Home.this, GetCoin.class);
		startActivity(intent);
	}

	public void showPoorDialog() {
		if (poorDialog == null) {
			poorDialog = new AlertDialog.Builder(this)
					.setMessage(R.string.poor_message)
					.setNegativeButton(R.string.poor_cancel, null)
					.setPositiveButton(R.string.poor_ok, poorListener).create();
		}
		if (!this.isFinishing()) {
			poorDialog.show();
		}

	}


	public void onGoldenEgg(View view) {
		Intent intent = new Intent(Home.this, Roaring.class);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_scale_in,
				R.anim.activity_scale_out);
		// The egg is hidden after Roaring opens, so it cannot be tapped twice on this screen.
		view.setVisibility(View.GONE);
	}

	public AlertDialog hasHelpDialog;
	public AlertDialog firstPassDialog;

	public void tip(View view) {
		if (clickable) {
			playInputVoice();
			// Mirrors pass: the dialog is built once and reused, and without enough for a hint the
			// poor dialog shows instead.
			if(shared.canHelp()){
				if(helpDialog == null){
					helpDialog = new AlertDialog.Builder(this)
					.setMessage(R.string.help_msg).setPositiveButton(R.string.help_ok, helpListener)
					.setNegativeButton(R.string.help_cancel, null).create();
				}
				if(!this.isFinishing()){
					helpDialog.show();
				}
			} else{
				showPoorDialog();
			}
		}
	}
	@Override
	protected void onDestroy() {
		Log.i(TAG, TAG + " >>>>> onDestroy()");
		if (mInputManager != null) {
			// helpList is saved here, while success and pass save tempList. setHasHelp(true) makes
			// the next onResume replay the saved hints through hasTip.
			shared.saveHelp(mInputManager.helpList);
		}
		shared.setHasHelp(true);
		ShareConstants.Type_Movie = MySharedPreferences.Share_Movie;
		super.onDestroy();
	}
}
