/*
 * Tests the favourites screen. Three movie indexes are saved, MySaveAndPass is opened from Index,
 * and the test checks newest-first order, that a tap opens ShowPicture, and that a long press asks
 * before deleting. The deletion is then checked against preferences reloaded from storage.
 */
package com.zalneno.crazy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.crazy.base.MySharedPreferences;
import com.zalneno.crazy.base.TheApplication;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class FavouritesTest extends GameTestBase {

	@Test
	public void favouritesListNewestFirstOpenOnTapDeleteOnLongPress() {
		Index index = open(Index.class);
		// The saves are 3, 0 and 7 in that order. Newest first gives rows 7, 0, 3, so row 1 is
		// movie index 0 (霸王别姬).
		TheApplication.shared.save(3);
		TheApplication.shared.save(0);
		TheApplication.shared.save(7);
		index.findViewById(R.id.save).performClick();
		MySaveAndPass favourites = open(MySaveAndPass.class, started(index));
		ListView list = favourites.listView;

		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("《千与千寻》|《霸王别姬》|《阿甘正传》", titles(list));

		list.performItemClick(row(list, 1), 1, 1);
		Intent show = started(favourites);
		assertEquals(ShowPicture.class.getName(), show.getComponent().getClassName());
		assertEquals(0, show.getIntExtra("index", -1));
		ShowPicture picture = open(ShowPicture.class, show);
		assertEquals("《霸王别姬》", ((TextView) picture.findViewById(R.id.show_picture_title)).getText().toString());

		// 长按只出删除提示，不再打开图片
		longPress(list, list.getChildAt(0));
		// The long press must queue no activity start, so the next started intent is null.
		assertNull(started(favourites));
		AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除这条收藏吗？", shadowOf(delete).getMessage());
		delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("《霸王别姬》|《阿甘正传》", titles(list));
		// A new MySharedPreferences reloads saveList from storage. "[3, 0]" shows that deleting
		// row 0 (index 7) was written, and that stored order stays oldest first.
		TheApplication.shared = new MySharedPreferences(RuntimeEnvironment.getApplication());
		assertEquals("[3, 0]", TheApplication.shared.saveList.toString());
	}

	private static void longPress(ListView list, View row) {
		// The touch point is the row's centre in list coordinates, so the DOWN and UP events hit
		// that row.
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing past the tap timeout plus the long-press timeout, with 100 ms to spare, lets
		// the long-press callback fire before UP ends the gesture with the same down time.
		ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new row each call, so this works for
		// positions that are not laid out on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static String titles(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are joined with "|". The cast relies on the adapter's views being
			// MySaveAndPass.MyItem.
			b.append(i == 0 ? "" : "|").append(((MySaveAndPass.MyItem) row(list, i)).titleView.getText());
		}
		return b.toString();
	}
}
