/*
 * Index is the home screen activity. onCreate refreshes album data through HttpCenter, stores
 * online config parameters and any downloaded cover in `shared`, builds the layout, and queues a
 * coin-gift dialog when the launching intent carries a "type" amount. Each onResume calls init,
 * which redraws the new-album badge, the rank, the coin and success counters, and hands out the
 * first-run coin gift once. Coin dialogs are shown 500 ms later through `handler` and `runnable`,
 * and onDestroy removes any that are still pending. The button methods play the input sound and
 * start the matching activity, open a dialog, or start sharing.
 */
package com.zalneno.crazy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzx.share.activity.ShareActivity;
import com.lzx.share.activity.ShareDialog;
import com.zalneno.crazy.base.CoverView;
import com.zalneno.crazy.base.MySharedPreferences;
import com.zalneno.crazy.base.TheActivity;
import com.zalneno.crazy.http.HttpCenter;
import com.zalneno.crazy.http.InfoAlbum;
import com.zalneno.crazy.http.InfoCover;
import com.zalneno.crazy.manager.InfoAlbumManager;
import com.zalneno.crazy.widget.NumView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;
import com.umeng.update.UmengUpdateAgent;

import java.util.List;

import net.youmi.android.AdManager;

import org.json.JSONObject;

public class Index extends TheActivity {
    /**
     * Counts MENU key presses over the activity's lifetime. When the count reaches exactly 3 and
     * MySharedPreferences.test is set, shared.roar is switched on.
     */
    public int i = 0;
    private static final String TAG = "Index.java";
    private ImageView mediaView, newExtra;
    private TextView rankView, coinsView;
    private NumView mNumView;
    private FrameLayout container;
    public Dialog coinDialog;
    private AlertDialog resetDialog;
    /**
     * Confirm action of the reset dialog: it zeroes hasSuccess and successAndPass, calls
     * shared.resetData, then runs init so the rank, coin and success views show the cleared values
     * at once.
     */
    public DialogInterface.OnClickListener resetListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            shared.hasSuccess = 0;
            shared.successAndPass = 0;
            shared.resetData();
            init();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AdManager.getInstance(this).init("YOUR_APP_ID", "YOUR_APP_SECRET", false);
        // Any exception from loading the album list or starting the album index request is
        // ignored, so the home screen still builds. mAlbumList is then left as it was before the
        // load.
        try {
            mAlbumList = InfoAlbumManager.loadAlbumList();
            Log.d(TAG, "############ getAlbumIndex #############");
            // 更新专辑数据
            HttpCenter.getAlbumIndex(mAlbumList, sharedHandler, newAlbumHandler);
        } catch (Exception e) {
        }
        UmengUpdateAgent.update(this);
        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.getConfigParams(this, "MovieExpertCloudTotalMovieNumber");
        // Online parameters arrive through this listener, which hands them to
        // shared.setOnlineParams.
        MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {

            @Override
            public void onDataReceived(JSONObject data) {
                shared.setOnlineParams(data);
                System.out.println("在线参数：" + data);
            }
        });

        setContentView(R.layout.index);
        rankView = (TextView) findViewById(R.id.rank);
        coinsView = (TextView) findViewById(R.id.coins);
        mediaView = (ImageView) findViewById(R.id.media);
        newExtra = (ImageView) findViewById(R.id.new_extra);
        mediaView.setImageResource((silent ? R.drawable.turn_off : R.drawable.turn_on));
        mNumView = (NumView) findViewById(R.id.numview);
        container = (FrameLayout) findViewById(R.id.container);

        // The handler receives an InfoCover in msg.obj and passes it to shared.setCover. The check
        // below only reads MySharedPreferences.cover as it stands when onCreate reaches it.
        HttpCenter.downloadCover(new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                InfoCover info = (InfoCover) msg.obj;
                shared.setCover(info);
            };
        });
        // With no cover the container is hidden. Otherwise a CoverView is built from the cover and
        // added to it, and close() can hide it again later.
        if (MySharedPreferences.cover == null) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            CoverView mCoverView = new CoverView(this);
            mCoverView.init(MySharedPreferences.cover);
            container.addView(mCoverView);
        }

        // Makes the gold icon square at 1.2 × padding, cast to int. For example, padding 20 gives
        // 24 by 24.
        findViewById(R.id.gold).getLayoutParams().width = (int) (padding * 1.2);
        findViewById(R.id.gold).getLayoutParams().height = (int) (padding * 1.2);

        try {
            // The "type" extra holds a coin amount. The default of 0 means no gift is offered.
            int addCoins = getIntent().getIntExtra("type", 0);
            if (addCoins != 0) {
                showGiveCoins(addCoins);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        init();
    }

    /**
     * Runs on every onResume and after a reset. The first-run flag is written false before the
     * dialog is shown, so later calls never offer the gift again. The coins themselves are added
     * only when the dialog's button is pressed.
     */
    public void init() {
        showNewAlbum();

        firstIndex = shared.settings.getBoolean(MySharedPreferences.FristIndex, true);
        if (firstIndex) {
            showGiveCoins(MySharedPreferences.GiveCoins);
            shared.settings.edit().putBoolean(MySharedPreferences.FristIndex, false).commit();
        }

        rankView.setText(getString(R.string.rank, shared.getRank(), shared.getGlobalRank()));
        coinsView.setText(getString(R.string.coins, shared.currentCoins));
        mNumView.setNum(shared.hasSuccess, (int) (padding * 1.2));
    }

    /**
     * Calls over(false, false) when shared.over() reports the game finished. Otherwise it opens
     * Home.
     */
    public void play(View view) {
        playInputVoice();
        if (shared.over()) {
            over(false, false);
        } else {
            Intent intent = new Intent(this, Home.class);
            startActivity(intent);
        }
    }

    /**
     * Both share pictures come from getShowBitmap, using the current success count.
     */
    @Override
    public Bitmap getSharePic() {
        return getScoreSharePic();
    }

    @Override
    public Bitmap getScoreSharePic() {
        return getShowBitmap(shared.hasSuccess);
    }

    @Override
    public String getShareText() {
        return getString(R.string.share_score_text, shared.hasSuccess);
    }

    public void save(View view) {
        playInputVoice();
        goToPassAndSave();
    }

    @Override
    public void setMedia(View view) {
        super.setMedia(view);
        mediaView.setImageResource((silent ? R.drawable.turn_off : R.drawable.turn_on));
    }

    public void reset(View view) {
        showResetDialog();
    }

    public void close(View view) {
        container.setVisibility(View.GONE);
    }

    public void getCoin(View view) {
        playInputVoice();
        Intent intent = new Intent(this, GetCoin.class);
        startActivity(intent);
    }

    public void goExtra(View view) {
        playInputVoice();
        Intent intent = new Intent(this, Album.class);
        startActivity(intent);
    }

    public void more(View view) {
        playInputVoice();
        Intent intent = new Intent(this, AboutUs.class);
        startActivity(intent);
    }

    public void airwe_reward(View view) {
    }

    public void goToPassAndSave() {
        Intent intent = new Intent(this, MySaveAndPass.class);
        startActivity(intent);
    }

    /**
     * Counts MENU presses, then always passes the key to the base class, so normal key handling
     * still applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            i++;
            if (i == 3 && MySharedPreferences.test) {
                shared.roar = true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Records the last play time before the activity closes.
        shared.setLastPlayTime();
        super.finish();
    }

    /**
     * The dialog is built once and reused on later calls. It is not shown while the activity is
     * finishing, because showing a dialog on a closing activity's window fails on Android.
     */
    public void showResetDialog() {
        if (resetDialog == null)
            resetDialog = new AlertDialog.Builder(this).setMessage(R.string.reset_title)
                    .setPositiveButton(R.string.reset, resetListener)
                    .setNegativeButton(R.string.pass_cancel, null).create();
        if (!isFinishing())
            resetDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Removes a coin dialog that is still queued, so `runnable` cannot show it after the
        // activity is destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
        Log.i(TAG, "Index.java >>>>> onDestroy()");
    }

    @Override
    public void share(View view) {
        // A null view means the call came from code rather than a button press, and only then is
        // showScore set. The share dialog opens 100 ms later on the main thread.
        if (view == null) {
            showScore = true;
        } else {
            showScore = false;
        }
        playInputVoice();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                intentShare(getShareText(), false);
            }
        }, 100);
    }

    @Override
    public void intentShare(final String text, boolean flag) {
        // ShareDialog reports the chosen share channel in msg.what. It is stored in `type` before
        // getShareImagePath runs, and it is passed on as "ShareType" together with the text, the
        // image path and shared.tempIndex.
        new ShareDialog(this, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Log.i(TAG, "getSharePic msg.what >>>>> " + msg.what);
                type = msg.what;
                String imagePath = getShareImagePath();
                Intent intent = new Intent(Index.this, ShareActivity.class);
                intent.putExtra("Text", text);
                intent.putExtra("ImagePath", imagePath);
                intent.putExtra("ShareType", msg.what);
                intent.putExtra("_UrlString", "");
                intent.putExtra("CurrentIndex", shared.tempIndex);
                startActivity(intent);
            }
        }).show();
    }

    /**
     * The dialog cannot be cancelled, so the coins are added and committed to settings only
     * through the button. Each call replaces coinDialog, and the delayed runnable shows whichever
     * dialog coinDialog holds when it fires.
     */
    public void showGiveCoins(final int coins) {
        coinDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.give_coins, coins))
                .setPositiveButton(R.string.give_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        playCoinVoice();
                        shared.currentCoins += coins;
                        shared.settings.edit().putInt(MySharedPreferences.CurrentCoins,
                                shared.currentCoins).commit();
                    }
                }).create();
        coinDialog.setCancelable(false);
        handler.postDelayed(runnable, 500L);
    }

    private Handler handler = new Handler();
    /**
     * Shared with showGiveCoins, which posts it, and onDestroy, which removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            coinDialog.show();
        }
    };

    public void moreGames(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://wapgame.189.cn"));

        // If no app can handle the view intent, startActivity throws. The exception is printed and
        // the screen stays as it is.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showNewAlbum() {
        // The badge stays visible while the FristAlbum setting is true, which is also its default.
        // INVISIBLE keeps the badge's space in the layout.
        firstAlbum = shared.settings.getBoolean(MySharedPreferences.FristAlbum, true);
        if (firstAlbum) {
            newExtra.setVisibility(View.VISIBLE);
        } else {
            newExtra.setVisibility(View.INVISIBLE);
        }
    }

    private List<InfoAlbum> mAlbumList;

    /**
     * HttpCenter signals a new album through this handler. It sets the flag back to true and
     * refreshes the badge straight away.
     */
    public Handler newAlbumHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            shared.settings.edit().putBoolean(MySharedPreferences.FristAlbum, true).commit();
            showNewAlbum();
        };
    };
}
