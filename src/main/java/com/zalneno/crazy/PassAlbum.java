/*
 * PassAlbum shows the result page for one movie, chosen by the "guess" extra and loaded from
 * assets. If the movie data is incomplete, it records the problem and advances at once. Leaving
 * reports to the caller through RESULT_CANCELED with a "next" extra: true when moving on, false on
 * back. In test auto mode, onResume arms a timer that calls next without a tap.
 */
package com.zalneno.crazy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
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

public class PassAlbum extends ShareMovieActivity {
    private static final String BaseDoubanUrl = "http://movie.douban.com/subject/";
    public RelativeLayout bottomLayout;
    public TextView mNameView;
    public NumView mNumView;
    private InfoMovie info;
    private String name;
    private int index;
    private int guess;
    private String infoString1;
    private String infoString2;
    private String infoString3;
    private boolean fromPass = false;
    private static final String TAG = "PassAlbum.java";
    public ImageView next;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Points the share library's movie type at this app's constant before any sharing can
        // happen.
        ShareConstants.Type_Movie = MySharedPreferences.Share_Movie;

        int type = getIntent().getIntExtra("type", -1);
        // Only a "type" of 1 marks the page as opened from the pass list. The default −1 and any
        // other value take the plain path in next.
        this.fromPass = type == 1;

        name = getIntent().getStringExtra("name");
        index = getIntent().getIntExtra("index", 1);

        guess = getIntent().getIntExtra("guess", 1);
        info = CrazyHelper.getInfoFromAssets(guess);
        // 电影信息不完整时记录问题并直接跳到下一个
        if (info != null && info.name != null && info.range != null && info.range.length() == 24) {
            this.mUrl = info.url;
            Log.i(TAG, "PassAlbum.java mUrl >>>>> " + mUrl);
            infoString1 = info.getDirectorAndActorInfo();
            infoString2 = info.getPublishAndPassInfo();
            infoString3 = info.getClassicWord();

            setContentView(R.layout.success_album);

            mNumView = (NumView) findViewById(R.id.numview);
            mNameView = (TextView) findViewById(R.id.name);
            findViewById(R.id.answer).setVisibility(View.INVISIBLE);

            bottomLayout = (RelativeLayout) findViewById(R.id.bottom);

            bottomLayout.setVisibility(View.INVISIBLE);
            next = (ImageView) findViewById(R.id.next);

            init();
        } else {
            CrazyHelper.writeProblem(guess, info);
            next(null);
            // Clearing this keeps onResume from arming the auto-advance timer once the page is
            // already advancing.
            skipBecauseError = false;
        }
    }

    public void init() {
        // index is zero-based, so 0 is shown as 1. The number is drawn at 1.5 × padding.
        mNumView.setNum(index + 1, (int) (padding * 1.5));
        mNameView.setText(name);
    }

    public void next(View v) {
        playInputVoice();
        // From the pass list, remaining passes send "next" back to the caller. An empty pass list
        // ends the game when shared.over_a1() is true. Otherwise a notice is shown, and only
        // cancelling it by back or an outside tap runs onCancel and finishes; the button just
        // dismisses it.
        if (fromPass) {
            if (shared.passList.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("next", true);
                this.setResult(RESULT_CANCELED, intent);
                finish();
            } else {
                if (shared.over_a1()) {
                    over(true, true);
                } else {

                    Dialog d = new AlertDialog.Builder(this).setTitle(R.string.finish_all_pass)
                            .setPositiveButton(R.string.pass_prompt_ok, null).create();
                    d.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
                    d.show();
                }
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("next", true);
            this.setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("next", false);
        this.setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    @Override
    public String getShareText() {
        // The score text is used once the game is over; before that the plain success text is
        // used.
        return shared.over() ? getString(R.string.share_score_text, shared.hasSuccess)
                : getString(R.string.share_success_text);
    }

    @Override
    public Bitmap getScreenPic() {
        return getShareBitmap(guess);
    }

    /**
     * Defaults to true so onResume arms the auto-advance timer. The timer's handler checks
     * MySharedPreferences.test and auto again when it fires, after auto_next_time.
     */
    public boolean skipBecauseError = true;
    public Handler autoHandler;

    @Override
    protected void onResume() {
        super.onResume();
        if (skipBecauseError) {
            autoHandler = new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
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
        // The scale animation is applied after every finish, including finishes called from next
        // and the back key.
        super.finish();
        overridePendingTransition(R.anim.activity_scale_in, R.anim.activity_scale_out);
    }

}
