/*
 * Robolectric tests that drive the share dialog from the result and home screens into
 * ShareActivity. They check that each target passes the right text, image and link to its service,
 * read back through static capture fields on the social SDK classes. The @Before method clears
 * those captures and the sign-in state, so a value from an earlier test cannot satisfy an
 * assertion. The choose and signIn helpers step the main looper and hand activity results back, so
 * each service call runs as it would on a device.
 */
package com.lzx.share.activity;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.lzx.share.manager.ShareTokenManager;
import com.lzx.share.socail.SinaWeiboShare;
import com.lzx.share.socail.TencentShare;
import com.renren.api.connect.android.Renren;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.sso.SsoAuthActivity;
import com.zalneno.crazy.GameTestBase;
import com.zalneno.crazy.Index;
import com.zalneno.crazy.R;
import com.zalneno.crazy.Success;
import com.zalneno.crazy.base.TheActivity;
import com.zalneno.crazy.base.TheApplication;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class ShareTest extends GameTestBase {

	/**
	 * Runs after the base class has reset the game, and clears the sign-in and capture statics so
	 * every test starts signed out of Sina and Tencent Weibo with nothing recorded.
	 */
	@Before
	public void signedOutEverywhere() throws Exception {
		signOutOfSina();
		// tencentWeiboOAuth is a private static field, so it is reached by reflection and set with
		// a null target object.
		Field oAuth = ShareTokenManager.class.getDeclaredField("tencentWeiboOAuth");
		oAuth.setAccessible(true);
		oAuth.set(null, null);
		SinaWeiboShare.mSsoHandler = null;
		TencentShare.mTencent = null;
		StatusesAPI.sentText = StatusesAPI.sentImagePath = null;
		Renren.sentCaption = Renren.sentImagePath = null;
		Tencent.graphPath = null;
		Tencent.params = null;
		TAPI.content = TAPI.picPath = null;
		IWXAPI.req = null;
	}

	@Test
	public void eachTargetReachesItsService() throws Exception {
		Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), Success.class)
				.putExtra("name", "x").putExtra("index", 0).putExtra("guess", 3);
		Success success = open(Success.class, fromHome);
		// The Weixin check later expects the webpage URL to end in this index: url + 3 + "&type=1"
		// gives "...index.php?id=3&type=1".
		TheApplication.shared.tempIndex = 3;
		String text = success.getString(R.string.share_success_text);
		String url = "http://webapp.example/filmer/weixin/index.php?id=";
		// 发微博、QQ空间前改过的文字
		String edited = text + "（改）";
		int[] targets = { R.id.btnToSina, R.id.btnToTencentWeibo, R.id.btnToQZone, R.id.btnToRenR,
				R.id.btnToWeixin_Friend, R.id.btnToWeixin_Friends };
		// Each pass reopens the share dialog from the same result screen and follows one target.
		// Renren and both Weixin targets are checked without pressing submit, because their send
		// has already happened with the original text and the screen is finishing.
		for (int target : targets) {
			// 结果页的分享按钮（布局里没有 id）绑定的是 share
			success.share(success.getWindow().getDecorView());
			Intent intent = choose(success, target);
			assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(text, intent.getStringExtra("Text"));
			assertEquals(url, intent.getStringExtra("_UrlString"));
			String image = intent.getStringExtra("ImagePath");
			// The image path in the intent must point to a file already written to storage; the
			// message shows the path when it does not.
			assertTrue(image, new File(image).exists());
			ShareActivity screen = open(ShareActivity.class, intent);
			((TextView) screen.findViewById(R.id.upload_photo_content)).setText(edited);
			if (target == R.id.btnToSina) {
				screen.findViewById(R.id.upload_photo_submit).performClick();
				signIn(screen, SsoAuthActivity.class);
				assertEquals(edited, StatusesAPI.sentText);
				assertEquals(image, StatusesAPI.sentImagePath);
			} else if (target == R.id.btnToTencentWeibo) {
				screen.findViewById(R.id.upload_photo_submit).performClick();
				// The Tencent Weibo sign-in screen can appear only after more main-looper work, so
				// the looper is run until an activity start is queued; the post itself is awaited
				// the same way after sign-in.
				waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
				signIn(screen, OAuthV2AuthorizeWebView.class);
				waitFor(() -> TAPI.content != null);
				assertEquals(edited, TAPI.content);
				assertEquals(image, TAPI.picPath);
			} else if (target == R.id.btnToQZone) {
				screen.findViewById(R.id.upload_photo_submit).performClick();
				// QZone goes through a Tencent graph call to photo/upload_pic, carrying the edited
				// text as photodesc and non-empty picture bytes.
				assertEquals("photo/upload_pic", Tencent.graphPath);
				assertEquals(edited, Tencent.params.getString("photodesc"));
				assertTrue(Tencent.params.getByteArray("pic").length > 0);
			} else if (target == R.id.btnToRenR) {
				assertEquals(text, Renren.sentCaption);
				assertEquals(image, Renren.sentImagePath);
				assertTrue(screen.isFinishing());
			} else {
				boolean timeline = target == R.id.btnToWeixin_Friends;
				SendMessageToWX.Req req = IWXAPI.req;
				// btnToWeixin_Friends maps to the timeline scene and btnToWeixin_Friend to the
				// chat session. The title is the share text on the timeline but the fixed game
				// name in a chat.
				assertEquals(timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession, req.scene);
				assertEquals(url + 3 + "&type=1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
				assertEquals(timeline ? text : "电影超人", req.message.title);
				assertEquals(text, req.message.description);
				assertTrue(req.message.thumbData.length > 0);
				assertTrue(screen.isFinishing());
			}
		}
	}

	@Test
	public void indexSharesTheScorePicture() {
		Index index = open(Index.class);
		index.findViewById(R.id.share).performClick();
		Intent intent = choose(index, R.id.btnToRenR);
		assertEquals(index.getString(R.string.share_score_text, 0), intent.getStringExtra("Text"));
		Bitmap sent = BitmapFactory.decodeFile(intent.getStringExtra("ImagePath"));
		Bitmap score = index.getScoreSharePic();
		int height = TheActivity.MaxPictureHeight;
		// The sent image must equal the score picture scaled to MaxPictureHeight, with its width
		// kept in proportion. For example, a 600x900 picture with a height limit of 450 becomes
		// 300x450.
		assertTrue(Bitmap.createScaledBitmap(score, score.getWidth() * height / score.getHeight(), height, true).sameAs(sent));
	}

	@Test
	public void theCounterAllowsOneHundredFortyCharacters() {
		Index index = open(Index.class);
		index.findViewById(R.id.share).performClick();
		ShareActivity screen = open(ShareActivity.class, choose(index, R.id.btnToSina));
		TextView content = (TextView) screen.findViewById(R.id.upload_photo_content);
		TextView counter = (TextView) screen.findViewById(R.id.upload_photo_counter);
		// 280 ASCII letters show as 140, so two of them count as one character. One more letter
		// rounds up to 141 and disables submit, and "ab" counts as 1.
		String text = new String(new char[280]).replace('\0', 'a');
		content.setText(text);
		assertEquals("140/140", counter.getText().toString());
		assertTrue(screen.findViewById(R.id.upload_photo_submit).isEnabled());
		content.setText(text + "a");
		assertEquals("141/140", counter.getText().toString());
		assertFalse(screen.findViewById(R.id.upload_photo_submit).isEnabled());
		content.setText("ab");
		assertEquals("1/140", counter.getText().toString());
		assertTrue(screen.findViewById(R.id.upload_photo_submit).isEnabled());
		// 一个汉字算一个字
		content.setText(new String(new char[140]).replace('\0', '影'));
		assertEquals("140/140", counter.getText().toString());
		assertTrue(screen.findViewById(R.id.upload_photo_submit).isEnabled());
	}

	// 在分享对话框里点一个目标，返回游戏发出的 intent
	private Intent choose(Activity screen, int target) {
		// The 100 ms step lets the share dialog appear before getLatestDialog reads it. The second
		// idle runs the work posted by the click, so the started intent is already queued.
		ShadowLooper.idleMainLooper(100, MILLISECONDS);
		ShadowDialog.getLatestDialog().findViewById(target).performClick();
		ShadowLooper.idleMainLooper();
		return started(screen);
	}

	// 打开登录界面，把它的结果像 Android 一样交回
	private void signIn(Activity screen, Class<? extends Activity> signInScreen) {
		// The request is taken off the started queue, and the same intent opens the sign-in
		// screen. Its result code and data are then delivered to the sharing screen's
		// onActivityResult.
		Intent request = started(screen);
		assertEquals(signInScreen.getName(), request.getComponent().getClassName());
		ShadowActivity answer = shadowOf(open(signInScreen, request));
		shadowOf(screen).receiveResult(request, answer.getResultCode(), answer.getResultIntent());
	}
}
