// Stand-in for the WeChat SDK's WXMediaMessage.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public IMediaObject mediaObject;
	public byte[] thumbData;
	public String title, description;

	public interface IMediaObject {
	}
}
