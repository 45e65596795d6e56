package com.lanberix.workouter.saves;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's account and settings, kept in SharedPreferences. A new Account has every field
 * unset (null, 0 for the dates, -1 for the reminder time); saveUserInfo stores only the fields
 * that are set and keeps the others as stored, so an Account filled with a few fields can be saved
 * without losing the rest.
 */
public class Account {
	private static final String PREFS = "account";

	/**
	 * 0 and -1 mark a field as unset, so saveUserInfo can never store these values.
	 */
	public long first_launch = 0;
	public long sync_date = 0;
	public String token;
	public String email;
	public String device_id;
	public String user_photo;
	public String full_name;
	public String facebook_id;
	public int noti_hours = -1;
	public int noti_minutes = -1;

	public void getAll(Context context) {
		SharedPreferences sp = prefs(context);
		first_launch = sp.getLong("first_launch", 0);
		sync_date = sp.getLong("sync_date", 0);
		token = sp.getString("token", null);
		email = sp.getString("email", null);
		device_id = sp.getString("device_id", null);
		user_photo = sp.getString("user_photo", null);
		full_name = sp.getString("full_name", null);
		facebook_id = sp.getString("facebook_id", null);
		noti_hours = sp.getInt("noti_hours", -1);
		noti_minutes = sp.getInt("noti_minutes", -1);
	}

	public void saveUserInfo(Context context) {
		SharedPreferences.Editor ed = prefs(context).edit();
		// first_launch is left out here. Only putFirstLaunch writes it.
		if (sync_date != 0) ed.putLong("sync_date", sync_date);
		// A null field keeps the stored value, so saveUserInfo cannot clear a token or email.
		if (token != null) ed.putString("token", token);
		if (email != null) ed.putString("email", email);
		if (device_id != null) ed.putString("device_id", device_id);
		if (user_photo != null) ed.putString("user_photo", user_photo);
		if (full_name != null) ed.putString("full_name", full_name);
		if (facebook_id != null) ed.putString("facebook_id", facebook_id);
		if (noti_hours != -1) ed.putInt("noti_hours", noti_hours);
		if (noti_minutes != -1) ed.putInt("noti_minutes", noti_minutes);
		// commit writes synchronously and blocks until the write is done.
		ed.commit();
	}

	public void putFirstLaunch(Context context) {
		// Writes first_launch as it is, even when it is 0.
		prefs(context).edit().putLong("first_launch", first_launch).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
