/*
 * Plain data holder for one album from the album index: string fields with matching getters and
 * setters, plus an int array of sections. HttpCenter.getAlbumIndex reads aCover to cache the cover
 * image, stores the local file in aPath, and compares aId values as integers to find albums it
 * already knows.
 */
package com.zalneno.crazy.http;

public class InfoAlbum {

	/**
	 * Kept as a string, but it must parse as an int wherever getAlbumIndex compares albums.
	 */
	private String aId;
	
	private String aName;
	
	private String aCover;
	
	private String aDesc;
	
	private String aTag;
	
	private String aSum;
	
	/**
	 * Local path of the cached cover, set by HttpCenter after the download. It stays null until
	 * then, or when saving failed.
	 */
	private String aPath;
	
	private String aItem;
	
	private String aSection;
	
	private String aSucContent;
	
	private String aShareContent;
	
	private String aSize;
	
	private int[] aSections;

	public String getaId() {
		return aId;
	}

	public void setaId(String aId) {
		this.aId = aId;
	}

	public String getaName() {
		return aName;
	}

	public void setaName(String aName) {
		this.aName = aName;
	}

	public String getaCover() {
		return aCover;
	}

	public void setaCover(String aCover) {
		this.aCover = aCover;
	}

	public String getaDesc() {
		return aDesc;
	}

	public void setaDesc(String aDesc) {
		this.aDesc = aDesc;
	}

	public String getaTag() {
		return aTag;
	}

	public void setaTag(String aTag) {
		this.aTag = aTag;
	}

	public String getaSum() {
		return aSum;
	}

	public void setaSum(String aSum) {
		this.aSum = aSum;
	}

	public String getaPath() {
		return aPath;
	}

	public void setaPath(String aPath) {
		this.aPath = aPath;
	}

	public String getaItem() {
		return aItem;
	}

	public void setaItem(String aItem) {
		this.aItem = aItem;
	}

	public String getaSection() {
		return aSection;
	}

	public void setaSection(String aSection) {
		this.aSection = aSection;
	}

	public String getaSucContent() {
		return aSucContent;
	}

	public void setaSucContent(String aSucContent) {
		this.aSucContent = aSucContent;
	}

	public String getaShareContent() {
		return aShareContent;
	}

	public void setaShareContent(String aShareContent) {
		this.aShareContent = aShareContent;
	}

	public String getaSize() {
		return aSize;
	}

	public void setaSize(String aSize) {
		this.aSize = aSize;
	}

	public int[] getaSections() {
		return aSections;
	}

	/**
	 * Stores the array reference as given, so later changes by the caller show through
	 * getaSections.
	 */
	public void setaSections(int[] aSections) {
		this.aSections = aSections;
	}

	
	
}
