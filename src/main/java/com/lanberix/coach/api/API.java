/*
 * Sends account and exercise requests through JSONParser and turns the JSON replies into tokens,
 * status codes, sync times and lists of ServExercise. Most token-based calls follow one path: send
 * the request, and if the reply's top-level "code" is 401, load the saved Account, get a new token
 * from AUTH using the stored email, save it, and repeat the request once with that token. Missing
 * JSON keys are caught and logged, so callers get null, 0 or an empty list rather than an
 * exception. Each reply is then written to the log through LogMe.
 */
package com.lanberix.coach.api;

import android.content.Context;
import android.util.Log;

import com.lanberix.workouter.database.Program;
import com.lanberix.workouter.database.ServExercise;
import com.lanberix.workouter.saves.Account;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class API {
	
	/**
	 * Replaced with a new parser at the start of each request method; the 401 retry inside a
	 * method reuses that same instance.
	 */
	JSONParser jPars;
	/**
	 * Used to load and save the Account during token renewal and after user or sync data arrives.
	 */
	Context context;
	
	public API(Context context) {
		this.context = context;
	}
	
	/**
	 * Reads the top-level code and data.token; if any of the three keys is missing, the
	 * constructor is never reached and null is returned.
	 */
	public StringResponce registerNewUser (String email, String device_id) {
		StringResponce resp = null;
		jPars = new JSONParser();
		JSONObject json = jPars.registerNewUser(email, device_id);
		
		try {
			int code = json.getInt("code");
			JSONObject data = json.getJSONObject("data");
			String token = data.getString("token");
			resp = new StringResponce(token, code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		LogMe (json);
		
		return resp;
	}
	
	/**
	 * Sends the device id and logs the reply; nothing is returned to the caller.
	 */
	public void registerDeviceId (String device_id) {
		jPars = new JSONParser();
		JSONObject json = jPars.registerDeviceID(device_id);
		
		try {
			int code = json.getInt("code");
			JSONObject data = json.getJSONObject("data");
			String token = data.getString("token");
			StringResponce resp = new StringResponce(token, code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		LogMe (json);
	}
	
	/**
	 * Reads only data.token and ignores the reply code, so any reply without that key yields null.
	 * The 401 retry in the other methods relies on that null to give up.
	 */
	public String AUTH (String email) {
		Log.i("API", "AUTH CALLED "+email);
		String token = null;
		jPars = new JSONParser();
		JSONObject json = jPars.AUTH(email);
		try {
			JSONObject data = json.getJSONObject("data");
			token = data.getString("token");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogMe (json);
		return token;
	}
	
	public void setUserData (String token, String full_name, String ava, String fb_id) {
		jPars = new JSONParser();
		JSONObject json = jPars.setUserData(token, full_name, ava, fb_id);
		LogMe (json);
	}
	
	/**
	 * Returns the top-level code unless the user data parses far enough to replace it with
	 * data.code. Example: the first reply is 401 and AUTH returns null, so 401 comes back and
	 * nothing is saved.
	 */
	public int getUser (String token) {
		int code = 0;
		jPars = new JSONParser();
		JSONObject json = jPars.getUser(token);
		
		try {
			code = json.getInt("code");
			if (code == 401) {
				Account account = new Account();
				account.getAll(context);
				String newToken = AUTH (account.email);
				if (newToken == null) return code;
				account.token = newToken;
				account.saveUserInfo(context);
				json = jPars.getUser(newToken);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		try {
			JSONObject data = json.getJSONObject("data");
			// From here the nested code replaces the top-level one; if data is missing, the
			// exception skips this and the earlier code is returned.
			code = data.getInt("code");
			String email = data.getString("email");
			String ava = data.getString("avatar");
			String fullName = data.getString("fullName");
			long lat = data.getLong("lat");
			long lon = data.getLong("lng");
			String country = data.getString("country");
			String city = data.getString("city");
			
			Account acc = new Account ();
			
			if (email!=null) acc.email = email;
			if (ava!=null) acc.user_photo = ava;
			if (fullName!=null) acc.full_name = fullName;
			
			acc.saveUserInfo(context);
			
			Log.i("API", "user geted "+email+ava+fullName+lat+lon+country+city);
		} catch (Exception e) {
			Log.i("ERR", ""+e);
		}
		
		LogMe (json);
		
		return code;
	}
	
	/**
	 * Returns the server's top-level "time" as the sync date, or 0 when renewal fails or "time" is
	 * absent.
	 */
	public long postExercise (String token, Program programm, int amount, int hp, int actionID) {
		jPars = new JSONParser();
		long sync_date = 0;
		
		JSONObject json = jPars.postExercise(token, programm, amount, hp, actionID);
		
		try {
			int code = json.getInt("code");
			if (code == 401) {
				Account account = new Account();
				account.getAll(context);
				String newToken = AUTH (account.email);
				if (newToken == null) return sync_date;
				account.token = newToken;
				account.saveUserInfo(context);
				json = jPars.postExercise (newToken, programm, amount, hp, actionID);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		try {
			sync_date = json.getLong("time");
		} catch (Exception e) {
			Log.i("ERR", ""+e);
		}
		
		LogMe (json);
		
		return sync_date;
	}
	
	/**
	 * Same 401 retry and result as postExercise, but the whole list goes in one request.
	 */
	public long postExercises (String token, ArrayList<ServExercise> exercises) {
		long sync_date = 0;
		jPars = new JSONParser();
		
		JSONObject json = jPars.postExercises(token, exercises);
		
		try {
			int code = json.getInt("code");
			if (code == 401) {
				Account account = new Account();
				account.getAll(context);
				String newToken = AUTH (account.email);
				if (newToken == null) return sync_date;
				account.token = newToken;
				account.saveUserInfo(context);
				json = jPars.postExercises (newToken, exercises);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		try {
			sync_date = json.getLong("time");
		} catch (Exception e) {
			Log.i("ERR", ""+e);
		}
		
		LogMe (json);
		
		return sync_date;
	}
	
	/**
	 * One request with no 401 retry, and its reply is neither read nor logged.
	 */
	public void deleteExersice (String token, int deleteID) {
		jPars = new JSONParser();
		jPars.deleteExercise(token, deleteID);
	}
	
	/**
	 * Returns an empty list when token renewal fails; otherwise it holds whatever was parsed
	 * before any error.
	 */
	public ArrayList<ServExercise> getExercises (String token, long sync_date) {
		ArrayList<ServExercise> exercises = new ArrayList<ServExercise>();
		
		jPars = new JSONParser();
		JSONObject json = jPars.getExercises(token, sync_date);
		
		try {
			int code = json.getInt("code");
			if (code == 401) {
				Account account = new Account();
				account.getAll(context);
				String newToken = AUTH (account.email);
				if (newToken == null) return exercises;
				account.token = newToken;
				account.saveUserInfo(context);
				json = jPars.getExercises (newToken, sync_date);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		try {
			long time = json.getLong("time");
			
			// The saved account is loaded before sync_date is changed, so the save writes back the
			// other values that were read. The save happens before "data" is parsed, so the new
			// sync time is kept even if the parsing below fails.
			Account acc = new Account();
			acc.getAll(context);
			acc.sync_date = time;
			acc.saveUserInfo(context);
			
			JSONArray data = json.getJSONArray("data");
			
			// Skips inactive entries. Each workflow item of an active entry becomes one
			// ServExercise, and an empty workflow still adds one entry with amount 0, date 0 and
			// action 1. Example: an active entry with three workflow items adds three items.
			for (int i=0; i<data.length(); i++) {
				JSONObject jEx = data.getJSONObject(i);
				boolean isActive = jEx.getBoolean("isActive");
				if (isActive) {
					int ex_id = jEx.getInt("exercise_id");
					int level = jEx.getInt("level");
					JSONArray jWork = jEx.getJSONArray("workflow");
					if (jWork.length() > 0) {
						for (int j=0; j<jWork.length(); j++) {
							JSONObject jFlow = jWork.getJSONObject(j);
							
							int amount = 0;
							// amount is optional per workflow item and stays 0 when absent.
							try {
								amount = jFlow.getInt("amount");
							} catch (Exception e) {
							}
							long date = jFlow.getLong("date");
							int actionId = jFlow.getInt("actionId");
							
							exercises.add(new ServExercise (ex_id, level, amount, date, 0, actionId));
						}
					} else {
						exercises.add(new ServExercise (ex_id, level, 0, 0, 0, 1));
					}
				}
			}
		} catch (Exception e) {
			Log.i("ERR", ""+e);
		}
		
		LogMe (json);
		
		return exercises;
	}
	
	public Program getExerciseById (String token, int id) {
		Program prog = null;
		
		jPars = new JSONParser();
		JSONObject json = jPars.getExerciseById(token, id);
		
		try {
			int code = json.getInt("code");
			if (code == 401) {
				Account account = new Account();
				account.getAll(context);
				String newToken = AUTH (account.email);
				if (newToken == null) return prog;
				account.token = newToken;
				account.saveUserInfo(context);
				json = jPars.getExerciseById (newToken, id);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		try {
			JSONObject data = json.getJSONObject("data");
			int ex_id = data.getInt("exercise_id");
			JSONArray workflow = data.getJSONArray("workflow");
			for (int i=0; i<workflow.length(); i++) {
				// Each entry is cast directly, so a non-object entry throws ClassCastException,
				// which the catch below logs.
				JSONObject jOb = (JSONObject) workflow.get(i);
				long date = jOb.getLong("date");
				int amount = jOb.getInt("amount");
			}
		} catch (Exception e) {
			Log.i("ERR", ""+e);
		}
		LogMe (json);
		return prog;
	}
	
	/**
	 * Same 401 retry and parsing steps as getExerciseById, but the request is keyed by sync date.
	 */
	public Program getExercisesByDate (String token, long sync_date) {
		Program prog = null;
		
		jPars = new JSONParser();
		JSONObject json = jPars.getExercisesByDate(token, sync_date);
		
		try {
			int code = json.getInt("code");
			if (code == 401) {
				Account account = new Account();
				account.getAll(context);
				String newToken = AUTH (account.email);
				if (newToken == null) return prog;
				account.token = newToken;
				account.saveUserInfo(context);
				json = jPars.getExercisesByDate (newToken, sync_date);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		try {
			JSONObject data = json.getJSONObject("data");
			int ex_id = data.getInt("exercise_id");
			JSONArray workflow = data.getJSONArray("workflow");
			for (int i=0; i<workflow.length(); i++) {
				JSONObject jOb = (JSONObject) workflow.get(i);
				long date = jOb.getLong("date");
				int amount = jOb.getInt("amount");
			}
		} catch (Exception e) {
			Log.i("ERR", ""+e);
		}
		LogMe (json);
		return prog;
	}

	/**
	 * String concatenation logs "null" rather than throwing when the reply object is null.
	 */
	public void LogMe (JSONObject j) {
		Log.i("API", ""+j);
	}
}
