/*
 * Adapts Volley's request cycle to Simple XML: parseNetworkResponse runs on a Volley worker thread
 * and turns the bytes into a T, and deliverResponse then hands it to the listener. One shared
 * Persister serves every request.
 */
package com.pridera.app;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Volley request whose body is read with Simple XML into clazz. Elements the class does not name
 * are skipped; a body that does not parse reaches the error listener as a ParseError.
 */
public class SimpleXmlRequest<T> extends Request<T> {

    private static final Serializer serializer = new Persister();

    private final Class<T> clazz;
    private final Response.Listener<T> listener;

    public SimpleXmlRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.listener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, falling back to UTF-8 when none is
            // given.
            String xml = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // The cache headers from the response are kept, so Volley's cache can answer later
            // requests for the same URL.
            return Response.success(serializer.read(clazz, xml, false), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
