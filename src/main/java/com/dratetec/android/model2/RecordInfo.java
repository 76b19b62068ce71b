/*
 * Mutable entry describing one saved item: URL, title, author, note, path and timestamp, with
 * starred, downloaded and hidden flags.
 */
package com.dratetec.android.model2;

public class RecordInfo {
	private String url;
	private String title;
	private String author;
	/**
	 * All three flags default to false until set.
	 */
	private boolean starred;
	private boolean downloaded;
	private String note;
	private String path;
	/**
	 * A long with no unit fixed here; whatever the caller stores is returned unchanged.
	 */
	private long timestamp;
	private boolean hidden;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setStarred(boolean starred) {
		this.starred = starred;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
}
