/*
 * Stateless; each call passes the document and path straight to the static writer.
 */
package com.zalneno.crazy.manager;

import org.w3c.dom.Document;

public class DOMSerializer {

	// 写入xml文件，即 InfoAlbumManager.saveXML
	public void serialize(Document document, String filePath) {
		InfoAlbumManager.saveXML(document, filePath);
	}
}
