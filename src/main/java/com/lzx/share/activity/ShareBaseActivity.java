/*
 * Adds one ProgressDialog that subclasses show while a share runs; it is null until super.onCreate
 * has returned.
 */
package com.lzx.share.activity;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.lzx.commonlib.MyActivity;

public class ShareBaseActivity extends MyActivity {

	public ProgressDialog dialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = new ProgressDialog(this);
	}
}
