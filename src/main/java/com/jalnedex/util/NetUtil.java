/*
 * Sends one POST whose body is the given pairs, form-encoded in UTF-8, and returns the response
 * body as a string; connection failures reach the caller as IOException.
 */
package com.jalnedex.util;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class NetUtil {

    public static String getHttpRespByPost(String url, List<NameValuePair> params) throws IOException {
        HttpPost request = new HttpPost(url);
        request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
        // The status code is not checked, so the body of a 500 answer comes back just like a 200
        // one.
        return EntityUtils.toString(new DefaultHttpClient().execute(request).getEntity());
    }
}
