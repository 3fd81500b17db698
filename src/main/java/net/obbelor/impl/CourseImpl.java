package net.obbelor.impl;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.obbelor.ObbelorApplication;
import net.obbelor.entities.CourseRole;
import net.obbelor.entities.SendCourseEntity;
import net.obbelor.http.HttpConstants;
import net.obbelor.http.HttpHelper;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

/**
 * The daily menu's calls to the app server; they wait for the answer, so they run off the UI
 * thread.
 */
public class CourseImpl {
	/** A menu photo as the raw body (Token and name in the address); query.url is its address. */
	public static final String SEND_IMAGE = "/Api_301.app";
	/** The menu: Token, imgs (comma-separated addresses), parameterList (JSON [{name, type}]). */
	public static final String SEND_COURSE = "/Api_302.app";

	private static CourseImpl instance;

	public static synchronized CourseImpl getinstanceAttendance() {
		if (instance == null) {
			instance = new CourseImpl();
		}
		return instance;
	}

	/** Uploads the photo; its address on the server, or null when the upload fails. */
	public String sendImge(String path) {
		try {
			File file = new File(path);
			byte[] data = FileUtils.readFileToByteArray(file);
			Map<String, String> params = new HashMap<String, String>();
			params.put("Token", ObbelorApplication.token);
			params.put("name", file.getName());
			params = HttpHelper.addCommParams(SEND_IMAGE, params);
			JSONObject json = new JSONObject(post(SEND_IMAGE + "?" + form(params), "application/octet-stream", data));
			if (json.optInt("result") == 0) {
				return json.getJSONObject("query").getString("url");
			}
		} catch (Exception e) {
		}
		return null;
	}

	/** Sends the menu; the server's result, or null when it cannot be reached. */
	public SendCourseEntity sendCourseService(CourseRole courseRole) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("Token", ObbelorApplication.token);
			params.put("imgs", courseRole.getImgs() == null ? "" : courseRole.getImgs());
			params.put("parameterList", new Gson().toJson(courseRole.getParameterList()));
			params = HttpHelper.addCommParams(SEND_COURSE, params);
			JSONObject json = new JSONObject(post(SEND_COURSE, "application/x-www-form-urlencoded; charset=UTF-8",
					form(params).getBytes("UTF-8")));
			SendCourseEntity entity = new SendCourseEntity();
			entity.setResult(json.getInt("result"));
			return entity;
		} catch (Exception e) {
			return null;
		}
	}

	private static String form(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static String post(String path, String contentType, byte[] body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpConstants.GET_API + path).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			InputStream in = conn.getInputStream();
			String answer = IOUtils.toString(in, "UTF-8");
			in.close();
			return answer;
		} finally {
			conn.disconnect();
		}
	}
}
