// Small stand-in for the xUtils library: only the members the app calls.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String[]> params = new ArrayList<String[]>();

    public void addBodyParameter(String name, String value) {
        params.add(new String[]{name, value == null ? "" : value});
    }

    /** The parameters in insertion order, form-encoded as UTF-8 (used by HttpUtils). */
    public String toFormString() {
        StringBuilder form = new StringBuilder();
        try {
            for (String[] param : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param[0], "UTF-8")).append('=').append(URLEncoder.encode(param[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return form.toString();
    }
}
