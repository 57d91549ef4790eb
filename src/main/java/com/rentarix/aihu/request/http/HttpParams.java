/*
 * Turns an HttpRequestParams into the body of an HttpURLConnection request, in one of three
 * shapes: a form string, a JSON or raw string body, or a multipart/form-data body of text fields
 * and file or byte-array parts. writeTo picks the Content-Type through getContentType, opens the
 * output stream, writes the chosen body and closes the stream, so it runs once per connection and
 * before the response is read. Every multipart part uses the boundary made in the constructor, and
 * setPublicRequestEntity builds each part's header block from getBoundary and
 * getContentDisposition. The request's UI callback is kept in mCallback so that writeOrProgress
 * can report upload progress as a fraction.
 */
package com.rentarix.aihu.request.http;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.http.HttpRequestParams.FileParams;
import com.rentarix.common.log.L;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

import org.json.JSONObject;

@NBSInstrumented
public class HttpParams implements Serializable {
    private static final long serialVersionUID = 1;
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String TYPE_OCTET_STREAM = "application/octet-stream";

    public static final String IS_TOU_CHUAN = "is_tou_chuan";
    public static final String IS_TOU_CHUAN_JAVA = "is_tou_chuan_java";

    /**
     * Set once per instance by the constructor; the Content-Type header and every part delimiter
     * both read it, so it must stay the same between getContentType and the body writes.
     */
    private String mBoundary = null;

    private final String NEW_LINE_STR = "\r\n", CONTENT_TYPE = "Content-Type: ",
            CONTENT_DISPOSITION = "Content-Disposition: ", TYPE_TEXT_CHARSET = "text/plain; charset=UTF-8",
            BINARY_ENCODING = "Content-Transfer-Encoding: binary",
            BIT_ENCODING = "Content-Transfer-Encoding: 8bit";
    /**
     * Alphabet of 64 characters that generateBoundary draws from.
     */
    private static final char[] MULTIPART_CHARS =
            "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";
    private SLDUICallback mCallback;

    public HttpParams() {
        mBoundary = generateBoundary();
    }

