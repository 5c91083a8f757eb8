/*
 * Dialog with six share buttons. A tap sends the caller's Handler a Message whose what is a share
 * code and then closes the dialog. The codes are the same numbers ShareActivity reads as
 * ShareType: 0 Tencent Weibo, 1 Sina, 2 Renren, 3 and 4 WeiXin, 5 QZone. Both WeiXin buttons are
 * hidden when WeiXin is not installed.
 */
package com.lzx.share.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zalneno.crazy.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ShareDialog extends Dialog {

	private Context context;
	private Handler handler;
	private View sina, renren, weixin_friend, weixin_friends, tencentWeibo, qzone;

	public ShareDialog(Context context, Handler handler) {
		super(context, R.style.style_dialog);
		this.context = context;
		this.handler = handler;
		setContentView(R.layout.share_dialog);
		sina = findViewById(R.id.btnToSina);
		renren = findViewById(R.id.btnToRenR);
		weixin_friend = findViewById(R.id.btnToWeixin_Friend);
		weixin_friends = findViewById(R.id.btnToWeixin_Friends);
		tencentWeibo = findViewById(R.id.btnToTencentWeibo);
		qzone = findViewById(R.id.btnToQZone);

		sina.setOnClickListener(clickListener);
		renren.setOnClickListener(clickListener);
		weixin_friend.setOnClickListener(clickListener);
		weixin_friends.setOnClickListener(clickListener);
		tencentWeibo.setOnClickListener(clickListener);
		qzone.setOnClickListener(clickListener);

		// GONE hides the WeiXin buttons and gives their space to the rest of the layout.
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_APP_ID");
		if (!api.isWXAppInstalled()) {
			weixin_friend.setVisibility(View.GONE);
			weixin_friends.setVisibility(View.GONE);
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 0 is both the default and the Tencent Weibo code, so a view matching no branch is
			// sent as Tencent Weibo.
			int share = 0;
			if (v == sina) {
				share = 1;
			} else if (v == renren) {
				share = 2;
			} else if (v == weixin_friends) {
				share = 4;
			} else if (v == weixin_friend) {
				share = 3;
			} else if (v == tencentWeibo) {
				share = 0;
			} else if (v == qzone) {
				share = 5;
			}

			Message msg = new Message();
			msg.what = share;
			// The message is queued before the dialog closes and is handled later on the handler's
			// thread.
			ShareDialog.this.handler.sendMessage(msg);
			ShareDialog.this.dismiss();
		}
	};
}
