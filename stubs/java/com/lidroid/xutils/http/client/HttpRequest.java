// Small stand-in for the xUtils library: only the members the app calls.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod { POST }
}
