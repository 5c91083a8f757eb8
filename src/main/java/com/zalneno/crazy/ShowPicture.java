/*
 * Shows one movie's picture at full screen width with its name and description, loaded from
 * bundled asset data for the intent's "index" extra, and offers a web page link, a play button and
 * sharing. Tapping the picture, the title or the text closes the screen with a scale animation.
 * Sharing goes through intentShare: a ShareDialog sends the chosen share type to a Handler, which
 * stores it in type and launches ShareActivity. getSharePic then picks the bitmap from showScore
 * and type.
 */
package com.zalneno.crazy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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

public class ShowPicture extends ShareMovieActivity {
	
	private static final String TAG="ShowPicture.java";
	private static final String BaseDoubanUrl="http://movie.douban.com/subject/";
	
	int index;
	InfoMovie info;
    ImageView img;
    ImageView douban;
    TextView titleView;
    TextView textView;
    View bottomContainer;
    View topContainer;
	ImageView mPlay_Movie;
    
    boolean showMessage = false;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_picture);
        // Defaults to 0 when the extra is missing. The same index selects both the asset info and
        // the image below.
        index = getIntent().getIntExtra("index", 0);
        info = CrazyHelper.getInfoFromAssets(index);
        
        
        img = (ImageView) findViewById(R.id.img);
        douban = (ImageView) findViewById(R.id.douban);
        titleView = (TextView) findViewById(R.id.show_picture_title);
        textView = (TextView) findViewById(R.id.show_picture_text);
        bottomContainer = findViewById(R.id.textView);
        topContainer = findViewById(R.id.top_container);
        mPlay_Movie = (ImageView) findViewById(R.id.show_play_movie);
        
        // Any failure while loading or sizing the image leaves the image view as laid out, without
        // a click listener. For example, a null drawable or a zero intrinsic width throws an
        // exception that is caught here.
        try{
        	Drawable d = CrazyHelper.getMovieImg(index);
        	int height = d.getIntrinsicHeight();
        	int width = d.getIntrinsicWidth();
        	
        	// Fills the screen width and keeps the drawable's aspect ratio. A 400x600 drawable on
        	// a 720-wide screen gets a height of 720*600/400 = 1080. Multiplying before dividing
        	// keeps integer precision.
        	img.getLayoutParams().width = screenWidth;
        	img.getLayoutParams().height = screenWidth * height / width;
        	
        	img.setImageDrawable(d);
        	img.setOnClickListener(clickListener);
        }catch(Exception e){
        }
        
        // Without a webId, the douban view is hidden.
        if(info.webId == null){
        	douban.setVisibility(View.GONE);
        }
        
        if(info.name == null){
        	titleView.setVisibility(View.GONE);
        }else{
        	titleView.setText(info.getName());
        	titleView.setOnClickListener(clickListener);
        }
        if(info.getInfo() == null){
        	textView.setVisibility(View.GONE);
        }else{
        	textView.setText(info.getInfo());
        	textView.setOnClickListener(clickListener);
        }
        // Sets the global share type for this screen. mUrl, an inherited field, decides whether
        // the play button is visible.
        ShareConstants.Type_Movie = MySharedPreferences.Share_Movie;
		mUrl = info.url;
		Log.i(TAG, TAG + " mUrl >>>>> " + mUrl);
		if(mUrl != null){
			mPlay_Movie.setVisibility(View.VISIBLE);
		}else{
			mPlay_Movie.setVisibility(View.GONE);
		}
    }
    
    /**
     * Plays the input sound, then opens WebActivity on the page built by getDoubanUrl. Any
     * exception from starting it is swallowed.
     */
    public void goToDoBan(View view){
    	try{
    		playInputVoice();
    		Intent i = new Intent(this,WebActivity.class);
    		i.putExtra("_UrlString", getDoubanUrl());
    		startActivity(i);
    	}catch(Exception e){
    		
    	}
    }
    
    @Override
    public String getShareText(){
    	return getString(R.string.share_success_text);
    }
    
    
    @Override
    public Bitmap getScreenPic(){
    	// Builds the share bitmap for the same index that was used to load this screen.
    	return getShareBitmap(index);
    }
    
    public String getDoubanUrl(){
    	return BaseDoubanUrl+info.webId;
    }
    
    
    @Override
    public void finish() {
    	super.finish();
    	overridePendingTransition(R.anim.activity_scale_in, R.anim.activity_scale_out);
    }
    
    @Override
    public void intentShare(final String text,final boolean showScore){
        
        /*
         * 显示取分享图片的对话框
         */
       ShareDialog dialog = new ShareDialog(this, new android.os.Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.i(TAG, "getSharePic msg.what >>>>> " + msg.what);
				// msg.what is the share type picked in the dialog. It is stored in the inherited
				// type field, which getSharePic branches on, before the image path is fetched.
				type = msg.what ;
				String imagePath = getShareImagePath();
				Intent i = new Intent(ShowPicture.this, ShareActivity.class);
				// ShareActivity receives the text, the image path, the share type, a base URL and
				// the current index as extras.
				i.putExtra("Text", text);
		    	i.putExtra("ImagePath", imagePath);
		    	i.putExtra("ShareType", msg.what);
		    	i.putExtra("_UrlString", "http://webapp.example/filmer/weixin/index.php?id=");
				i.putExtra("CurrentIndex", index);
		    	startActivity(i);
			}
		});
       dialog.show();
    }
    
    @Override
    public Bitmap getSharePic(){
        // showScore here is the field, not intentShare's parameter. Types 3 and 4 share the
        // movie's own image, and any other type shares getScreenPic's bitmap.
        return showScore ? getScoreSharePic() 
        		: (type==4||type==3 ? CrazyHelper.getBitmapMovieImg(index) :getScreenPic()) ;
    }
    
    /**
     * One listener is shared by the image, title and text views, so tapping any of them closes the
     * screen.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ShowPicture.this.finish();
		}
	}; 
}
