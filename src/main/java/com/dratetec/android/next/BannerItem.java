/*
 * Mutable holder for one banner's title, image address and link address; only the title can be
 * read back here.
 */
package com.dratetec.android.next;

public class BannerItem {
	private String title;
	private String imageUrl;
	private String linkUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
