/*
 * Talks to the workout server over HTTP. Each request method gets a fresh client from
 * getNewHttpClient and builds its request, and all but deleteExercise pass the response stream to
 * getJSON, which turns the body into a JSONObject. Register, auth and user-update calls send one
 * url-encoded form field "data" holding JSON, while exercise uploads send that field as a
 * multipart text part; calls made for a user carry the token in the X-User-Token header. Most
 * methods add the HTTP status under "code" in the object they return. The static fields is, json
 * and jObj are shared by every instance, and getJSON closes is, so each method stores its response
 * stream there before calling it; checked exceptions are printed and not thrown.
 */
package com.lanberix.coach.api;

import android.util.Log;

import com.lanberix.workouter.database.Program;
import com.lanberix.workouter.database.ServExercise;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	/**
	 * Response stream of the latest request. It is static, so every instance shares it and each
	 * call overwrites it, and getJSON closes it after reading.
	 */
	static InputStream is = null;
	/**
	 * Result of the latest getJSON call; null after a body that could not be read or parsed.
	 */
	static JSONObject jObj = null;
	/**
	 * Raw text of the latest body read by getJSON; each getJSON call resets it to empty first.
	 */
	static String json = "";
	/**
	 * Client of the latest request; each request method replaces it before sending.
	 */
	public HttpClient httpClient;
	List<HttpGet> https = new LinkedList();

	/**
	 * Posts email, device id, os and app id as form data and returns the parsed body with the HTTP
	 * status under "code". A body that is not JSON still yields an object holding only "code". If
	 * building the URI, encoding or the request throws before out is set, null is returned, so
	 * callers must check for null.
	 */
	public JSONObject registerNewUser(String email, String device_id) {
		JSONObject out = null;
		try {

			httpClient = this.getNewHttpClient();

			Constants constants = new Constants();
			URI url = new URI(constants.getRegisterUrl());
			HttpPost httpPost = new HttpPost(url);

			JSONObject jsonP = new JSONObject();
			jsonP.put("email", email);
			jsonP.put("deviceId", device_id);
			jsonP.put("os", Constants.os);
			jsonP.put("appId", Constants.type);

			// The server receives a form field named "data" holding the JSON text, for example
			// data={"email":"a@b","deviceId":"x","os":"android","appId":2}, url-encoded as the
			// content type below asks.
			String toPush = "data=" + URLEncoder.encode(jsonP.toString(), "UTF-8");

			Log.i("JPARS", "login params " + jsonP.toString());

			httpPost.addHeader("Content-Type",
					"application/x-www-form-urlencoded");

			ByteArrayEntity baEntity = new ByteArrayEntity(
					toPush.getBytes("UTF8"));

			httpPost.setEntity(baEntity);

			HttpResponse httpResponse = httpClient.execute(httpPost);

			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();
			int RESP_CODE = httpResponse.getStatusLine().getStatusCode();
			Log.i("JPARS", "REGISTER NEW USER STATUS CODE " + RESP_CODE);
			// getJSON reads the stream now held in is and closes it, so the entity cannot be read
			// a second time after this.
			out = getJSON(is);
			if (out == null) {
				out = new JSONObject();
			}
			out.put("code", RESP_CODE);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("JPARS", "" + out);
		return out;
	}

	/**
	 * Same exchange as registerNewUser without the email, sent to the device registration URL; the
	 * same null-on-failure and "code" rules apply.
	 */
	public JSONObject registerDeviceID(String device_id) {
		JSONObject out = null;
		try {

			httpClient = this.getNewHttpClient();

			Constants constants = new Constants();
			URI url = new URI(constants.getRegisterDeviceUrl());
			Log.i("JPARS", constants.getRegisterDeviceUrl());
			HttpPost httpPost = new HttpPost(url);

			JSONObject jsonP = new JSONObject();
			jsonP.put("deviceId", device_id);
			jsonP.put("os", Constants.os);
			jsonP.put("appId", Constants.type);

			String toPush = "data=" + URLEncoder.encode(jsonP.toString(), "UTF-8");

			Log.i("JPARS", "login params " + jsonP.toString());

			httpPost.addHeader("Content-Type",
					"application/x-www-form-urlencoded");

			ByteArrayEntity baEntity = new ByteArrayEntity(
					toPush.getBytes("UTF8"));

			httpPost.setEntity(baEntity);

			HttpResponse httpResponse = httpClient.execute(httpPost);

			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();
			int RESP_CODE = httpResponse.getStatusLine().getStatusCode();
			Log.i("JPARS", "REGISTER NEW USER STATUS CODE " + RESP_CODE);
			out = getJSON(is);
			if (out == null) {
				out = new JSONObject();
			}
			out.put("code", RESP_CODE);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("JPARS", "" + out);
		return out;
	}

	/**
	 * Posts only the email. Unlike the register calls, it adds no "code" key to the result. A
	 * failed call gives an empty object.
	 */
	public JSONObject AUTH(String email) {

		// A request that throws leaves no stream of an earlier call to be read.
		is = null;
		try {
			httpClient = this.getNewHttpClient();

			Constants constants = new Constants();
			URI url = new URI(constants.getAuthUrl());
			HttpPost httpPost = new HttpPost(url);

			JSONObject jsonP = new JSONObject();
			jsonP.put("email", email);

			String toPush = "data=" + URLEncoder.encode(jsonP.toString(), "UTF-8");

			Log.i("JPARS", "login params " + jsonP.toString());

			httpPost.addHeader("Content-Type",
					"application/x-www-form-urlencoded");

			ByteArrayEntity baEntity = new ByteArrayEntity(
					toPush.getBytes("UTF8"));

			httpPost.setEntity(baEntity);

			HttpResponse httpResponse = httpClient.execute(httpPost);

			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject out = getJSON(is);
		if (out == null) {
			out = new JSONObject();
		}
		Log.i("JPARS", "" + out);
		return out;
	}

	/**
	 * Sends a PUT with the token header. Only non-null arguments become keys, so passing null for
	 * ava leaves "avatar" out, and all three null sends data={}. The result of getJSON is returned
	 * as is: it is null when the body is not JSON or the request failed, and it never carries a
	 * status code.
	 */
	public JSONObject setUserData(String token, String full_name, String ava,
			String fb_id) {

		// A request that throws leaves no stream of an earlier call to be read.
		is = null;
		try {
			httpClient = this.getNewHttpClient();

			Constants constants = new Constants();
			URI url = new URI(constants.getUserUrl());
			HttpPut httpPut = new HttpPut(url);

			httpPut.addHeader("Content-Type",
					"application/x-www-form-urlencoded");
			httpPut.addHeader("X-User-Token", token);

			JSONObject jsonP = new JSONObject();
			if (ava != null) {
				jsonP.put("avatar", ava);
			}
			if (fb_id != null) {
				jsonP.put("fbId", fb_id);
			}
			if (full_name != null) {
				jsonP.put("fullName", full_name);
			}

			String toPush = "data=" + URLEncoder.encode(jsonP.toString(), "UTF-8");
			Log.i("JPARS", "set user json " + jsonP);

			ByteArrayEntity baEntity = new ByteArrayEntity(
					toPush.getBytes("UTF8"));

			httpPut.setEntity(baEntity);
			Log.i("JPARS",
					"put set user entity lenght "
							+ httpPut.getEntity().getContentLength());

			HttpResponse httpResponse = httpClient.execute(httpPut);

			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();
			Log.i("JPARS", "UPDATE USER STATUS CODE "
					+ httpResponse.getStatusLine().getStatusCode());

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return getJSON(is);
	}

	/**
	 * Returns the user object for the token with "code" added. If the request throws before a
	 * response arrives, the initial empty object comes back with no "code" key.
	 */
	public JSONObject getUser(String token) {
		JSONObject j = new JSONObject();
		try {

			httpClient = this.getNewHttpClient();

			Constants constants = new Constants();
			URI url = new URI(constants.getUserUrl());
			HttpGet httpGet = new HttpGet(url);

			httpGet.setHeader("X-User-Token", token);

			HttpResponse httpResponse = httpClient.execute(httpGet);

			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();
			// getJSON returns null for a body that is not JSON; the code is then put in an empty
			// object.
			j = getJSON(is);
			if (j == null) {
				j = new JSONObject();
			}

			int RESP_CODE = httpResponse.getStatusLine().getStatusCode();
			try {
				j.put("code", RESP_CODE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i("JPRS", "GET USER RESP CODE " + RESP_CODE);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return j;
	}

	/**
	 * Uploads one exercise result, built from the program and the counts passed in, as a multipart
	 * text part named "data", and returns the parsed body with "code" added.
	 */
	public JSONObject postExercise(String token, Program programm, int amount,
			int hp, int actionID) {
		JSONObject j = new JSONObject();
		try {
			JSONObject data = new JSONObject();
			// The level sent is one less than programm.getLevel(): a program at level 3 is posted
			// with "level": 2.
			data.put("level", programm.getLevel() - 1);
			data.put("exerciseId", programm.getID());
			data.put("amount", amount);
			data.put("actionId", actionID);
			data.put("date", programm.getLastActivity());
			data.put("hp", hp);
			Log.i("JPARS", "POST EX " + data);
			httpClient = getNewHttpClient();

			Constants constants = new Constants();
			URI url = new URI(constants.getExerciseUrl());
			HttpPost httpPost = new HttpPost(url);

			httpPost.setHeader("X-User-Token", token);

			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			builder.addTextBody("data", data.toString());
			HttpEntity entity = builder.build();

			httpPost.setEntity(entity);

			HttpResponse httpResponse = httpClient.execute(httpPost);

			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();
			j = getJSON(is);
			if (j == null) {
				j = new JSONObject();
			}

			int RESP_CODE = httpResponse.getStatusLine().getStatusCode();
			try {
				j.put("code", RESP_CODE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i("JPRS", "POST EX CODE " + RESP_CODE);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return j;
	}

	/**
	 * Sends all exercises in one multipart request as a JSON array under "data", in list order; an
	 * empty list posts "[]". The result follows the same rules as postExercise.
	 */
	public JSONObject postExercises(String token,
			ArrayList<ServExercise> exercises) {
		JSONObject j = new JSONObject();
		JSONArray data = new JSONArray();
		try {
			for (int i = 0; i < exercises.size(); i++) {
				ServExercise ex = exercises.get(i);
				JSONObject jEx = new JSONObject();
				// Each field equal to zero is left out of that exercise's object. An exercise with
				// id 7, hp 5 and every other field zero becomes an object holding only exerciseId
				// 7 and hp 5, and one with every field zero becomes {}.
				if (ex.getId() != 0) {
					jEx.put("exerciseId", ex.getId());
				}
				if (ex.getLevel() != 0) {
					jEx.put("level", ex.getLevel());
				}
				if (ex.getAmount() != 0) {
					jEx.put("amount", ex.getAmount());
				}
				if (ex.getDate() != 0) {
					jEx.put("date", ex.getDate());
				}
				if (ex.getActionID() != 0) {
					jEx.put("actionId", ex.getActionID());
				}
				if (ex.getHP() != 0) {
					jEx.put("hp", ex.getHP());
				}
				data.put(jEx);
			}

			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			builder.addTextBody("data", data.toString());

			// toString(1) indents by one space and can throw JSONException. That exception is
			// caught below, so the request is then never sent and an empty object is returned.
			Log.d("OLD_PROGRAMS", data.toString(1));
			httpClient = getNewHttpClient();

			Constants constants = new Constants();
			URI url = new URI(constants.getExercisesUrl());
			HttpPost httpPost = new HttpPost(url);
			httpPost.setHeader("X-User-Token", token);

			HttpEntity entity = builder.build();
			httpPost.setEntity(entity);

			HttpResponse httpResponse = httpClient.execute(httpPost);

			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();
			j = getJSON(is);
			if (j == null) {
				j = new JSONObject();
			}

			int RESP_CODE = httpResponse.getStatusLine().getStatusCode();
			Log.d("OLD_PROGRAMS", "RESP_CODE " + String.valueOf(RESP_CODE));
			Log.d("OLD_PROGRAMS", "JSON " + j.toString());
			try {
				j.put("code", RESP_CODE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i("JPRS", "POST EX CODE " + RESP_CODE);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return j;
	}

	/**
	 * Fetches exercises for the token. A sync_date of 0 requests the base exercises URL; any other
	 * value is appended as a path segment, so 1500 requests getExercisesUrl() + "/1500".
	 */
	public JSONObject getExercises(String token, long sync_date) {
		JSONObject j = new JSONObject();
		try {

			httpClient = this.getNewHttpClient();

			Constants constants = new Constants();
			String sUrl = constants.getExercisesUrl();

			if (sync_date != 0) {
				sUrl += "/" + sync_date;
			}
			URI url = new URI(sUrl);
			HttpGet httpGet = new HttpGet(url);

			httpGet.setHeader("X-User-Token", token);

			HttpResponse httpResponse = httpClient.execute(httpGet);

			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();
			j = getJSON(is);
			if (j == null) {
				j = new JSONObject();
			}

			int RESP_CODE = httpResponse.getStatusLine().getStatusCode();
			Log.d("OLD_PROGRAMS", "RESP_CODE " + String.valueOf(RESP_CODE));
			Log.d("OLD_PROGRAMS", "JSON " + j.toString());
			try {
				j.put("code", RESP_CODE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i("JPRS", "GET EXERSISES RESP CODE " + RESP_CODE);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return j;
	}

	/**
	 * Sends a DELETE for getExerciseUrl() + "/" + deleteID with the token. The response is not
	 * read and nothing is returned, so a failure shows only as a printed stack trace when an
	 * exception is thrown.
	 */
	public void deleteExercise(String token, int deleteID) {
		try {
			httpClient = getNewHttpClient();

			Constants constants = new Constants();
			URI url = new URI(constants.getExerciseUrl() + "/" + deleteID);
			HttpDelete httpDelete = new HttpDelete(url);

			httpDelete.setHeader("X-User-Token", token);
			httpClient.execute(httpDelete);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches one exercise; an id of 12 gives a path ending in "/12". If the request throws, the
	 * empty object comes back without "code", as in getUser.
	 */
	public JSONObject getExerciseById(String token, int id) {
		JSONObject j = new JSONObject();
		try {

			httpClient = this.getNewHttpClient();

			Constants constants = new Constants();
			URI url = new URI(constants.getExerciseUrl() + "/" + id);
			HttpGet httpGet = new HttpGet(url);

			httpGet.setHeader("X-User-Token", token);

			HttpResponse httpResponse = httpClient.execute(httpGet);

			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();
			j = getJSON(is);
			if (j == null) {
				j = new JSONObject();
			}

			int RESP_CODE = httpResponse.getStatusLine().getStatusCode();
			try {
				j.put("code", RESP_CODE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i("JPRS", "GET EX CODE " + RESP_CODE);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return j;
	}

	/**
	 * Appends "s/" and the date straight onto the single-exercise URL, so a date of 1500 gives
	 * getExerciseUrl() + "s/1500". Unlike getExercises, a zero date is still appended, as "s/0".
	 */
	public JSONObject getExercisesByDate(String token, long sync_date) {
		JSONObject j = new JSONObject();
		try {

			httpClient = this.getNewHttpClient();

			Constants constants = new Constants();
			URI url = new URI(constants.getExerciseUrl() + "s/" + sync_date);
			HttpGet httpGet = new HttpGet(url);

			httpGet.setHeader("X-User-Token", token);

			HttpResponse httpResponse = httpClient.execute(httpGet);

			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();
			j = getJSON(is);
			if (j == null) {
				j = new JSONObject();
			}

			int RESP_CODE = httpResponse.getStatusLine().getStatusCode();
			try {
				j.put("code", RESP_CODE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i("JPRS", "GET EX CODE " + RESP_CODE);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return j;
	}

	/**
	 * Reads the whole body as UTF-8 text and parses it as a single JSON object, keeping the text
	 * in json and the result in jObj. A body whose top level is an array and not an object also
	 * fails to parse and gives null. The stream it closes is the static is, not inputStream, so
	 * callers pass the stream they have just stored in is.
	 */
	public JSONObject getJSON(InputStream inputStream) {

		// Nothing of an earlier response is kept: a body that can't be read or parsed gives null.
		json = "";
		jObj = null;
		try {

			// The reader buffers 8 characters at a time. readLine drops line ends, so each line
			// gets "\n" appended back; a two-line body "{" and "}" is rebuilt as "{\n}\n", which
			// parses the same.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream, "UTF-8"), 8);

			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {

				sb.append(line + "\n");
			}

			// Closing happens only after a full read. If readLine throws, the catch below runs and
			// the stream is left open.
			is.close();

			json = sb.toString();

		} catch (Exception e) {
			// A read failure is only logged; json stays empty, so parsing fails and null is
			// returned.
			Log.e("Buffer Error", "Error converting result " + e.toString());
		}
		try {

			// If parsing fails, jObj stays null.
			jObj = new JSONObject(json);
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}
		return jObj;
	}

	/**
	 * Each call builds a new DefaultHttpClient with default settings; no client or connection is
	 * reused between requests.
	 */
	public HttpClient getNewHttpClient() {
		return new DefaultHttpClient();
	}

}
