package com.lzx.share.manager;

/**
 * Type_Movie is reassigned at runtime: HomeAlbum sets the help value and restores the share value.
 */
public class ShareConstants {

	// 求助好友为 "&type=0"，分享已猜出的电影为 "&type=1"（同 MySharedPreferences.Help_Movie / Share_Movie）
	public static String Type_Movie = "&type=1";

	// 专辑电影：其后接专辑 id
	public static final String Album_Movie = "&albumId=";
}