    /**
     * Builds a 30-character boundary by picking each character at random from MULTIPART_CHARS with
     * java.util.Random.
     */
    private String generateBoundary() {
        final StringBuffer buf = new StringBuffer();
        final Random rand = new Random();
        for (int i = 0; i < 30; i++) {
            buf.append(MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)]);
        }

        return buf.toString();
    }

    /**
     * setDoOutput and the Content-Type header come before getOutputStream, because
     * HttpURLConnection refuses header changes once it is connected. The callback is only replaced
     * when the request has one, so a callback from an earlier writeTo on the same instance stays
     * in place otherwise.
     */
    public void writeTo(HttpURLConnection conn, HttpRequestParams mHttpParams) throws Exception {
        if (mHttpParams.getUICallback() != null) {
            mCallback = mHttpParams.getUICallback();
        }
        conn.setDoOutput(true);

        // The header follows the body branches below: JSON with no file gives JSON, any file gives
        // multipart, and a download request gives octet-stream. The download flag changes only
        // this header, since such a body is still written by the form branch.
        conn.addRequestProperty(HEADER_CONTENT_TYPE,
                getContentType(mHttpParams.getHasFile(), mHttpParams.getHasJson()
                        , mHttpParams.isDownFile()));

        OutputStream out = conn.getOutputStream();
        // Form body. getUrlParams starts with "?" and substring(1) drops it, so {a=1,b=2} becomes
        // "a=1&b=2" in HashMap order. An empty map yields "", which is sent as an empty body.
        if (!mHttpParams.getHasFile() && !mHttpParams.getHasJson()) {
            StringBuilder urlParams = HttpParams.getUrlParams(mHttpParams.getParams());
            out.write(urlParams.length() > 0
                    ? urlParams.substring(1).getBytes(DEFAULT_PARAMS_ENCODING) : new byte[0]);
        } else if (mHttpParams.getHasJson()) {

            // 透传标志：直接写入原始请求体
            if (mHttpParams.getJsonParams().containsKey(IS_TOU_CHUAN)) {
                // When the JSON map has this key, its value alone becomes the body and the rest of
                // the map is ignored; the value must be a String or the cast throws
                // ClassCastException. getBytes here uses the platform default charset, not the
                // UTF-8 used by the form branch.
                out.write(((String) mHttpParams.getJsonParams().get(IS_TOU_CHUAN)).getBytes());
            } else if (mHttpParams.getJsonParams().containsKey(IS_TOU_CHUAN_JAVA)) {
                // Checked only when IS_TOU_CHUAN is absent, and handled the same way.
                out.write(((String) mHttpParams.getJsonParams().get(IS_TOU_CHUAN_JAVA)).getBytes());
            } else {

                // The flag defaults to true in HttpRequestParams, so JsonPackage shapes the body
                // unless a caller turns it off; otherwise the map is written as a plain JSONObject
                // string.
                if (mHttpParams.isFxylJsonBody()) {
                    out.write(JsonPackage.handleJson(mHttpParams.getJsonParams()).getBytes());
                } else {
                    JSONObject reqBody = new JSONObject(mHttpParams.getJsonParams());
                    out.write(reqBody.toString().getBytes());
                }
            }
            // Logging runs after the body is written, so it has no effect on what is sent;
            // stepName, when present, only labels the log line.
            if (L.isDebug) {
                String step = "";
                HashMap<String, Object> params = mHttpParams.getJsonParams();
                if (params != null && params.containsKey("stepName")) {
                    step = (String) params.get("stepName");
                }


                if (mHttpParams.getJsonParams().containsKey(IS_TOU_CHUAN)) {
                    L.i("http reqparams", step + ":" + mHttpParams.getJsonParams().get(IS_TOU_CHUAN));
                } else if (mHttpParams.getJsonParams().containsKey(IS_TOU_CHUAN_JAVA)) {
                    String urlTag = mHttpParams.getMethod();
                } else if ("icallapi/system/3.0.0/dataEntranceByRedis".equals(mHttpParams.getMethod())) {
                    // For this one method the log is labelled with stepName instead of the method
                    // path.
                    L.i("http reqparams", "【" + step
                            + "】" + ":"
                            + JsonPackage.handleJson(mHttpParams.getJsonParams()));
                } else {

                    L.i("http reqparams", "【" + mHttpParams.getMethod()
                            + "】" + ":"
                            + JsonPackage.handleJson(mHttpParams.getJsonParams()));
                }

            }
        }
        // Text fields are written before file parts, and the closing delimiter is written even
        // when every entry was skipped.
        if (mHttpParams.getHasFile()) {
            if (mHttpParams.getParams() != null && mHttpParams.getParams().size() > 0) {
                put(mHttpParams.getParams(), out);
            }
            if (mHttpParams.getFilePaths() != null && mHttpParams.getFilePaths().size() > 0) {
                // Path entries go to putFiles and byte entries to putBytes; byte entries with a
                // null or empty array are skipped without error.
                for (int i = 0; i < mHttpParams.getFilePaths().size(); i++) {
                    FileParams fileParams = mHttpParams.getFilePaths().get(i);
                    if (mHttpParams.getFilePaths() != null && mHttpParams.getFilePaths().size() > 0
                            && !fileParams.isHasBytesFile()) {
                        putFiles(fileParams, out);
                    } else if (fileParams.isHasBytesFile() && fileParams.getFileByte() != null
                            && fileParams.getFileByte().length > 0) {
                        putBytes(fileParams, out);
                    }
                }
            }
            // The "--boundary--" line marks the end of the multipart body.
            out.write(("--" + mBoundary + "--" + NEW_LINE_STR).getBytes());
        }

        out.close();
    }

    /**
     * Builds "?k1=v1&k2=v2" in HashMap iteration order, for example {a=1} gives "?a=1". Keys and
     * values are appended exactly as given, with no percent-encoding. An empty map gives an empty
     * builder, and a null map throws NullPointerException.
     */
    public static StringBuilder getUrlParams(HashMap<String, String> params) {
        final StringBuilder encodedParams = new StringBuilder();
        boolean isFirst = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!isFirst) {
                encodedParams.append("&");
            } else {
                encodedParams.append("?");
                isFirst = false;
            }
            encodedParams.append(entry.getKey());
            encodedParams.append('=');
            encodedParams.append(entry.getValue());
        }
        return encodedParams;
    }

    /**
     * 构建请求，set字节流（set file to byte）
     */
    private void putBytes(FileParams fileParams, OutputStream out) throws IOException {
        // The part's filename is paramName plus the postfix, so paramName "avatar" with postfix
        // "png" gives "avatar.png". That name then makes getContentDisposition add an image/png
        // line.
        if (fileParams == null || out == null) {
            return;
        }
        if (TextUtils.isEmpty(fileParams.getParamName()) || fileParams.getFileByte() == null) {
            return;
        }
        out.write(setPublicRequestEntity(fileParams.getParamName(), TYPE_OCTET_STREAM, BINARY_ENCODING
                , fileParams.getParamName() + getFilePostfix(fileParams)));
        ByteArrayInputStream is = new ByteArrayInputStream(fileParams.getFileByte());
        writeOrProgress(fileParams.getFileByte().length, out, is);
        out.write(NEW_LINE_STR.getBytes());
    }

    /**
     * Adds the leading dot when it is missing, so "jpg" and ".jpg" both give ".jpg". A null
     * postfix would throw here, and addByteFile refuses an empty postfix.
     */
    private String getFilePostfix(FileParams fileParams) {
        if (fileParams == null) {
            return ".";
        }
        if (fileParams.getFilePostfix().startsWith(".")) {
            return fileParams.getFilePostfix();
        } else {
            return "." + fileParams.getFilePostfix();
        }
    }

    /**
     * 构建请求，set文件流
     */
    private void putFiles(FileParams fileParams, OutputStream out) throws IOException {
        // An empty path or name, or a path that does not exist, is skipped without error. The
        // part's filename is the file's own name, not paramName. The input stream is closed in
        // finally even when copying fails.
        if (fileParams == null || out == null) {
            return;
        }
        if (TextUtils.isEmpty(fileParams.getFilePath())
                || TextUtils.isEmpty(fileParams.getParamName())) {
            return;
        }
        File file = new File(fileParams.getFilePath());
        if (!file.exists()) {
            return;
        }
        out.write(setPublicRequestEntity(fileParams.getParamName(), TYPE_OCTET_STREAM, BINARY_ENCODING
                , file.getName()));

        FileInputStream is = new FileInputStream(file);
        try {
            writeOrProgress(file.length(), out, is);
            out.write(NEW_LINE_STR.getBytes());
        } finally {
            is.close();
        }
    }

    /**
     * Copies in 1024-byte chunks and reports the running total divided by filesize after each
     * chunk. For a 2500-byte file whose reads fill the buffer, that gives 0.4096, 0.8192 and then
     * 1.0. A zero-length source never enters the loop, so no division by zero occurs.
     */
    private void writeOrProgress(float filesize, OutputStream out, InputStream is)
            throws IOException {
        float progress = 0;
        int l;
        byte[] tmp = new byte[1024];
        while ((l = is.read(tmp)) != -1) {
            out.write(tmp, 0, l);
            progress += l;
            if (mCallback != null) {
                mCallback.onProgress(progress / filesize);
            }
        }
    }

    /**
     * 构建请求，set参数
     */
    private void put(final HashMap<String, String> mParams, OutputStream out)
            throws IOException {
        // Entries with an empty key or value are skipped. Each remaining field becomes a
        // text/plain part whose body is the value bytes followed by CRLF. The empty fileName
        // leaves out the filename attribute.
        if (mParams == null || (mParams != null && mParams.size() <= 0)) {
            return;
        }
        if (out == null || mParams == null) {
            return;
        }
        Iterator<Entry<String, String>> iterable = mParams.entrySet().iterator();
        while (iterable.hasNext()) {
            Entry<String, String> entry = iterable.next();
            if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            out.write(setPublicRequestEntity(entry.getKey(), TYPE_TEXT_CHARSET, BIT_ENCODING, ""));
            out.write(entry.getValue().getBytes());
            out.write(NEW_LINE_STR.getBytes());
        }
    }

    /**
     * Header block in order: delimiter line, disposition line(s), transfer-encoding line,
     * Content-Type line, then a blank line that separates the headers from the part body. The
     * block is also logged.
     */
    private byte[] setPublicRequestEntity(String name, String type, String encoding, String fileName) {
        StringBuilder sb = new StringBuilder();
        sb.append(getBoundary());
        sb.append(getContentDisposition(name, fileName));
        sb.append(encoding + NEW_LINE_STR);
        sb.append(CONTENT_TYPE + type + NEW_LINE_STR).append(NEW_LINE_STR);

        L.i("http", sb.toString());
        return sb.toString().getBytes();
    }

    /**
     * The media type is chosen by a substring match on the lowercased filename, so "Photo.PNG"
     * adds image/png and any name containing "amr" adds audio/amr. png is checked first.
     */
    private String getContentDisposition(String name, String fileName) {
        StringBuilder isb = new StringBuilder();
        isb.append(CONTENT_DISPOSITION);
        isb.append("form-data; name=\"").append(name).append("\"");
        if (!TextUtils.isEmpty(fileName)) {
            isb.append("; filename=\"").append(fileName).append("\"").append(NEW_LINE_STR);
            if (fileName.toLowerCase().contains("png")) {
                isb.append("Content-Type:image/png");
            } else if (fileName.toLowerCase().contains("amr")) {
                isb.append("Content-Type:audio/amr");
            }
        }
        isb.append(NEW_LINE_STR);
        return isb.toString();
    }

    /**
     * Returns the delimiter line that opens a part: "--", the boundary, then CRLF.
     */
    private String getBoundary() {
        return "--" + mBoundary + NEW_LINE_STR;
    }

    /**
     * Precedence: a file entry wins over JSON, so hasJson with hasFile gives multipart. isApply is
     * consulted only when there is neither a file nor JSON.
     */
    private String getContentType(boolean hasFile, boolean hasJson, boolean isApply) {
        if (hasJson && !hasFile) {
            return "application/json; charset=UTF-8";
        } else if (hasFile) {
            return "multipart/form-data; boundary=" + mBoundary;
        } else if (isApply) {
            return TYPE_OCTET_STREAM;
        } else {
            return "application/x-www-form-urlencoded; charset=UTF-8";
        }
    }
}
