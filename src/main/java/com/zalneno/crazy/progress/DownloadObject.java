/*
 * Callback through which a download reports its progress as an int.
 */
package com.zalneno.crazy.progress;

public interface DownloadObject {
	public void updateProgress(int progress);
}
