/*
 * Builds a multipart/form-data body in memory for a Volley request: subclasses override
 * getParameters for text fields and getByteData for files, and getBody writes the text parts, then
 * the file parts, then the closing boundary. getBodyContentType reports the same boundary the body
 * uses, so the header and the body agree.
 */
package com.telnodex.jonathan.skydropzero.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Volley request with a multipart/form-data body: one text part per entry of getParameters and
 * one file part per entry of getByteData. The raw NetworkResponse goes to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private static final String LINE_END = "\r\n";
    /**
     * Fixed when the request is built, so a retry of this request resends the same boundary.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url,
                                  Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    /**
     * Text fields; each value is sent as its String.valueOf. None by default.
     */
    protected Map<String, Object> getParameters() {
        return null;
    }

    /**
     * File fields keyed by part name. None by default.
     */
    protected Map<String, DataPart> getByteData() {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Part order follows the map's iteration order, which a HashMap, such as the one
            // MapUtils.jsonToMap builds, does not fix.
            Map<String, Object> params = getParameters();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // For key "note" and value 5 this writes --boundary, CRLF,
                    // Content-Disposition: form-data; name="note", CRLF, a blank line, 5, CRLF; a
                    // null value is sent as "null".
                    write(bos, "--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + LINE_END
                            + String.valueOf(entry.getValue()) + LINE_END);
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    write(bos, "--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + part.fileName + "\"" + LINE_END
                            + "Content-Type: " + part.type + LINE_END
                            + LINE_END);
                    // The bytes go in unchanged; only the header text is UTF-8 encoded.
                    bos.write(part.content);
                    // This CRLF ends the file before the next boundary line.
                    write(bos, LINE_END);
                }
            }
            // The trailing dashes mark the last boundary; with no text fields and no files the
            // body is this line alone.
            write(bos, "--" + boundary + "--" + LINE_END);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    private static void write(ByteArrayOutputStream bos, String text) throws IOException {
        bos.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Any response reaching here counts as success; Volley's network layer reports non-2xx
        // statuses as errors before parsing.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * A file part. The content type is not known from the name, so it is sent as
     * application/octet-stream.
     */
    public static class DataPart {
        /**
         * Private, yet getBody reads these fields directly, since the enclosing class can see a
         * nested class's private members.
         */
        private String fileName;
        private byte[] content;
        private String type = "application/octet-stream";

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }
}
