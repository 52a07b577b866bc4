/*
 * Runs blocking HTTP requests through Apache HttpClient on the calling thread and turns the
 * replies into strings or JSON. getString builds the request for the given method, adds an
 * optional body and header, and executes it. It then stores the server's Date header time in the
 * shared mLastResponseDateTime and reads the body as UTF-8. getJSON parses that text into a
 * JSONObject, or an array wrapped in one, or returns null. Exceptions inside both are caught,
 * logged, sent to Crashlytics and recorded in an optional ErrorContext.
 */
package com.brabelio.rebus.utils;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NetUtils {

	/**
	 * Parses HTTP Date headers; Locale.US keeps the day and month names in English.
	 */
	static SimpleDateFormat timeFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
	static long mLastResponseDateTime; // Last response time as found in the response Date header
	
	public static class ErrorContext {
		public int mErrorCode = 0;
		public int mErrorId = 0;
		public boolean mFatalError = false;
		public String mError = null;
		public boolean mErrorFromServer = false;

		/**
		 * Unknown error - report and fail
		 */
		public void reportError() {
			// Marks the error fatal and leaves mErrorCode and mError as they were, which is 0 and
			// null on a fresh context.
			mFatalError = true;
		}

		public void reportError(int errorCode, boolean fatal) {
            reportError(errorCode, fatal, "");
        }

		public void reportError(int errorCode, boolean fatal, String error) {
			mErrorCode = errorCode;
			mFatalError = fatal;
			mError = error;
			Log.w("Rebus", "Error occured: code=" + errorCode + ", fatal = " + fatal
					+ ", custom message: " + error);
		}

		public boolean isFatal() {
			return mFatalError;
		}
	}
	
	public static final String JSON_ERROR = "error_code";
	public static final String JSON_ERROR_DESC = "error";
	public static final String JSON_ARRAY = "array";

    public static String getString(String url, Object data, String method, Header header, ErrorContext error) {
        String retVal = null;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpUriRequest request = null;
            // Only GET, PUT, POST and DELETE are recognised, case-sensitively; any other method
            // leaves request null, and the call ends in the catch with a null result.
            if (method.equals("GET")) {
                request = new HttpGet(url);
            } else if (method.equals("PUT")) {
                request = new HttpPut(url);
            } else if (method.equals("POST")) {
                request = new HttpPost(url);
            } else if (method.equals("DELETE")) {
                request = new HttpDelete(url);
            }
            // A body is attached only for PUT and POST. A String is sent as a form-encoded entity,
            // an AbstractHttpEntity is sent as is, and any other data type is ignored.
            if (request != null && request instanceof HttpEntityEnclosingRequest && data != null) {
                HttpEntityEnclosingRequest entityRequest = (HttpEntityEnclosingRequest) request;
                AbstractHttpEntity entity = null;
                if (data instanceof String) {
                    entity = new StringEntity((String) data);
                    entity.setContentEncoding("UTF-8");
                    entity.setContentType("application/x-www-form-urlencoded");
                } else if (data instanceof AbstractHttpEntity) {
                    entity = (AbstractHttpEntity) data;
                }
                if (entity != null) {
                    entityRequest.setEntity(entity);
                }
            }
            if (header != null) {
                request.addHeader(header);
            }
            HttpResponse response = httpclient.execute(request);
            // A response without a Date header throws here, so the call is treated as failed even
            // when a body arrived.
            mLastResponseDateTime = timeFormat.parse(response.getFirstHeader("Date").getValue()).getTime();

            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    response.getEntity().getContent(), "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            // Every line gets a trailing newline again, so a non-empty result ends in a newline
            // and an empty body yields an empty string.
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }
            retVal = builder.toString();
            Log.i("Rebus", retVal);
        } catch (Exception e) {
            Log.e("Rebus", "", e);
			Crashlytics.logException(e);
			if (error != null) {
                error.reportError();
            }
        }
        return retVal;
    }

    public static JSONObject getJSON(String url) {
        // With no ErrorContext, failures are only logged, and a body that contains error_code is
        // returned like any other object.
        return getJSON(url, null, "GET", null);
    }

    public static JSONObject getJSON(String url, Object data, String method, ErrorContext error) {
        return getJSON(url, data, method, null, error);
    }

    /**
	 * @return null if failed. Check specific error then
	 */
	public static JSONObject getJSON(String url, Object data, String method, Header header, ErrorContext error) {
		JSONObject retVal = null;
        String result = getString(url, data, method, header, error);
		if (result != null) {
			try {
                JSONTokener json = new JSONTokener(result);
                try {
                	JSONObject obj = new JSONObject(json);
                	if (obj != null) {
                		// When an ErrorContext is given, an object that carries error_code is
                		// reported to it and null is returned.
                		if (error != null && !parseError(obj, error)) {
                			return retVal;
                		}
                		retVal = obj;
                	}
                } catch (JSONException e) {
                    // Not an object - try to parse as an array
                    JSONTokener json2 = new JSONTokener(result);
                    JSONArray arr = new JSONArray(json2);
                    if (arr != null) {
                        retVal = new JSONObject();
                        retVal.put(NetUtils.JSON_ARRAY, arr);
                    }
                }
			} catch (Exception e) {
				Log.e("Rebus", "", e);
				Crashlytics.logException(e);
				if (error != null) {
					error.reportError();
				}
			}
		}
		return retVal;
	}
	
	public static boolean parseError(JSONObject json, ErrorContext error) throws JSONException {
		boolean result = true;
		if (json.has(JSON_ERROR)) {
			// Example: {"error_code":5,"error":"x"} records code 5, fatal, message x, and returns
			// false. An error_code without an error string makes getString throw JSONException to
			// the caller.
			error.reportError(json.getInt(JSON_ERROR), true, json.getString(JSON_ERROR_DESC));
			result = false;
		}
		return result;
	}
	
}
