/*
 * Mutable contact record holding name, address, email and phone as Strings. Each value starts null
 * and is stored exactly as given, with no validation.
 */
package com.dratetec.android.model2;

public class ContactInfo {
	private String name;
	private String address;
	private String email;
	private String phone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
