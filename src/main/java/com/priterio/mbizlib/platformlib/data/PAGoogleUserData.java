/*
 * Holds one Google profile and turns it into a JSONObject, one key per field, with the access
 * token under "accesstoken".
 */
package com.priterio.mbizlib.platformlib.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Google profile a sign-in loads, handed to ManagerForGP.onGPProfileLoaded. toJSON gives the
 * keys MbizPlatformLib.loginWithGP reads.
 */
public class PAGoogleUserData {

	private final String id;
	private final String accessToken;
	private final String name;
	private final String gender;
	private final String birthday;
	private final String picture;
	private final String email;

	public PAGoogleUserData(String id, String accessToken, String name, String gender, String birthday,
			String picture, String email) {
		this.id = id;
		this.accessToken = accessToken;
		this.name = name;
		this.gender = gender;
		this.birthday = birthday;
		this.picture = picture;
		this.email = email;
	}

	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			// Android's JSONObject.put with a null value removes the key, so null fields are left
			// out.
			json.put("id", id);
			json.put("accesstoken", accessToken);
			json.put("name", name);
			json.put("gender", gender);
			json.put("birthday", birthday);
			json.put("picture", picture);
			json.put("email", email);
		} catch (JSONException e) {
			// The exception is only logged; the caller still gets the keys put before it.
			e.printStackTrace();
		}
		return json;
	}
}
