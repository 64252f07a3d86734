/*
 * Stand-in for xUtils (no registry serves it): the query parameters and the body of one request.
 */
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

/**
 * Holds a request's query pairs, body pairs and optional body entity. getQueryString and getBody
 * form-encode the pairs in UTF-8, joined by "&", and a null value gives "name=". An entity that
 * was set takes the place of the body pairs and supplies the content type.
 */
public class RequestParams {

	private final List<NameValuePair> queryParams = new ArrayList<NameValuePair>();
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	private HttpEntity bodyEntity;

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new org.apache.http.message.BasicNameValuePair(name, value));
	}

	public void addBodyParameter(NameValuePair pair) {
		bodyParams.add(pair);
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	/** The query parameters, form-encoded, or "" when there are none. */
	public String getQueryString() {
		return encode(queryParams);
	}

	/** The body: the entity that was set, else the form-encoded body parameters. */
	public byte[] getBody() throws IOException {
		if (bodyEntity != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bodyEntity.writeTo(out);
			return out.toByteArray();
		}
		return encode(bodyParams).getBytes("UTF-8");
	}

	public String getContentType() {
		if (bodyEntity != null && bodyEntity.getContentType() != null) {
			return bodyEntity.getContentType().getValue();
		}
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	private static String encode(List<NameValuePair> pairs) {
		StringBuilder sb = new StringBuilder();
		try {
			for (NameValuePair pair : pairs) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				if (pair.getValue() != null) {
					sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
