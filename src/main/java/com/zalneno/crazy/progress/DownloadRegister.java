/*
 * Keeps a static key-to-listener map so a progress update sent by key reaches the DownloadObject
 * registered under that key.
 */
package com.zalneno.crazy.progress;

import java.util.HashMap;
import java.util.Map;

public class DownloadRegister {
	public static Map<String,DownloadObject> map = new HashMap<String,DownloadObject>();
	
	public static void register(String key,DownloadObject downloadObject){
		map.put(key, downloadObject);
	}

	/**
	 * A key with no registered object is ignored; registering the same key again replaces the
	 * earlier object.
	 */
	public static void updateProgress(String key, int progress) {
		DownloadObject object = map.get(key);
		if(object != null){
			object.updateProgress(progress);
		}
	}
}
