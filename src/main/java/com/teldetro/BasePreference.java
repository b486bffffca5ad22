/*
 * Keeps the login token, profile, saved login name, password digest, search history and home-page
 * choices in one private SharedPreferences file, behind one shared instance per application
 * context. The profile and home function are parsed from JSON once, when the instance is built.
 * After that they are served from fields, and their setters update the field and write JSON back.
 * Every write uses apply, which returns before the data reaches disk. The crop bitmap and
 * profileVersion live only in the instance and start over whenever it is rebuilt.
 */
package com.teldetro;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Base64;

import com.google.gson.Gson;
import com.teldetro.common.entity.HomeFunction;
import com.teldetro.common.entity.UserInfo;

/**
 * The app's stored state, persisted in SharedPreferences (the profile and home function also kept
 * parsed in the instance); the crop of the photo picker is kept for the session only.
 */
public class BasePreference {
	private static BasePreference instance;

	private final Context context;
	private final SharedPreferences prefs;
	private final Gson gson = new Gson();
	private UserInfo profile;
	/**
	 * Counts setProfile calls on this instance so callers can tell the profile changed; it starts
	 * at 0 and is never stored.
	 */
	private int profileVersion;
	private HomeFunction homeFunction;
	private Bitmap clipBitmap;

	private BasePreference(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("teldetro", Context.MODE_PRIVATE);
		// The default "null" makes Gson return null when nothing was saved, so getProfile stays
		// null until setProfile runs.
		profile = gson.fromJson(prefs.getString("profile", "null"), UserInfo.class);
		homeFunction = gson.fromJson(prefs.getString("home_function", "null"), HomeFunction.class);
	}

	public static synchronized BasePreference getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Compares against the application context, not the caller's, so every activity gets the
		// same instance; a different application context rebuilds it and drops profileVersion and
		// the crop bitmap.
		if (instance == null || instance.context != app) {
			instance = new BasePreference(app);
		}
		return instance;
	}

	public boolean isValidAccessToken() {
		return getAccessToken().length() > 0;
	}

	public String getAccessToken() {
		return prefs.getString("access_token", "");
	}

	public void setAccessToken(String accessToken) {
		prefs.edit().putString("access_token", accessToken).apply();
	}

	public UserInfo getProfile() {
		return profile;
	}

	public void setProfile(UserInfo profile) {
		this.profile = profile;
		profileVersion++;
		prefs.edit().putString("profile", gson.toJson(profile)).apply();
	}

	public int getProfileVersion() {
		return profileVersion;
	}

	public String getUsername() {
		return prefs.getString("username", "");
	}

	public void savedUsername(String username) {
		prefs.edit().putString("username", username).apply();
	}

	/** The saved password as "salt:digest", never the password itself. */
	public String getPassword() {
		return prefs.getString("password", "");
	}

	/** Keeps a salted PBKDF2 digest of the password, which isPassword compares with. */
	public void savedPassword(String password) {
		// A fresh random UUID salts each save, so saving the same password twice stores different
		// strings.
		prefs.edit().putString("password", digest(UUID.randomUUID().toString(), password)).apply();
	}

	/** Whether the password is the one saved last. */
	public boolean isPassword(String password) {
		String saved = getPassword();
		// The salt is the text before the first ':', since neither a UUID nor Base64 text contains
		// one; the given password is hashed with it and the strings are compared whole.
		return saved.equals(digest(saved.substring(0, Math.max(0, saved.indexOf(':'))), password));
	}

	private static String digest(String salt, String password) {
		try {
			// 10000 PBKDF2 rounds yield a 256-bit key, which is 32 bytes; Base64 without line
			// breaks writes that as 44 characters, so with a 36-character UUID salt the stored
			// value is 81 characters.
			byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(
					new PBEKeySpec(password.toCharArray(), salt.getBytes("UTF-8"), 10000, 256)).getEncoded();
			return salt + ":" + Base64.encodeToString(key, Base64.NO_WRAP);
		} catch (GeneralSecurityException | UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public Bitmap getClipBitmap() {
		return clipBitmap;
	}

	public void setClipBitmap(Bitmap clipBitmap) {
		this.clipBitmap = clipBitmap;
	}

	public String getPhotoPath() {
		return prefs.getString("photo_path", "");
	}

	public void savedPhotoPath(String path) {
		prefs.edit().putString("photo_path", path).apply();
	}

	public void savedOrderId(int orderid) {
		prefs.edit().putInt("orderid", orderid).apply();
	}

	public Set<String> getSearchHistroy() {
		// A set returned by SharedPreferences must not be modified, so a copy is returned; edit
		// the copy and pass it to setSearchHistroy.
		return new HashSet<String>(prefs.getStringSet("search_histroy", new HashSet<String>()));
	}

	public void setSearchHistroy(Set<String> histroy) {
		prefs.edit().putStringSet("search_histroy", histroy).apply();
	}

	public void setSplashState(boolean shown) {
		prefs.edit().putBoolean("splash_state", shown).apply();
	}

	public HomeFunction getHomeFunction() {
		return homeFunction;
	}

	public void setHomeFunction(HomeFunction homeFunction) {
		this.homeFunction = homeFunction;
		prefs.edit().putString("home_function", gson.toJson(homeFunction)).apply();
	}

	public String getHomeFunction_type() {
		return prefs.getString("home_function_type", "");
	}

	public void setHomeFunction_type(String type) {
		prefs.edit().putString("home_function_type", type).apply();
	}

	public int getHomeFunction_position() {
		return prefs.getInt("home_function_position", 0);
	}

	public void setHomeFunction_position(int position) {
		prefs.edit().putInt("home_function_position", position).apply();
	}
}
