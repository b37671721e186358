// Stand-in for the Amazon Mobile Ads SDK's AdTargetingOptions: what an ad request says of the player.
package com.amazon.device.ads;

public class AdTargetingOptions {

	public enum Gender { FEMALE, MALE, UNKNOWN }

	private Gender gender = Gender.UNKNOWN;
	private int age;
	private boolean isGeoLocationEnabled;

	public AdTargetingOptions setGender(Gender gender) {
		this.gender = gender;
		return this;
	}

	public AdTargetingOptions setAge(int age) {
		this.age = age;
		return this;
	}

	public AdTargetingOptions enableGeoLocation(boolean enable) {
		isGeoLocationEnabled = enable;
		return this;
	}

	@Override
	public String toString() {
		return "age=" + age + " gender=" + gender + " geo=" + isGeoLocationEnabled;
	}
}
