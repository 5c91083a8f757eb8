/*
 * Holds the player's partial answer to a movie name, one slot per character. setMovieName must be
 * called first: it sizes the slots and fills helpList with every index, and a slot whose index has
 * been removed from helpList counts as revealed by a hint. add fills the first empty slot with a
 * keyboard character and remembers that key's position, so remove can hand both back. help and
 * hasHelp write the correct character into a revealed slot, and isFull and isRight judge the
 * result.
 */
package com.zalneno.crazy.widget;

import com.zalneno.crazy.base.MySharedPreferences;

import java.util.ArrayList;

/**
 * 输入答案管理器
 */
public class InputManager {
	public int length;
	public String[] movie_name;
	public int[] movie_position;
	public ArrayList<Integer> helpList;
	public ArrayList<Integer> movieList;
	public ArrayList<Integer> tempList;
	private static final String Sign = ",";
	public MySharedPreferences preferences;
	public String name;
	public String tipString;

	public InputManager(String str) {

	}

	/**
	 * 设置电影的名字
	 * 
	 * @param name
	 */
	public void setMovieName(String name) {
		helpList = new ArrayList<Integer>();
		movieList = new ArrayList<Integer>();
		tempList = new ArrayList<Integer>();
		this.name = name;
		length = name.length();
		movie_name = new String[length];
		movie_position = new int[length];
		int i = 0;
		for (i = 0; i < length; i++) {
			// A null name together with position -1 marks an empty slot.
			movie_name[i] = null;
			movie_position[i] = -1;
			helpList.add(i);
			movieList.add(i);

		}

		// tempList holds 0 to 23, one entry per possible keyboard key.
		for (i = 0; i < 24; i++) {
			tempList.add(i);
		}
	}

	/**
	 * 添加输入法的点击字符
	 * 
	 * @param word
	 *            字符
	 * @param position
	 *            用于清除
	 */
	public boolean add(String word, int position) {
		boolean isAdd = false;
		for (int i = 0; i < length; i++) {
			if (movie_name[i] == null) {
				movie_name[i] = word;
				movie_position[i] = position;
				isAdd = true;
				break;
			}
		}
		return isAdd;
	}

	/**
	 * 是否满了
	 */
	public boolean isFull() {
		boolean full = true;
		for (int i = 0; i < length; i++) {
			if (movie_name[i] == null) {
				full = false;
				break;
			}
		}
		return full;
	}

	/**
	 * 移除某一项
	 * 
	 * @param location
	 *            移除的位置
	 */
	public ClickView remove(int location) {
		ClickView clickView;
		// A hinted slot cannot be cleared, so null is returned and the slot keeps its character.
		if (isThisHelp(location)) {
			clickView = null;
		} else {
			clickView = new ClickView(movie_name[location], movie_position[location]);
			movie_name[location] = null;
			movie_position[location] = -1;
		}
		return clickView;
	}

	/**
	 * 判断是否正确
	 */
	public boolean isRight() {
		boolean isRight = true;
		for (int i = 0; i < length; i++) {
			// Hinted slots are skipped because help already wrote the correct character there.
			if (!isThisHelp(i)) {
				String subStr = name.substring(i, i + 1);
				if (!subStr.equals(movie_name[i])) {
					isRight = false;
				}
			}
		}
		return isRight;
	}

	/**
	 * 点击帮助，将输入框的内容换掉
	 * 
	 * @return oldStr:原来的字符 newStr:要填入的字符
	 */
	public String[] help() {
		int index = (int) (Math.random() * helpList.size());
		int mHelpNum = helpList.remove(index);
		String helpStr = name.substring(mHelpNum, mHelpNum + 1);
		String oldStr = movie_name[mHelpNum];
		movie_name[mHelpNum] = helpStr;
		// The first other slot holding the same character is emptied. For example, with answer
		// "AB", slots "B","A" and a hint at 0, the slots become "A", null and the method returns
		// {"B","A"}.
		for (int i = 0; i < length; i++) {
			if (i != mHelpNum) {
				if (movie_name[i] != null && movie_name[i].equals(helpStr)) {
					movie_name[i] = null;
					break;
				}
			}
		}
		String[] strArray = { oldStr, movie_name[mHelpNum] };
		return strArray;
	}

	public String[] hasHelp(int index) {
		// index is a position in helpList, not a slot number; the chosen slot is then handled the
		// same way as in help.
		int mHelpNum = helpList.remove(index);
		String helpStr = name.substring(mHelpNum, mHelpNum + 1);
		String oldStr = movie_name[mHelpNum];
		movie_name[mHelpNum] = helpStr;
		for (int i = 0; i < length; i++) {
			if (i != mHelpNum) {
				if (movie_name[i] != null && movie_name[i].equals(helpStr)) {
					movie_name[i] = null;
					break;
				}
			}
		}
		String[] strArray = { oldStr, movie_name[mHelpNum] };
		return strArray;
	}

	/**
	 * 判断当前字符串是否已经使用了助手功能
	 * 
	 * @param position
	 *            用于判断的字符的位置
	 */
	public boolean isThisHelp(Integer position) {
		return !helpList.contains(position);
	}

	/**
	 * 将链表转换为以逗号分隔的字符串
	 * 
	 * @param list
	 */
	public String Array2String(ArrayList<Integer> list) {
		// For [1, 2, 3] this builds "1,2,3," and then drops the trailing comma; an empty list
		// skips the trim.
		String str = "";
		for (Integer i : list) {
			str += i + Sign;
		}

		if (str.length() > 0) {
			str = str.substring(0, str.length() - 1);
		}

		return str;
	}

	public class ClickView {
		String text;
		public int position;

		public ClickView(String word, int position) {
			this.text = word;
			this.position = position;
		}
	}
}
