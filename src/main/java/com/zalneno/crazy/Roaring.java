/*
 * Offers to follow an account through SinaWeiboShare. followCilongyin sets SinaName and a
 * listener, then calls addSinaWeibo. Success shows a dialog whose dismissal plays the coin sound,
 * records the follow and finishes. Failure shows a toast. onActivityResult passes results on to
 * the single sign-on handler.
 */
package com.zalneno.crazy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lzx.share.socail.IWebListener;
import com.lzx.share.socail.SinaWeiboShare;
import com.zalneno.crazy.base.TheActivity;

public class Roaring extends TheActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roaring);
	}
	
	public void followCilongyin(View view){
		
		playInputVoice();
		
		SinaName = "filmfan_demo";
		// The callbacks are posted to followHandler rather than touching the UI directly.
		// exception does nothing.
		listener = new IWebListener() {
			
			@Override
			public void success() {
				
				followHandler.post(new Runnable() {
					
					@Override
					public void run() {
						showDialog();
					}
				});
				
				
			}
			
			@Override
			public void fail() {
				followHandler.post(new Runnable() {
					
					@Override
					public void run() {
						toast("关注失败");
					}
				});
			}

			@Override
			public void exception() {
				
			}
		};
		
		addSinaWeibo(view);
	}
	
	public void cancel(View view){
		
		playInputVoice();
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is passed to mSsoHandler so that a sign-on started by addSinaWeibo
		// can complete.
		SinaWeiboShare.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
	}
	
	public void showDialog(){
		
		Dialog dialog = new AlertDialog.Builder(Roaring.this)
		.setMessage(R.string.cilongyin_followed)
		.setPositiveButton(R.string.ok, null).create();
		// Any dismissal counts, whether by the OK button or by cancelling, so the follow is
		// recorded however the dialog closes.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				
				playCoinVoice();
				shared.followCilongyin();
				
				finish();
			}
		});
		dialog.show();
	}
}
