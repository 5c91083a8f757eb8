/*
 * Plays one movie of the built-in album: the saved index picks an info entry and a still from
 * assets, an InputManager holds the answer, AnswerView shows its slots and an InputAdapter grid
 * offers the character keys, with clicks moving characters between them. Hints (tip, helpListener)
 * and skips (pass, passListener) spend coins through shared. Solving, skipping or a broken entry
 * open a result screen for result, whose return finishes this instance and may start a fresh one.
 * Hint steps are saved in onDestroy and replayed in onResume, and the static
 * ShareConstants.Type_Movie is set to help here and back to share on destroy.
 */
package com.zalneno.crazy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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

/**
 * 游戏自带专辑（_a1）的游戏界面
 */
public class HomeAlbum extends TheActivity {
	private static final String TAG = "HomeAlbum.java";
	public TextView questionView;
	/**
	 * Asset index of the movie on screen, read from shared.currentIndex_a1 and passed to result
	 * screens as "guess".
	 */
	public int currentIndex;
	public String currentMovie;
	public String currentRange;
	public ImageView mImgView;
	public GridView mGridView;
	public AnswerView mAnswerView;
	public NumView mNumView;
	public InputAdapter mAdapter;
	public InputManager mInputManager;
	public boolean clickable = true;
	/**
	 * Count of solved movies, read from shared.hasSuccess_a1. The counter shows it plus one, and
	 * result screens receive it as "index".
	 */
	public int hasSuccess = 0;
	public View egg;
	public boolean skipBecauseError = true;
	public ArrayList<Integer> tipList = new ArrayList<Integer>();
	/**
	 * Set by init when the album is finished. onDestroy then skips saving hint progress.
	 */
	private boolean isOver = false;
	public AlertDialog helpDialog;
	public AlertDialog passDialog;
	public TextView coinsView;
	public ImageView coinsIcon;
	public AlertDialog poorDialog;
	public RelativeLayout overLayout;
	public TextView albumDesc;
	private AlertDialog albumResetDialog;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.home_album);
		questionView = (TextView) findViewById(R.id.question);
		mImgView = (ImageView) findViewById(R.id.img);
		mGridView = (GridView) findViewById(R.id.grid);
		mAnswerView = (AnswerView) findViewById(R.id.answer);
		mNumView = (NumView) findViewById(R.id.numview);
		egg = findViewById(R.id.golden_egg);
		overLayout = (RelativeLayout) findViewById(R.id.album_over);
		albumDesc = (TextView) findViewById(R.id.album_desc);
		coinsView = (TextView) findViewById(R.id.coins);
		coinsIcon = (ImageView) findViewById(R.id.coinsIcon);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		coinsView.setText(shared.currentCoins + "");
		ShareConstants.Type_Movie = MySharedPreferences.Help_Movie;
		if (shared.getHasHelp_a1()) {
			try {
				hasTip();
			} catch (Exception e) {
				Log.e(TAG, "hasTip e :" + e);
			}
		}
	}

	// 恢复之前买过的提示
	private void hasTip() {
		// Stored hint entries are removed from movieList, and the rest are replayed from highest
		// to lowest. Each step returns a pair: [1] is the key to hide, and [0], when not null and
		// different, is a key to show again.
		tipList = shared.getHelp_a1();
		if (tipList != null && tipList.size() != 0) {
			mInputManager.movieList.removeAll(tipList);
			Collections.sort(mInputManager.movieList,
					Collections.reverseOrder());
			for (int i = 0; i < mInputManager.movieList.size(); i++) {
				String[] split = mInputManager.hasHelp(mInputManager.movieList.get(i));
				mAnswerView.change();
				int disappearPosition = mAdapter.getPositionByString(split[1]);
				mAdapter.setChildInvisibleByKey(disappearPosition);
				if (split[0] != null && !split[0].equals(split[1])) {
					int appearPosition = mAdapter
							.getPositionByString(split[0]);
					mAdapter.setChildVisibleByKey(appearPosition);
				}
			}
		}
		// After the replay, tempList is stored as the hint record and both working lists are
		// emptied.
		shared.saveHelp_a1(mInputManager.tempList);
		mInputManager.movieList.clear();
		if (tipList != null)
			tipList.clear();
	}

	public void init() {
		hasSuccess = shared.hasSuccess_a1;
		currentIndex = shared.currentIndex_a1;
		Log.v(TAG, "TAG >>>>> hasSuccess >>>>> " + hasSuccess
				+ " >>>>> currentIndex >>>>> " + currentIndex);
		shared.tempIndex = currentIndex;
		getMovie();
		// A finished album still loads the board but covers it with the over layout, and the
		// counter shows the album total. Otherwise the counter shows the 1-based number, so
		// hasSuccess 4 shows 5.
		if (shared.over_a1()) {
			albumDesc.setText(shared.getAlbumTips(this));
			mNumView.setNum(shared.allMovieInThisVersion_a1, padding);
			overLayout.setVisibility(View.VISIBLE);
			isOver = true;
		} else {
			mNumView.setNum(hasSuccess + 1, padding);
			overLayout.setVisibility(View.GONE);
		}
		coinsView.setText(shared.currentCoins + "");
	}

	public void getMovie() {
		// An entry needs a name and a range of exactly 24 characters. A missing asset (null) or
		// any other shape is logged to problem.txt and skipped through success(), which opens the
		// result screen and calls shared.success_a1.
		InfoMovie info = CrazyHelper.getInfoFromAssets(currentIndex);
		if (info == null || info.name == null || info.range == null
				|| info.range.length() != 24) {
			// 电影信息不完整时记录问题并跳到下一个
			CrazyHelper.writeProblem(currentIndex, info);
			success();
			skipBecauseError = false;
		} else {
			Log.d(TAG, "HomeAlbum.java >>>>>>> info.name >>>>>> " + info.name);
			currentMovie = info.name;
			currentRange = info.range;
			// A new InputManager per movie holds the answer state. The answer view reads from it,
			// so it must exist before setAnswer.
			mInputManager = new InputManager(currentMovie);
			mInputManager.setMovieName(currentMovie);
			mAnswerView.setAnswer(mInputManager, padding);
			mAnswerView.setOnClickListener(mAnswerListener);
			mAdapter = new InputAdapter(this, currentRange,
					mInputClickListener, this.padding);
			mGridView.setAdapter(mAdapter);
			Drawable movieImg = CrazyHelper.getMovieImg(currentIndex);
			mImgView.setImageDrawable(movieImg);
			try {
				// A missing or empty question hides the view, and the three leading spaces indent
				// the text that is shown.
				if (info.question == null || info.question.length() == 0) {
					questionView.setVisibility(View.INVISIBLE);
				} else {
					questionView.setVisibility(View.VISIBLE);
					questionView.setText("   " + info.question);
				}
			} catch (Exception e) {
				questionView.setVisibility(View.INVISIBLE);
			}
			adjustScreen(movieImg);
		}
	}

	public void adjustScreen(Drawable image) {
		// scale the bottom margins by how far the screen ratio is from 0.56
		double scale = Math.pow(0.56 / ((double) screenWidth / screenHeight), 8);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(R.id.middle).getLayoutParams();
		// Margins are multiplied in place, so repeated calls compound the scaling.
		lp.bottomMargin = (int) (lp.bottomMargin * scale);
		lp = (RelativeLayout.LayoutParams) findViewById(R.id.grid).getLayoutParams();
		lp.bottomMargin = (int) (lp.bottomMargin * scale);
		lp = (RelativeLayout.LayoutParams) findViewById(R.id.home_answer_view).getLayoutParams();
		lp.bottomMargin = (int) (lp.bottomMargin * scale);
		lp = (RelativeLayout.LayoutParams) findViewById(R.id.img_view).getLayoutParams();
		lp.bottomMargin = (int) (lp.bottomMargin * scale);
		// The coin icon is sized to 1.2 times padding, so padding 40 gives 48 px.
		coinsIcon.getLayoutParams().width = (int) (padding*1.2);
		coinsIcon.getLayoutParams().height = (int) (padding*1.2);
	}

	public void success() {
		// The result screen is started for result, so its return lets onActivityResult close this
		// screen. Progress is recorded after the launch. Clearing the hint lists is skipped when
		// no InputManager was ever built.
		playCoinVoice();
		Intent intent = new Intent(this, SuccessAlbum.class);
		intent.putExtra("name", currentMovie);
		intent.putExtra("index", hasSuccess);
		intent.putExtra("guess", currentIndex);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.activity_scale_in,
				R.anim.activity_scale_out);
		shared.success_a1();
		if (mInputManager != null) {
			mInputManager.helpList.clear();// delete the helpList.
			mInputManager.movieList.clear();
			shared.saveHelp_a1(mInputManager.tempList);
		}
	}

	public void passSuccess() {
		// Coins were already taken by shared.pass_a1 in passListener. Here the skip is recorded,
		// the coin label refreshed and PassAlbum opened with the same extras as success().
		playCoinVoice();
		shared.passSuccess_a1();
		coinsView.setText(shared.currentCoins + "");
		Intent intent = new Intent(this, PassAlbum.class);
		intent.putExtra("name", currentMovie);
		intent.putExtra("index", hasSuccess);
		intent.putExtra("guess", currentIndex);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.activity_scale_in,
				R.anim.activity_scale_out);
		mInputManager.helpList.clear();// delete the helpList.
		mInputManager.movieList.clear();
		shared.saveHelp_a1(mInputManager.tempList);
	}

	public void help(View view) {
		if (clickable) {
			// Switches the static share type to a help request before the inherited share(view)
			// builds the message.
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
			// canPass is checked before the dialog and pass_a1 again on confirm, so a balance that
			// drops in between still ends at the poor dialog.
			if (shared.canPass()) {
				// The dialog is built once and reused, and the isFinishing check avoids showing it
				// on a closing window.
				if (passDialog == null) {
					passDialog = new AlertDialog.Builder(this)
							.setMessage(R.string.pass_msg)
							.setPositiveButton(R.string.pass_ok, passListener)
							.setNegativeButton(R.string.pass_cancel, null)
							.create();
				}
				if (!isFinishing()) {
					passDialog.show();
				}
			} else {
				showPoorDialog();
			}
		}
	}

	public DialogInterface.OnClickListener helpListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			playCoinVoice();
			// Charges for the hint, then InputManager reveals one character, hiding key [1] and
			// restoring [0] when it is set and different. A hint can complete the answer, so
			// isRight is checked afterwards.
			shared.help();
			String[] split = mInputManager.help();
			mAnswerView.change();
			int disappearPosition = mAdapter.getPositionByString(split[1]);
			mAdapter.setChildInvisibleByKey(disappearPosition);
			if (split[0] != null && !split[0].equals(split[1])) {
				int appearPosition = mAdapter.getPositionByString(split[0]);
				mAdapter.setChildVisibleByKey(appearPosition);
			}
			coinsView.setText(shared.currentCoins + "");
			if (mInputManager.isRight()) {
				success();
			}
		}
	};

	public DialogInterface.OnClickListener passListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// pass_a1 returns false when the skip can't be paid, which leads to the poor dialog.
			if (shared.pass_a1()) {
				shared.saveHelp_a1(mInputManager.tempList);
				passSuccess();
			} else {
				showPoorDialog();
			}
		}
	};

	public DialogInterface.OnClickListener poorListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(HomeAlbum.this, GetCoin.class);
			startActivity(intent);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from the result screen finishes this one, even with no data (a back press).
		// Only next=true first starts a fresh HomeAlbum with AlbumId -1, which reloads its
		// progress from shared.
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && data.getBooleanExtra("next", false)) {
			Intent intent = new Intent(this, HomeAlbum.class);
			intent.putExtra("AlbumId", -1);
			startActivity(intent);
		}
		finish();
	}

	View.OnClickListener mAnswerListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			playCancelVoice();
			// The tag holds the slot position. remove returns null for an empty slot, otherwise a
			// ClickView whose position is the keyboard key to show again.
			int position = (Integer) v.getTag();
			InputManager.ClickView clickView = mInputManager.remove(position);
			if (clickView != null) {
				mAnswerView.change();
				mAdapter.setChildVisibleByKey(clickView.position);
			}
		}
	};
	View.OnClickListener mInputClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			playInputVoice();
			String text = ((InputView) v).text;
			int position = (Integer) v.getTag();
			// The answer view is redrawn even when add places nothing. A placed key is hidden and
			// made unclickable so it can't be entered twice.
			boolean success = mInputManager.add(text, position);
			mAnswerView.change();
			if (success) {
				((InputView) v).setVisibility(View.INVISIBLE);
				((InputView) v).setClickable(false);
				if (mInputManager.isRight())
					success();
			}
		}
	};

	public void goToCoins(View view) {
		playInputVoice();
		Intent intent = new Intent(this, GetCoin.class);
		startActivity(intent);
	}

	public void showPoorDialog() {
		if (poorDialog == null) {
			poorDialog = new AlertDialog.Builder(this)
					.setMessage(R.string.poor_message)
					.setNegativeButton(R.string.poor_cancel, null)
					.setPositiveButton(R.string.poor_ok, poorListener).create();
		}
		if (!isFinishing()) {
			poorDialog.show();
		}
	}

	public void onGoldenEgg(View v) {
		Intent intent = new Intent(this, Roaring.class);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_scale_in,
				R.anim.activity_scale_out);
		// The egg stays hidden after one use for the life of this screen.
		v.setVisibility(View.GONE);
	}

	public void tip(View view) {
		if (clickable) {
			playInputVoice();
			if (shared.canHelp()) {
				if (helpDialog == null) {
					helpDialog = new AlertDialog.Builder(this)
					.setMessage(R.string.help_msg)
					.setPositiveButton(R.string.help_ok, helpListener)
					.setNegativeButton(R.string.help_cancel, null)
					.create();
				}
				if (!isFinishing()) {
					helpDialog.show();
				}
			} else {
				showPoorDialog();
			}
		}
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, TAG+" >>>>> onDestroy() >>>>> isOver - "+isOver);
		// Unless the album is over, the current hint list and a flag are stored so the next
		// instance's onResume replays them.
		if (!isOver && mInputManager != null) {
			shared.saveHelp_a1(mInputManager.helpList);
			shared.setHasHelp_a1(true);
		}
		// Resets the static share type so other screens share solved movies.
		ShareConstants.Type_Movie = MySharedPreferences.Share_Movie;
		super.onDestroy();
	}

	public void shareAlbum(View view) {
		playInputVoice();
		// Album sharing runs 100 ms after the click through a main-thread Handler.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				intentShare(shared.getAlbumContent(HomeAlbum.this), false);
			}
		}, 100);
	}

	public void albumRestart(View view) {
		playInputVoice();
		showResetDialog();
	}

	public void showResetDialog() {
		if (albumResetDialog == null) {
			albumResetDialog = new AlertDialog.Builder(this)
					.setMessage(R.string.album_reset_title)
					.setPositiveButton(R.string.album_reset,
							albumResetListener)
					.setNegativeButton(R.string.pass_cancel, null).create();
		}
		if (!isFinishing()) {
			albumResetDialog.show();
		}
	}

	public DialogInterface.OnClickListener albumResetListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Clears the built-in album progress and closes the screen without starting another.
			shared.resetData_a1();
			finish();
		}
	};
}
