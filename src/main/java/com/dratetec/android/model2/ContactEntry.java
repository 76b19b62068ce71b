package com.dratetec.android.model2;

public class ContactEntry {
	private String familyName;
	private String givenName;
	private String displayName;
	private String phoneNumber;
	private String nickname;

	public ContactEntry(String familyName, String givenName, String displayName) {
		this.familyName = familyName;
		this.givenName = givenName;
		this.displayName = displayName;
	}

	public String getFamilyName() {
		return familyName;
	}

	public String getGivenName() {
		return givenName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
