/*
 * Runs a reward screen where the player earns coins by following social accounts, rating this app,
 * installing two other apps or sharing the game. Each button handler stores the chosen action in
 * mCoinType and starts an outside screen. When the user comes back, onResume calls showGetCoins,
 * which reads that action's coin amount and claimed flag. If the reward is unclaimed, it builds a
 * dialog that handler shows one second later. Pressing the dialog's button plays the coin sound,
 * records the claim through shared and hides that action's badge. The screen also hosts an offers
 * banner and wall, a 360 app list, carrier detection from the IMSI and coin dialogs for three
 * amounts chosen by type.
 */
package com.zalneno.crazy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzx.share.activity.ShareActivity;
import com.lzx.share.activity.ShareDialog;
import com.lzx.share.socail.SinaWeiboShare;
import com.zalneno.crazy.base.CrazyHelper;
import com.zalneno.crazy.base.MySharedPreferences;
import com.zalneno.crazy.base.TheActivity;
import com.qihoo360.union.sdk.UnionManager;

import java.text.Format;
import java.text.SimpleDateFormat;

import net.youmi.android.offers.OffersAdSize;
import net.youmi.android.offers.OffersBanner;
import net.youmi.android.offers.OffersManager;

/**
 * shared, mShareType, getShareImagePath, playInputVoice and playCoinVoice are not declared here
 * and come from TheActivity or its ancestors.
 */
public class GetCoin extends TheActivity {
    private static final String TAG = "GetCoin.java";
    private static final String MagicPackage = "com.zalneno.magicbox";
    private static final String VmovierPackage = "vmovier.com.activity";

    private static final String MagicUrl = "http://app.studio.example/download/magic_download.php";
    private static final String ApkUrl = "http://app.studio.example/download/23/ ";
    /**
     * Reward dialog built by showGetCoins and shown later by runnable. It is kept in a field so a
     * later onResume can see whether one is still on screen.
     */
    public Dialog coinDialog;
    private View weiboView;
    private View weixinView;
    private View marketView;
    private View shareGameView;
    private View downloadView;
    private View moreMoneyView;
    private View magicBoxView;
    private Handler handler = new Handler();
    Format format = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Last action the user started. It is Null until a button is pressed, so showGetCoins does
     * nothing on the first resume after onCreate. It is not cleared after a claim, so later
     * resumes rely on the shared flags to stop repeats.
     */
    private CoinType mCoinType = CoinType.Null;
    private LinearLayout coinLayout;
    /**
     * Carrier codes returned by checkPhone: MOBILE is 0, UNICOM 1, TELECOM 2 and ERROR 3.
     */
    private static final int MOBILE = 0;
    private static final int UNICOM = MOBILE + 1;
    private static final int TELECOM = UNICOM + 1;
    private static final int ERROR = TELECOM + 1;
    private static int PHONE_TYPE = ERROR;
    private UnionManager mUnionManager;

    private enum CoinType {
        Weibo, Weixin, Download, Market, DownloadMagic, ShareGame, Null
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnionManager = UnionManager.getInstance(GetCoin.this);

        setContentView(R.layout.get_coin360);

        OffersManager.getInstance(this).onAppLaunch();

        // Adds a full-width offers banner into the layout's ad container at runtime.
        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.offersAdLayout);
        OffersBanner banner = new OffersBanner(this, OffersAdSize.SIZE_MATCH_SCREENx32);
        adLayout.addView(banner);

