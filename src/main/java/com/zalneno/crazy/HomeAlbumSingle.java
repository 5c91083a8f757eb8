/*
 * Runs one movie-guessing round inside an album. It reads the album id and slot from the intent,
 * loads the current movie's picture, name and 24-character letter range, and lets the player spell
 * the name by tapping letter cells in a grid. Tapping a grid cell adds its letter to the
 * InputManager and hides the cell, and tapping the answer view takes a letter back and shows its
 * cell again. Once InputManager reports the answer right, success opens a result screen. Tips and
 * passes are charged through shared and confirmed in dialogs, and tips are saved per album on
 * destroy and replayed in onResume. When the album is already complete, the over layout with the
 * album description, share and reset actions is shown instead.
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

import com.lzx.share.activity.ShareActivity;
import com.lzx.share.activity.ShareDialog;
import com.lzx.share.manager.ShareConstants;
import com.zalneno.crazy.base.CrazyHelper;
import com.zalneno.crazy.base.MySharedPreferences;
import com.zalneno.crazy.base.TheActivity;
import com.zalneno.crazy.http.InfoAlbum;
import com.zalneno.crazy.http.InfoMovie;
import com.zalneno.crazy.manager.InfoAlbumManager;
import com.zalneno.crazy.widget.AnswerView;
import com.zalneno.crazy.widget.InputAdapter;
import com.zalneno.crazy.widget.InputManager;
import com.zalneno.crazy.widget.InputView;
import com.zalneno.crazy.widget.NumView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeAlbumSingle extends TheActivity {
	private static final String TAG = "HomeAlbumSingle.java";
	public TextView questionView;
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
	public int UnClickableTime = 2000;
	public Handler autoHandler;
	/**
	 * Count of solved movies in this album, read in init. It is shown as hasSuccess + 1 and sent
	 * to the result screens as "index".
	 */
	public int hasSuccess = 0;
	public View egg;
	/**
	 * Set false only when getMovie found broken movie data and skipped it by calling success.
	 */
	public boolean skipBecauseError = true;
	public ArrayList<Integer> tipList = new ArrayList<Integer>();
	/**
	 * Type of the current movie; 1 selects the album-specific success and pass screens, anything
	 * else the plain ones.
	 */
	private int mType = 0;
	/**
	 * Set in init when the album is complete; onDestroy then skips saving tips.
	 */
	private boolean isOver = false;
	public int margin;
	public AlertDialog helpDialog;
	public AlertDialog passDialog;
	public AlertDialog firstPassDialog;
	public AlertDialog finishDialog;
	public AlertDialog hasHelpDialog;
	public TextView coinsView;
	public ImageView coinsIcon;
	public AlertDialog poorDialog;
	public RelativeLayout overLayout;
	public TextView albumDesc;
	private int albumId;
	private int albumNum;
	private AlertDialog albumResetDialog;
	private List<InfoAlbum> mAlbumList;
	private String albumShareText;
	private boolean mOver;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.home_album);
		Intent intent = getIntent();
		albumId = intent.getIntExtra("AlbumId", -1);
		albumNum = intent.getIntExtra("AlbumNum", -1);
		// The album counts as over once solved plus passed movies reach the movie count of this
		// version. For example, 12 of 12 gives true, and 11 of 12 gives false. The flag is written
		// back to shared before being read into mOver.
		shared.aOver.set(albumNum,
				shared.asuccessAndPass.get(albumNum) >= shared.aAllMovieInThisVersion.get(albumNum));
		mOver = shared.aOver.get(albumNum);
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
		// init must run after the view lookups above, since it fills those views.
		init(albumId, albumNum);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coins can change while another screen such as GetCoin is on top, so the count is
		// refreshed on every resume.
		coinsView.setText(shared.currentCoins + "");
		ShareConstants.Type_Movie = MySharedPreferences.Help_Movie;
		// Replay happens only when onDestroy earlier set the has-help flag for this album.
		if (shared.getAlbumHasHelp(albumId)) {
			try {
				hasTip(albumId);
			} catch (Exception e) {
				Log.e(TAG, "hasTip e :" + e);
			}
		}
	}

	/**
	 * Replays stored tips into the InputManager built by getMovie. Entries in the list from shared
	 * are removed from movieList, and what remains is sorted in descending order. Each remaining
	 * entry goes through hasHelp, whose pair gives the grid cell to hide in split[1] and, when
	 * present and different, a cell to show again in split[0].
	 */
	private void hasTip(int mId) {
		tipList = shared.getAlbumHelp(mId);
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
		// The stored help list is overwritten with tempList, and movieList is emptied so a later
		// resume does not replay the same entries.
		shared.saveAlbumHelp(mInputManager.tempList, mId);
		mInputManager.movieList.clear();
		if (tipList != null)
			tipList.clear();
	}

	public void init(int albumId, int albumNum) {
		// Progress lists in shared are indexed by the album slot, not by the album id.
		hasSuccess = shared.ahasSuccess.get(albumNum);
		currentIndex = shared.acurrentIndex.get(albumNum);
		Log.v(TAG, "TAG >>>>> hasSuccess >>>>> " + hasSuccess
				+ " albumId >>>>> " + albumId + " >>>>> currentIndex >>>>> "
				+ currentIndex);
		// Copies the current index into the temp index so both start equal for this round.
		shared.atempIndex.set(albumNum, shared.acurrentIndex.get(albumNum));
		getMovie(albumId);
		if (mOver) {
			try {
				// Any failure while loading the album list is ignored and leaves the description
				// view as laid out.
				mAlbumList = InfoAlbumManager.loadAlbumList();
				if (mAlbumList.get(albumNum).getaSucContent() == null
						|| mAlbumList.get(albumNum).getaSucContent().trim()
								.length() == 0) {
					albumDesc.setVisibility(View.INVISIBLE);
				} else {
					albumDesc.setText(mAlbumList.get(albumNum)
							.getaSucContent());
				}
			} catch (Exception e) {
			}
			// A finished album shows the total count. Otherwise the counter shows the next number,
			// so 3 solved movies show 4.
			mNumView.setNum(shared.aAllMovieInThisVersion.get(albumNum), padding);
			overLayout.setVisibility(View.VISIBLE);
			isOver = true;
		} else {
			mNumView.setNum(hasSuccess + 1, padding);
			overLayout.setVisibility(View.GONE);
		}
		coinsView.setText(shared.currentCoins + "");
	}

	/**
	 * Loads the movie at currentIndex of this album from the SD card. Missing data, a missing name
	 * or range, or a range not exactly 24 characters long is reported through writeProblem. The
	 * movie then counts as solved through success, so the player is moved past it.
	 */
	public void getMovie(int albumId) {
		InfoMovie info = CrazyHelper.getAlbumInfoFromSdCard(currentIndex,
				albumId);
		mType = info == null ? 0 : info.type;
		Log.d(TAG, "HomeAlbumSingle.java >>>>>>> info.name >>>>>> " + (info == null ? null : info.name));
		Log.d(TAG, "HomeAlbumSingle.java >>>>>> info.range >>>>>> "
				+ (info == null || info.range == null ? null : info.range.length()));
		// For example, a 23-character range takes this branch just like a null info.
		if (info == null || info.name == null || info.range == null
				|| info.range.length() != 24) {
			CrazyHelper.writeProblem(currentIndex, info);
			success(albumId);
			skipBecauseError = false;
		} else {
			currentMovie = info.name;
			currentRange = info.range;
			// The InputManager must exist before the answer view and adapter, since both read from
			// it. The adapter builds its cells from the 24-character range.
			mInputManager = new InputManager(currentMovie);
			mInputManager.setMovieName(currentMovie);
			mAnswerView.setAnswer(mInputManager, padding);
			mAnswerView.setOnClickListener(mAnswerListener);
			mAdapter = new InputAdapter(this, currentRange,
					mInputClickListener, this.padding);
			mGridView.setAdapter(mAdapter);
			Drawable movieImg = CrazyHelper.getAlbumMovieImg(currentIndex,
					albumId);
			mImgView.setImageDrawable(movieImg);
			try {
				if (info.question == null || info.question.length() == 0) {
					questionView.setVisibility(View.INVISIBLE);
				} else {
					questionView.setVisibility(View.VISIBLE);
					// Three leading spaces indent the question text.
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
		lp.bottomMargin = (int) (lp.bottomMargin * scale);
		lp = (RelativeLayout.LayoutParams) findViewById(R.id.grid).getLayoutParams();
		lp.bottomMargin = (int) (lp.bottomMargin * scale);
		lp = (RelativeLayout.LayoutParams) findViewById(R.id.home_answer_view).getLayoutParams();
		lp.bottomMargin = (int) (lp.bottomMargin * scale);
		lp = (RelativeLayout.LayoutParams) findViewById(R.id.img_view).getLayoutParams();
		lp.bottomMargin = (int) (lp.bottomMargin * scale);
		// Keeps the coin icon square at 1.2 times padding.
		coinsIcon.getLayoutParams().width = (int) (padding*1.2);
		coinsIcon.getLayoutParams().height = (int) (padding*1.2);
	}
	
	/**
	 * Opens the result screen, with the album variant when mType is 1, and then records the solve
	 * through albumSuccess. mInputManager is null when getMovie skipped broken data, hence the
	 * guard. Clearing the help lists and saving tempList stops old tips being replayed on the next
	 * movie.
	 */
	public void success(int albumId) {
		playCoinVoice();
		Intent intent = null;
		if (mType == 1) {
			intent = new Intent(this, SuccessAlbumSingle.class);
		} else {
			intent = new Intent(this, SuccessSingle.class);
		}
		intent.putExtra("name", currentMovie);
		intent.putExtra("index", hasSuccess);
		intent.putExtra("guess", currentIndex);
		intent.putExtra("albumId", albumId);
		intent.putExtra("albumNum", albumNum);
		// Request code 0; onActivityResult decides whether to open the next movie.
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.activity_scale_in,
				R.anim.activity_scale_out);
		shared.albumSuccess(albumId, albumNum);
		if (mInputManager != null) {
			mInputManager.helpList.clear();// delete the helpList.
			mInputManager.movieList.clear();
			shared.saveAlbumHelp(mInputManager.tempList, albumId);
		}
	}

	public void passSuccess(int albumId, int albumNum) {
		playCoinVoice();
		// The pass is charged before the coin text is refreshed, so the view shows the new
		// balance.
		shared.passAlbumSuccess(albumId, albumNum);
		coinsView.setText(shared.currentCoins + "");
		Intent intent = null;
		if (mType == 1) {
			intent = new Intent(this, PassAlbumSingle.class);
		} else {
			intent = new Intent(this, PassSingle.class);
		}
		intent.putExtra("name", currentMovie);
		intent.putExtra("index", hasSuccess);
		intent.putExtra("guess", currentIndex);
		intent.putExtra("albumId", albumId);
		intent.putExtra("albumNum", albumNum);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.activity_scale_in,
				R.anim.activity_scale_out);
		mInputManager.helpList.clear();// delete the helpList.
		mInputManager.movieList.clear();
		shared.saveAlbumHelp(mInputManager.tempList, albumId);
	}

	public void help(View view) {
		if (clickable) {
			ShareConstants.Type_Movie = MySharedPreferences.Help_Movie;
			share(view);
		}
	}
	
	@Override
	public void share(View view) {
		// A null view marks a call not made from a button; that case sets showScore.
		if (view == null) {
			showScore = true;
		}else {
			showScore = false;
		}
		playInputVoice();
		// Opens the share dialog 100 ms after the click sound.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				intentShare(getShareText(), false);
			}
		}, 100);
	}
	
	@Override
	public void intentShare(final String shareText, boolean isCanvas) {
		new ShareDialog(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.i(TAG, "getSharePic msg.what >>>>> "+msg.what);
				// The chosen share target arrives as msg.what and is kept in type and sent as
				// "ShareType".
				type = msg.what;
				Intent intent = new Intent(HomeAlbumSingle.this,
						ShareActivity.class);
				intent.putExtra("Text", shareText);
				// The "albumId" extra carries MySharedPreferences.mId, while the image path uses
				// this screen's albumId field.
				intent.putExtra("albumId", MySharedPreferences.mId);
				intent.putExtra("ShareType", msg.what);
				String imgPath = getSingleImagePath(currentIndex, albumId);
				intent.putExtra("ImagePath", imgPath);
				intent.putExtra(
						"_UrlString",
						"http://share.example/filmer/weixin/index.php?id=");
				intent.putExtra("CurrentIndex", currentIndex);
				startActivity(intent);
			}
		}).show();
	}

	@Override
	public String getShareText() {
		return getString(R.string.share_help_text);
	}	
	
	public void pass(View view) {
		if (clickable) {
			playInputVoice();
			// When the player cannot pass, the poor dialog is offered instead. The pass dialog is
			// built once and reused, and it is not shown while the activity is finishing.
			if (shared.canPass()) {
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

	/**
	 * Charges a tip through shared.help and takes one letter from InputManager.help. It then
	 * updates the grid in the same way as hasTip, and calls success if the tip completed the
	 * answer.
	 */
	public DialogInterface.OnClickListener helpListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			playCoinVoice();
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
				success(albumId);
			}
		}
	};

	public DialogInterface.OnClickListener passListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// When albumPass returns false, nothing is saved and the poor dialog is offered.
			if (shared.albumPass(albumId, albumNum)) {
				shared.saveAlbumHelp(mInputManager.tempList, albumId);
				passSuccess(albumId, albumNum);
			} else {
				showPoorDialog();
			}
		}
	};

	public DialogInterface.OnClickListener poorListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(HomeAlbumSingle.this, GetCoin.class);
			startActivity(intent);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With "next" set, a fresh instance is started for the album and slot returned by the
		// result screen.
		if (data != null && data.getBooleanExtra("next", false)) {
			Intent intent = new Intent(this, HomeAlbumSingle.class);
			intent.putExtra("AlbumId",
					data.getIntExtra("albumId", 0));
			intent.putExtra("AlbumNum",
					data.getIntExtra("albumNum", 0));
			startActivity(intent);
		}
		// This screen closes after every result, including when no data comes back.
		finish();
	}

	View.OnClickListener mAnswerListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			playCancelVoice();
			// The tag holds the tapped position in the answer. Only a non-null ClickView from
			// remove brings a grid cell back.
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
			// The cell is hidden and disabled only when add accepts the letter, and the answer is
			// checked only then.
			boolean success = mInputManager.add(text, position);
			mAnswerView.change();
			if (success) {
				((InputView) v).setVisibility(View.INVISIBLE);
				((InputView) v).setClickable(false);
				if (mInputManager.isRight())
					success(albumId);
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
		// Tips are kept only for an unfinished album with a loaded movie. The has-help flag makes
		// onResume replay them next time.
		if (!isOver && mInputManager != null) {
			shared.saveAlbumHelp(mInputManager.helpList, albumId);
			shared.setAlbumHasHelp(true, albumId);
		}
		// Switches the share type back to the normal share mode when leaving this screen.
		ShareConstants.Type_Movie = MySharedPreferences.Share_Movie;
		super.onDestroy();
	}
	
	public void shareAlbum(View view) {
		playInputVoice();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				intentAlbumShare();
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
			// Zeroes the solved and solved-plus-passed counts for this slot before resetAlbumData,
			// and then closes the screen.
			shared.ahasSuccess.set(albumNum, 0);
			shared.asuccessAndPass.set(albumNum, 0);
			shared.resetAlbumData(albumId, albumNum);
			finish();
		}
	};


	public void intentAlbumShare() {
		try {
			// A load failure keeps any earlier mAlbumList from init; only a null list stops the
			// share.
			mAlbumList = InfoAlbumManager.loadAlbumList();
		} catch (Exception e) {
		}
		if (mAlbumList == null)
			return;
		// Album shares always use share type 1, with the album's icon path and share text.
		type = 1;
		String icon = mAlbumList.get(albumNum).getaPath();
		albumShareText = mAlbumList.get(albumNum).getaShareContent();
		Intent intent = new Intent(HomeAlbumSingle.this, ShareActivity.class);
		intent.putExtra("Text", albumShareText);
		intent.putExtra("ImagePath", icon);
		intent.putExtra("ShareType", type);
		startActivity(intent);
	}
}
