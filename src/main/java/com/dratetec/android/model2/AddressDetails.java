/*
 * Mutable address record holding city, street, province, postal code, website, country and phone
 * as Strings. Each getter returns exactly what the matching setter stored, or null before any set.
 * Nothing checks the format of values such as the postal code or phone number.
 */
package com.dratetec.android.model2;

public class AddressDetails {
	private String city;
	private String street;
	private String province;
	private String postalCode;
	private String website;
	private String country;
	private String phone;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
