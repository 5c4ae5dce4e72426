package com.melsaro.webservice;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * A request to the portal that answers with a JSON object: a GET with its parameters in the URL,
 * or a POST with a JSON body.
 */
public class Json extends JsonObjectRequest {

    public Json(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, null, listener, errorListener);
    }

    public Json(String url, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, body, listener, errorListener);
    }
}
