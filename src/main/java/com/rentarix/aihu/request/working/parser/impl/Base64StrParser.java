/*
 * Reads the whole HTTP response body and stores it on the response as a data URI string built from
 * the Content-Type header and the Base64 of the bytes. doParser does the reading and encoding, and
 * getContentType supplies the media type.
 */
package com.rentarix.aihu.request.working.parser.impl;

import android.util.Base64;

import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.FolderUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * base64解析器
 */
public class Base64StrParser extends BaseParser{

    @Override
    public SLDResponse doParser(HttpRequestParams requestParams, SLDResponse generateResponse, HttpURLConnection connection) throws IOException {
        // Any null argument skips the read entirely and hands back the response untouched, which
        // may itself be null.
        if (requestParams == null || generateResponse == null
                || connection == null)
            return generateResponse;
        InputStream in = connection.getInputStream();
        try {
            // NO_WRAP keeps the Base64 free of line breaks so the URI stays one string, for
            // example "data:image/png;base64,<encoded bytes>". A failure while reading or encoding
            // is only printed, so the data is left unset.
            generateResponse.setData("data:" + getContentType(connection) + ";base64," + Base64.encodeToString(FolderUtil.input2byte(in), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            in.close();
        }
        return generateResponse;
    }

    /**
     * Takes the first Content-Type value. When the header is missing it returns "", which yields
     * the prefix "data:;base64,".
     */
    private String getContentType(HttpURLConnection urlConnection) {

        Map<String, List<String>> headers_map = urlConnection.getHeaderFields();
        List<String> list = headers_map.get("Content-Type");
        if (list != null && list.size() > 0)
            return list.get(0);
        return "";
    }
}