        coinLayout = (LinearLayout) findViewById(R.id.coinsView);
        weiboView = findViewById(R.id.weibo_View);
        weixinView = findViewById(R.id.weixinView);
        marketView = findViewById(R.id.goToMarketView);
        shareGameView = findViewById(R.id.share_gameView);
        downloadView = findViewById(R.id.downloadView);
        moreMoneyView = findViewById(R.id.more_moneyView);
        magicBoxView = findViewById(R.id.download_magicview);
        // GONE removes the more-money entry from the layout, while the magic box and the claimed
        // badges below use INVISIBLE and keep their space.
        if (!shared.showMoreCoin) {
            moreMoneyView.setVisibility(View.GONE);
        }
        if (!shared.showMagicBox) {
            magicBoxView.setVisibility(View.INVISIBLE);
        }
        // Each *_get badge marks an unclaimed reward; rewards already claimed in shared start with
        // their badge hidden, so the screen matches the stored state.
        if (shared.hasDownloadVmovier) {
            findViewById(R.id.download_get).setVisibility(View.INVISIBLE);
        }
        if (shared.hasDownloadMagic) {
            findViewById(R.id.download_magicbox_get).setVisibility(View.INVISIBLE);
        }
        if (shared.hasFollowWeibo) {
            findViewById(R.id.weibo_get).setVisibility(View.INVISIBLE);
        }
        if (shared.hasFollowWeixin) {
            findViewById(R.id.weixin_get).setVisibility(View.INVISIBLE);
        }
        if (shared.hasGoToMarket) {
            findViewById(R.id.goToMarket_get).setVisibility(View.INVISIBLE);
        }
        if (!shared.canShareGameGetCoins()) {
            findViewById(R.id.share_game_get).setVisibility(View.INVISIBLE);
        }
        ((TextView) findViewById(R.id.version)).setText(getString(R.string.version1, CrazyHelper.info.versionName));
    }

    public void weibo(View view) {
        mCoinType = CoinType.Weibo;
        playInputVoice();
        weiboFollow(view);
    }

    /**
     * mCoinType is set before launching so the check in onResume knows which action the user
     * returns from. That check looks only at mCoinType, not at what happened in the store.
     */
    public void download(View view) {
        mCoinType = CoinType.Download;
        playInputVoice();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + VmovierPackage));
            startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(ApkUrl));
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
        }
    }

    /**
     * Same store-then-browser flow as download, for the other package and its download page.
     */
    public void downloadMagic(View view) {
        mCoinType = CoinType.DownloadMagic;
        playInputVoice();

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + MagicPackage));
            startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(MagicUrl));
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
        }
    }

    /**
     * A failed launch is swallowed, but mCoinType stays Weixin, so the next onResume still offers
     * this reward.
     */
    public void weixin(View view) {
        mCoinType = CoinType.Weixin;
        playInputVoice();
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("weixin://qr/EXAMPLEQRCODE0000000");
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Opens this app's own store page using the package name from CrazyHelper.info; no browser
     * fallback follows if the store is missing.
     */
    public void goToMarket(View view) {
        mCoinType = CoinType.Market;
        playInputVoice();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + CrazyHelper.info.packageName));
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * The reward type is armed inside the handler, so only a message delivered by ShareDialog sets
     * ShareGame, not merely opening the dialog.
     */
    public void shareGame(View view) {
        new ShareDialog(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mCoinType = CoinType.ShareGame;
                String path = getShareImagePath();
                Intent intent = new Intent(GetCoin.this, ShareActivity.class);
                intent.putExtra("ImagePath", path);
                intent.putExtra("ShareType", msg.what);
                String str = null;
                String description = null;
                String urlString = null;
                // msg.what selects the share target and is also forwarded as ShareType. Targets 0,
                // 1, 2 and 5 get one text with the game URL appended. Targets 3 and 4 get a title,
                // a separate URL and a description.
                switch (msg.what) {
                case 0:
                case 1:
                case 2:
                case 5:
                    str = getString(R.string.share_game_wb) + getString(R.string.share_game_url);
                    break;
                case 3:
                case 4:
                    str = getString(R.string.share_game_wx_title);
                    urlString = getString(R.string.share_game_url);
                    description = getString(R.string.share_game_wx_des);
                    break;
                // Any other value leaves Text, Description and _UrlString null in the intent.
                default:
                    break;
                }
                intent.putExtra("Text", str);
                intent.putExtra("Description", description);
                intent.putExtra("_UrlString", urlString);
                startActivity(intent);
            }
        }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the front, including when the outside screen
        // launched by a button closes.
        showGetCoins();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 计算获取金币数
     */
    public void showGetCoins() {
        // hasAdd true means there is nothing to grant: either the reward is already claimed or no
        // action is armed. For ShareGame the flag comes from canShareGameGetCoins instead of a
        // stored boolean.
        boolean hasAdd = false;
        int coin = 0;
        switch (mCoinType) {
        case Weibo:
            coin = MySharedPreferences.WeiboCoins;
            hasAdd = shared.hasFollowWeibo;
            break;
        case Weixin:
            coin = MySharedPreferences.WeixinCoins;
            hasAdd = shared.hasFollowWeixin;
            break;
        case Download:
            coin = MySharedPreferences.VmovieApkCoins;
            hasAdd = shared.hasDownloadVmovier;
            break;
        case Market:
            coin = MySharedPreferences.MarketCoins;
            hasAdd = shared.hasGoToMarket;
            break;
        case DownloadMagic:
            coin = MySharedPreferences.MagicApkCoins;
            hasAdd = shared.hasDownloadMagic;
            break;
        case ShareGame:
            coin = MySharedPreferences.ShareGameCoins;
            hasAdd = !shared.canShareGameGetCoins();
            break;
        case Null:
            hasAdd = true;
            break;
        default:
            hasAdd = true;
            break;
        }
        // The null-or-not-showing test keeps a second dialog from being built over one still
        // visible. Example: with Weibo armed, hasFollowWeibo false and no dialog yet, a dialog
        // titled with WeiboCoins is created.
        if (!hasAdd && (coinDialog == null || !coinDialog.isShowing())) {
            coinDialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.gain_coins, coin))
                    .setPositiveButton(R.string.know,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    playCoinVoice();
                                    // The switch reads mCoinType at click time, not at the moment
                                    // the dialog was built.
                                    switch (mCoinType) {
                                    case Weibo:
                                        shared.followWeibo();
                                        findViewById(R.id.weibo_get)
                                                .setVisibility(View.INVISIBLE);
                                        break;
                                    case Weixin:
                                        shared.followWeixin();
                                        findViewById(R.id.weixin_get)
                                                .setVisibility(View.INVISIBLE);
                                        break;
                                    case Download:
                                        shared.downloadVmovier();
                                        findViewById(R.id.download_get)
                                                .setVisibility(View.INVISIBLE);
                                        break;
                                    case Market:
                                        shared.goToMarket();
                                        findViewById(R.id.goToMarket_get)
                                                .setVisibility(View.INVISIBLE);
                                        break;
                                    case DownloadMagic:
                                        shared.downloadMagic();
                                        findViewById(
                                                R.id.download_magicbox_get)
                                                .setVisibility(View.INVISIBLE);
                                        break;
                                    case ShareGame:
                                        shared.shareGame();
                                        // The share badge hides only once canShareGameGetCoins
                                        // turns false, so it can stay visible after a share.
                                        if (!shared.canShareGameGetCoins()) {
                                            findViewById(R.id.share_game_get).setVisibility(View.INVISIBLE);
                                        }

                                    default:
                                        break;
                                    }
                                }
                            }).create();
            // Not cancelable, so back presses and outside touches cannot close it. The positive
            // button is the only way out, and it always records the claim.
            coinDialog.setCancelable(false);
            // Showing is deferred by 1000 ms through handler. onDestroy and finish remove this
            // callback so it cannot run after the screen goes away.
            handler.postDelayed(runnable, 1000);
        }
    }

    /**
     * Relies on showGetCoins having assigned coinDialog before posting this runnable.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            coinDialog.show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the Sina Weibo SSO handler only when mShareType is 1; other
        // results are ignored here.
        if (mShareType == 1) {
            // 微博分享的回调
            SinaWeiboShare.mSsoHandler
                    .authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Supplies the app icon decoded from resources as the picture for shares.
     */
    @Override
    public Bitmap getSharePic() {
        return BitmapFactory.decodeResource(getResources(), R.drawable.myicon);
    }

    public void union360(View v) {
        try {
            // A SecurityException from the 360 app list is logged rather than thrown, so the
            // button then simply does nothing.
            UnionManager.startAppList();
        } catch (SecurityException e) {
            Log.e(TAG, "360Union e :" + e);
        }
    }

    @Override
    protected void onDestroy() {
        // Removed before super so a pending reward dialog is not shown on a destroyed screen.
        handler.removeCallbacks(runnable);
        super.onDestroy();
        Log.i(TAG, "GetCoin.java >>>>> onDestroy()");
        // 释放掉360 UnionManager资源
        mUnionManager = null;
        OffersManager.getInstance(this).onAppExit();
        // 清理handler
        handler.removeCallbacks(runnable);
    }
    /**
     * Repeats the release steps of onDestroy, so both paths call onAppExit and remove the pending
     * callback.
     */
    @Override
    public void finish() {
    	super.finish();
    	  Log.i(TAG, "GetCoin.java >>>>> finish()");
          // 释放掉360 UnionManager资源
          mUnionManager = null;
          OffersManager.getInstance(this).onAppExit();
          // 清理handler
          handler.removeCallbacks(runnable);
    }

    public void moreMoney(View v) {
        // Opens the offers wall through OffersManager, whose onAppLaunch ran in onCreate.
        OffersManager.getInstance(this).showOffersWall();
    }

    public void getCoinRMB_2(View v) {
    }

    public void getCoinRMB_4(View v) {
    }

    public void getCoinRMB_6(View v) {
    }

    /**
     * Returns a carrier code by matching IMSI prefixes. Example: an IMSI starting with 46001
     * returns UNICOM (1). A null IMSI, or a prefix not listed, returns ERROR (3) and is logged as
     * no SIM.
     */
    public int checkPhone() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String IMSI = telephonyManager.getSubscriberId();
        if (IMSI != null) {
            // IMSI中国移动为46000 46002 46007 中国联通为46001，46006
            // 中国电信为46003 46005
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")
                    || IMSI.startsWith("46007")) {
                Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>> Mobile");
                return MOBILE;
            } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
                Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>> Unicom");
                return UNICOM;
            } else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")) {
                Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>> Telecom");
                return TELECOM;
            }
        }
        Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>> no SIM");
        return ERROR;
    }

    /**
     * Maps type to one of three coin amounts from MySharedPreferences; any other type falls to the
     * default and the dialog shows 0 coins. The coin sound plays before the dialog appears, and
     * this method stores nothing itself.
     */
    public void showRMBDialog(int type) {
        int coins = 0;
        switch (type) {
        case MySharedPreferences.NUM_2:
            coins = MySharedPreferences.CoinsRMB_2;
            break;
        case MySharedPreferences.NUM_4:
            coins = MySharedPreferences.CoinsRMB_4;
            break;
        case MySharedPreferences.NUM_6:
            coins = MySharedPreferences.CoinsRMB_6;
            break;
        default:
            break;
        }
        playCoinVoice();
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.gain_coins, coins))
                .setPositiveButton(getString(R.string.know),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Shows the no-SIM message with one button that only closes the dialog.
     */
    public void showNoSimDialog() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.no_sim))
                .setPositiveButton(getString(R.string.know),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }
}
