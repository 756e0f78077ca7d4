package com.peltetor.sso.agt.ia;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Posts data to the API server and keeps the answer's body.
 */
public class RequestServer {
	/**
	 * 응답 data
	 */
	private String responseData;

	public String getResponseData() {
		return responseData;
	}

	/**
	 * data 를 url 로 전송, 성공이면 "" (EA0003 연결 실패, EA0004 200 이 아닌 응답)
	 * 
	 * @param data
	 * @param url
	 * @return
	 */
	public String execute(String data, String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				// The body is always sent as UTF-8, whatever encoding agent.properties names.
				out.write(data.getBytes("UTF-8"));
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "EA0004";
			}
			// \A matches only at the start, so next() returns the whole body. An empty body gives
			// "". On EA0003 or EA0004, responseData keeps the previous call's value.
			try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
				this.responseData = scanner.hasNext() ? scanner.next() : "";
			}
			return "";
		} catch (IOException ioe) {
			// A malformed URL also lands here, since MalformedURLException is an IOException.
			return "EA0003";
		}
	}
}
