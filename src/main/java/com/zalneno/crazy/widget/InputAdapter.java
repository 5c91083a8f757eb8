/*
 * Supplies the grid of keyboard keys for entering an answer. It builds one InputView per character
 * of the given string or list, capped at 24, and uses each character exactly once. The views are
 * built up front in init and handed out by position, so the grid always shows the same objects and
 * a key can be hidden or shown again by its index. Clicks go to the listener passed in.
 */
package com.zalneno.crazy.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.zalneno.crazy.R;
import com.zalneno.crazy.base.MySharedPreferences;

import java.util.ArrayList;

public class InputAdapter extends BaseAdapter {
	public ArrayList<String> list;
	public ArrayList<Integer> dataList;
	public Context context;
	public View.OnClickListener clickListener;
	private int padding;
	/**
	 * Shuffling is on unless the test flag is set and input_random is off.
	 */
	public boolean Random = !MySharedPreferences.test || MySharedPreferences.input_random;
	public InputView[] views = new InputView[24];

	public InputAdapter(Context context, String str, View.OnClickListener listener, int padding) {
		list = new ArrayList<String>();
		dataList = new ArrayList<Integer>();
		for (int i = 0; i < str.length(); i++) {
			list.add(str.substring(i, i + 1));
			dataList.add(i);
		}
		this.context = context;
		clickListener = listener;
		this.padding = padding;
		init();
	}

	public InputAdapter(Context context, ArrayList<String> list, View.OnClickListener listener, int padding) {
		this.list = list;
		dataList = new ArrayList<Integer>();
		for (int i = 0; i < list.size(); i++) {
			dataList.add(i);
		}
		this.context = context;
		clickListener = listener;
		this.padding = padding;
		init();
	}

	public void init() {

		for (int i = 0; i < 24 && i < list.size(); i++) {
			views[i] = new InputView(context);
			views[i].setOnClickListener(clickListener);
			views[i].setBackground(R.drawable.keyboard);
			int index = 0;
			if (Random) {
				// Picking from the remaining indices without replacement shuffles the keys. With
				// Random off, index stays 0, so "ABC" keeps the order A, B, C.
				index = (int) (Math.random() * dataList.size());
			}
			int key = dataList.remove(index);
			String str = list.get(key);
			views[i].setText(str);
			int width = (int) (padding * 2.4);
			int height = (int) (padding * 2.4);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width, height);
			views[i].setLayoutParams(lp);
		}
	}

	@Override
	public int getCount() {
		return 24 > list.size() ? list.size() : 24;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused because each position already has its own view; the tag
		// records the position on the view.
		InputView view = views[position];
		view.setTag(position);
		return view;
	}

	public void setChildVisibleByKey(int key) {
		if (key != -1) {
			InputView view = views[key];
			view.setClickable(true);
			view.setOnClickListener(clickListener);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A key of -1, as getPositionByString returns when nothing matches, is ignored.
	 */
	public void setChildInvisibleByKey(int key) {
		if (key != -1) {
			InputView view = views[key];
			view.setClickable(false);
			view.setVisibility(View.INVISIBLE);
		}
	}

	public int getPositionByString(String key) {
		int result = -1;
		if (key != null) {
			for (int i = 0; i < views.length; i++) {
				InputView view = views[i];
				if (view.text.equals(key)) {
					result = i;
					break;
				}
			}
		}
		return result;
	}
}
