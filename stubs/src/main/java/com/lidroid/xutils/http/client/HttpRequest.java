// Stand-in for xUtils 2 (com.lidroid.xutils.http.client.HttpRequest), written for this app: only the HTTP verb
// type that the services hand to BaseDaoNet.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	private HttpRequest() {
	}

	public enum HttpMethod {
		GET, POST
	}
}
