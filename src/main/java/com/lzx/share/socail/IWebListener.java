/*
 * Outcome callback. SinaWeiboShare here calls only success and fail.
 */
package com.lzx.share.socail;

/**
 * 分享、关注的结果回调
 */
public interface IWebListener {

	public void success();

	public void fail();

	public void exception();
}
