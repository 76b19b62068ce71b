/*
 * Describes an available app version: the version string, release notes, download URL and a
 * complete flag that starts false. PageCallbacks.onNewVersion accepts it.
 */
package com.dratetec.android.model2;

public class VersionInfo {
	private String releaseNotes;
	private String downloadUrl;
	private String version;
	private boolean complete;

	public String getReleaseNotes() {
		return releaseNotes;
	}

	public void setReleaseNotes(String releaseNotes) {
		this.releaseNotes = releaseNotes;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}
}
