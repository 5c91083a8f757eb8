/*
 * Stores albums in an XML file at filePath whose root "albums" holds one "album" element per
 * album, each with eleven child fields. init must run first, since it creates the serializer that
 * every write uses and writes an empty root if the file is missing. Each add, delete, update or
 * load call parses the whole file with loadInit, edits the DOM and writes it back. Lookups pair
 * the i-th "id", "name" and other field elements of the document with the i-th album, which holds
 * only while every album has exactly one of each field, as addAlbum writes them.
 */
package com.zalneno.crazy.manager;

import android.content.Context;
import android.util.Xml;

import com.zalneno.crazy.base.TheActivity;
import com.zalneno.crazy.http.InfoAlbum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xmlpull.v1.XmlSerializer;

public class InfoAlbumManager {
	private static final String TAG = "InfoAlbumManager.java";
	/**
	 * Null until init runs; a method that reaches a write before then fails inside its try block
	 * and returns false.
	 */
	private static DOMSerializer serializer;
	public static String filePath = TheActivity.FilePath;

	/**
	 * Creates the serializer on every call but writes the empty document only when the file does
	 * not yet exist, so stored albums are kept.
	 */
	public static void init(Context context) {

		File file = new File(filePath);
		serializer = new DOMSerializer();
		if (!file.exists()) {
			try {
				file.createNewFile();
				initXmlFile(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds an XML declaration and an empty albums root in a StringWriter, then overwrites file
	 * with it; delAllAlbumList reuses this to clear every album. Failures are printed, not thrown.
	 */
	public static void initXmlFile(File file) {
		XmlSerializer serialize = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serialize.setOutput(writer);
			serialize.startDocument("UTF-8", true);
			serialize.startTag("", "albums");
			serialize.endTag("", "albums");
			serialize.endDocument();
			OutputStream os = new FileOutputStream(file);
			OutputStreamWriter ow = new OutputStreamWriter(os);
			ow.write(writer.toString());
			// Closing the writer flushes its buffered text into the stream.
			ow.close();
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 读取xml
	public static Document loadInit() {
		// Returns null when the file is missing or cannot be parsed; each caller then hits a
		// NullPointerException inside its try block and reports failure.
		Document document = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(new File(filePath));
			// normalize merges adjacent text nodes, so getFirstChild in the delete and update
			// methods sees a field's whole text.
			document.normalize();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return document;
	}

	// 添加专辑到xml
	public static boolean addAlbum(InfoAlbum album) {
		// Fields are appended in a fixed order with one text node each; the positional lookups
		// elsewhere depend on every album having each field exactly once.
		boolean flag = false;
		try {
			Document document = loadInit();
			Element eltInfoAlbum = document.createElement("album");
			Element eltId = document.createElement("id");
			Element eltName = document.createElement("name");
			Element eltCover = document.createElement("cover");
			Element eltDesc = document.createElement("desc");
			Element eltTag = document.createElement("tag");
			Element eltSum = document.createElement("sum");
			Element eltPath = document.createElement("path");
			Element eltSection = document.createElement("section");
			Element eltSuc_content = document.createElement("suc_content");
			Element eltShare_content = document.createElement("share_content");
			Element eltSize = document.createElement("size");
			Text id = document.createTextNode(album.getaId());
			eltId.appendChild(id);
			Text name = document.createTextNode(album.getaName());
			eltName.appendChild(name);
			Text cover = document.createTextNode(album.getaCover());
			eltCover.appendChild(cover);
			Text desc = document.createTextNode(album.getaDesc());
			eltDesc.appendChild(desc);
			Text tag = document.createTextNode(album.getaTag());
			eltTag.appendChild(tag);
			Text sum = document.createTextNode(album.getaSum());
			eltSum.appendChild(sum);
			Text path = document.createTextNode(album.getaPath());
			eltPath.appendChild(path);
			Text section = document.createTextNode(album.getaSection());
			eltSection.appendChild(section);
			Text suc_content = document.createTextNode(album.getaSucContent());
			eltSuc_content.appendChild(suc_content);
			Text share_content = document.createTextNode(album
					.getaShareContent());
			eltShare_content.appendChild(share_content);
			Text size = document.createTextNode(album.getaSize());
			eltSize.appendChild(size);
			eltInfoAlbum.appendChild(eltId);
			eltInfoAlbum.appendChild(eltName);
			eltInfoAlbum.appendChild(eltCover);
			eltInfoAlbum.appendChild(eltDesc);
			eltInfoAlbum.appendChild(eltTag);
			eltInfoAlbum.appendChild(eltSum);
			eltInfoAlbum.appendChild(eltPath);
			eltInfoAlbum.appendChild(eltSection);
			eltInfoAlbum.appendChild(eltSuc_content);
			eltInfoAlbum.appendChild(eltShare_content);
			eltInfoAlbum.appendChild(eltSize);

			Element eltRoot = document.getDocumentElement();
			eltRoot.appendChild(eltInfoAlbum);
			// Writes the whole document back to filePath; if anything above throws, flag stays
			// false.
			serializer.serialize(document, filePath);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	// 根据id删专辑
	public static boolean delAlbum(String albumId) {
		Document document = loadInit();
		try {
			NodeList albumList = document.getElementsByTagName("album");
			for (int i = 0; i < albumList.getLength(); i++) {

				// The i-th id element is taken to be the i-th album's id; an id with no text has
				// no first child, so the resulting NullPointerException makes the method return
				// false.
				String id = document.getElementsByTagName("id").item(i)
						.getFirstChild().getNodeValue().trim();
				// Only the first matching album is removed, and the file is written only then; no
				// match still returns true.
				if (id.equals(albumId)) {
					Node node = albumList.item(i);
					node.getParentNode().removeChild(node);
					serializer.serialize(document, filePath);
					break;
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	// 删除所有专辑信息
	public static boolean delAllAlbumList() {
		boolean flag = false;
		try {
			File file = new File(filePath);
			// initXmlFile catches its own exceptions, so flag becomes true whenever this call
			// returns.
			initXmlFile(file);
			flag = true;
		} catch (Exception e) {

		}
		return flag;
	}

	// 根据InfoAlbum信息删专辑
	public static boolean delAlbum(InfoAlbum album) {
		// Same positional search as the String overload, matching album.getaId().
		Document document = loadInit();
		try {
			NodeList albumList = document.getElementsByTagName("album");
			for (int i = 0; i < albumList.getLength(); i++) {

				String id = document.getElementsByTagName("id").item(i)
						.getFirstChild().getNodeValue().trim();
				if (id.equals(album.getaId())) {
					Node node = albumList.item(i);
					node.getParentNode().removeChild(node);
					serializer.serialize(document, filePath);
					break;
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 更新专辑信息
	public static boolean updateAlbum(InfoAlbum album) {
		// Overwrites the text of each field of the first album whose id matches, leaving id itself
		// unchanged, and writes the file even when nothing matched. A field saved empty has no
		// text child after reloading, so updating it throws and the method returns false.
		Document document = loadInit();
		try {
			NodeList albumList = document.getElementsByTagName("album");
			for (int i = 0; i < albumList.getLength(); i++) {
				String id = document.getElementsByTagName("id").item(i)
						.getFirstChild().getNodeValue().trim();
				if (id.equals(album.getaId())) {
					document.getElementsByTagName("name").item(i)
							.getFirstChild().setNodeValue(album.getaName());
					document.getElementsByTagName("cover").item(i)
							.getFirstChild().setNodeValue(album.getaCover());
					document.getElementsByTagName("desc").item(i)
							.getFirstChild().setNodeValue(album.getaDesc());
					document.getElementsByTagName("tag").item(i)
							.getFirstChild().setNodeValue(album.getaTag());
					document.getElementsByTagName("sum").item(i)
							.getFirstChild().setNodeValue(album.getaSum());
					document.getElementsByTagName("path").item(i)
							.getFirstChild().setNodeValue(album.getaPath());
					document.getElementsByTagName("section").item(i)
							.getFirstChild().setNodeValue(album.getaSection());
					document.getElementsByTagName("suc_content").item(i)
							.getFirstChild()
							.setNodeValue(album.getaSucContent());
					document.getElementsByTagName("share_content").item(i)
							.getFirstChild()
							.setNodeValue(album.getaShareContent());
					document.getElementsByTagName("size").item(i)
							.getFirstChild().setNodeValue(album.getaSize());
					break;
				}
			}
			serializer.serialize(document, filePath);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 写入xml文件
	public static boolean saveXML(Document document, String filePath) {
		boolean flag = false;
		try {
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();
			DOMSource source = new DOMSource(document);
			StreamResult result = new StreamResult(new File(filePath));
			transformer.transform(source, result);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	// 返回专辑list
	public static List<InfoAlbum> loadAlbumList() {
		// Albums are read in file order into tempList and copied in reverse, so the last one added
		// by addAlbum comes first; any error returns null instead of a list.
		List<InfoAlbum> albumList = new ArrayList<InfoAlbum>();
		List<InfoAlbum> tempList = new ArrayList<InfoAlbum>();
		try {
			Document document = loadInit();
			NodeList nodeList = document.getElementsByTagName("album");
			for (int i = 0; i < nodeList.getLength(); i++) {
				InfoAlbum album = new InfoAlbum();
				// getTextContent returns an empty string for an empty element, so blank fields
				// load as empty strings rather than failing.
				album.setaId(document.getElementsByTagName("id").item(i)
						.getTextContent().trim());
				album.setaName(document.getElementsByTagName("name").item(i)
						.getTextContent().trim());
				album.setaCover(document.getElementsByTagName("cover").item(i)
						.getTextContent().trim());
				album.setaDesc(document.getElementsByTagName("desc").item(i)
						.getTextContent().trim());
				album.setaTag(document.getElementsByTagName("tag").item(i)
						.getTextContent().trim());
				album.setaSum(document.getElementsByTagName("sum").item(i)
						.getTextContent().trim());
				album.setaPath(document.getElementsByTagName("path").item(i)
						.getTextContent().trim());
				album.setaSection(document.getElementsByTagName("section")
						.item(i).getTextContent().trim());
				album.setaSucContent(document.getElementsByTagName("suc_content")
						.item(i).getTextContent().trim());
				album.setaShareContent(document
						.getElementsByTagName("share_content").item(i)
						.getTextContent().trim());
				album.setaSize(document.getElementsByTagName("size").item(i)
						.getTextContent().trim());
				// The section text is also parsed into ints; a blank or non-numeric section
				// throws, and the whole load returns null.
				album.setaSections(getSection(document
						.getElementsByTagName("section").item(i)
						.getTextContent().trim()));
				tempList.add(album);
			}
			// newest album first
			for(int i=tempList.size()-1;i>=0;i--){
				albumList.add(tempList.get(i));
			}
			return albumList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// comma-separated section numbers
	private static int[] getSection(String temp) {
		// Example: "3,7,12" gives {3, 7, 12}. A space around a number or an empty string makes
		// parseInt throw NumberFormatException to the caller.
		String str[] = temp.split(",");
		int num[] = new int[str.length];
		for (int i = 0; i < str.length; i++) {
			num[i] = Integer.parseInt(str[i]);
		}
		return num;
	}

}
