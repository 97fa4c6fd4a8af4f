/*
 * Describes one HTTP call as a URL, a method, optional header pairs and an optional body entity,
 * which the executing service reads back through the accessors. The list-taking constructor
 * decides where parameters go. For GET they are URL-encoded into the query string and the entity
 * stays null; for any other method they become a UTF-8 form body. The HttpEntity constructor
 * stores a prepared body as is, and the static factories pick the constructor and the method
 * constant.
 */
package com.tortator.frint.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

/**
 * There is no equals or hashCode of its own, so the service's running-task map treats two requests
 * as the same only when they are the same object.
 */
public class ApiRequest {

    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String PUT = "PUT";

    private String url;
    private String method;
    private List<NameValuePair> headers;
    private HttpEntity entity;

    /**
     * default constructor
     * @param url like http://203.0.113.1/v1/path
     * @param method POST or GET
     * @param headers headers
     * @param entity entity(for POST) or queryParams(for GET)
     **/
    public ApiRequest(String url, String method, List<NameValuePair> headers, List<NameValuePair> entity) {
        this.url = url;
        this.method = method;
        this.headers = headers;

        // A non-null list requires a non-null method, because equals is called on it. A null list
        // leaves both the URL and the entity untouched.
        if (entity != null) {
            if (method.equals(GET)) {
                appQueryParamToUrl(entity);
            } else {
                try {
                    this.entity = new UrlEncodedFormEntity(entity, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    // If UTF-8 is rejected, the request is left with no body.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * for requests with a ready-made entity
     * @param url like http://203.0.113.1/v1/path
     * @param method POST, PUT or GET
     * @param headers headers
     * @param entity request entity
     */
    public ApiRequest(String url, String method, List<NameValuePair> headers, HttpEntity entity) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.entity = entity;
    }

    public static ApiRequest apiGet(String url) {
        // The cast selects the list-taking constructor, since a bare null would match both
        // four-argument constructors.
        return new ApiRequest(url, GET, null, (List) null);
    }

    public static ApiRequest apiGet(String url, List<NameValuePair> queryParams) {
        return new ApiRequest(url, GET, null, queryParams);
    }

    public static ApiRequest apiPost(String url, List<NameValuePair> entity) {
        return new ApiRequest(url, POST, null, entity);
    }

    public static ApiRequest apiPost(String url, List<NameValuePair> headers, List<NameValuePair> entity) {
        return new ApiRequest(url, POST, headers, entity);
    }

    public static ApiRequest apiPut(String url, List<NameValuePair> headers, HttpEntity entity) {
        return new ApiRequest(url, PUT, headers, entity);
    }

    public String method() {
        return method;
    }

    public String url() {
        return url;
    }

    private void appQueryParamToUrl(List<NameValuePair> queryParams) {
        StringBuilder sb = new StringBuilder(url);
        try {
            sb.append("?");
            for (NameValuePair queryParam : queryParams) {
                if (queryParam.getName() != null && queryParam.getValue() != null) {
                    sb.append(queryParam.getName()).append('=').append(URLEncoder.encode(
                            queryParam.getValue(), "UTF-8")).append('&');
                }
            }
            sb.deleteCharAt(sb.length() - 1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // On encoding failure the URL keeps its previous value.
            sb = null;
        }
        if (sb != null) {
            url = sb.toString();
        }
    }

    public HttpEntity entity() {
        return entity;
    }

    public List<NameValuePair> headers() {
        return headers;
    }

}
