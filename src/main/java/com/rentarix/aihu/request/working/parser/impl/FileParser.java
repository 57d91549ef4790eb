/*
 * Streams an HTTP response body to a file, reports progress, and stores the final path as the
 * response data. doParser picks a name ending in ".tmp", createFile makes the parent folders and
 * the empty file, and the bytes are copied in 1024-byte chunks. rename then drops the ".tmp"
 * suffix once the copy has finished. Failures are logged and passed to the request's UI callback
 * instead of being thrown, although closing the streams can still throw IOException.
 */
package com.rentarix.aihu.request.working.parser.impl;

import android.text.TextUtils;

import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.common.log.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.UUID;

/**
 * <p>标题: 将响应类转化为文件形式.</p>
 */
public class FileParser extends BaseParser {

    @Override
    public SLDResponse doParser(HttpRequestParams requestParams, SLDResponse generateResponse, HttpURLConnection connection) throws IOException {

        if (requestParams == null || generateResponse == null
                || connection == null)
            return generateResponse;
        InputStream in = connection.getInputStream();
        FileOutputStream fos = null;
        try {
            String fileName = null;
            // When the method is a URL, the name comes from the URL. Otherwise it comes from the
            // "photoCode" JSON parameter.
            if (StringUtil.isUrl(requestParams.getMethod())) {
                fileName = StringUtil
                        .getFileNameByContent(requestParams.getMethod()) + ".tmp";
            } else {
                fileName = StringUtil.getFileNameByContent((String) requestParams
                        .getJsonParams().get("photoCode")) + ".tmp";
            }
            // A null name from getFileNameByContent turns into "null.tmp" through string
            // concatenation. Only then is a random UUID name with the requested suffix used. With
            // no suffix, "null.tmp" is kept.
            if ("null.tmp".equals(fileName)) {
                if (!TextUtils.isEmpty(requestParams.getDownFileSuffix()))
                    fileName = UUID.randomUUID().toString().replace("-", "") + requestParams.getDownFileSuffix() + ".tmp";
            }
            File myCaptureFile = createFile(requestParams.getSaveFilePath(),
                    fileName);
            fos = new FileOutputStream(myCaptureFile);
            float currentSize = 0;
            // getContentLength returns -1 when the length is unknown. The totalSize > 0 check then
            // suppresses every progress call.
            int totalSize = connection.getContentLength();

            byte[] buf = new byte[1024];
            int ch = -1;
            while ((ch = in.read(buf)) != -1) {
                fos.write(buf, 0, ch);
                currentSize += ch;
                if (requestParams.getUICallback() != null && totalSize > 0) {
                    // Called after every chunk of up to 1024 bytes when the length is known, so
                    // small downloads may report only once.
                    requestParams.getUICallback().onProgress(currentSize / (float) totalSize);
                }
            }
            // Runs only after the whole stream has been copied, so a partial download keeps its
            // ".tmp" name and no data is set.
            generateResponse.setData(rename(myCaptureFile));
        } catch (Exception e) {
            L.e(e.toString());
            // requestParams cannot be null here, because of the early return above. Only the
            // callback check matters.
            if (requestParams != null && requestParams.getUICallback() != null) {
                requestParams.getUICallback().onException(requestParams, e.toString());
            }
        } finally {
            in.close();
            if (fos != null)
                fos.close();
        }
        return generateResponse;
    }

    private String rename(File myCaptureFile) {
        String filePath = myCaptureFile.getAbsolutePath();
        // Cuts the last four characters, which every name built in doParser ends with as ".tmp".
        // For example, "/dir/abc.jpg.tmp" becomes "/dir/abc.jpg".
        filePath = filePath.substring(0, filePath.length() - 4);
        // If the rename fails, the still-valid ".tmp" path is returned so callers get a file that
        // exists.
        if (!myCaptureFile.renameTo(new File(filePath))) {
            filePath = myCaptureFile.getAbsolutePath();
        }
        return filePath;
    }

    public File createFile(String parentDir, String fileName) {
        if (!TextUtils.isEmpty(parentDir))
            L.v(TAG, "parentDir: " + parentDir);
        else
            L.v(TAG, "parentDir is null");
        if(!TextUtils.isEmpty(fileName))
            L.v(TAG, "fileName: " + fileName);
        else
            L.v(TAG, "fileName is null");
        File file = new File(parentDir + File.separator
                + fileName);
        // An existing file is returned as is, and the FileOutputStream then overwrites it. A
        // failed createNewFile is only printed, so the caller learns of it when opening the
        // stream.
        if (!file.exists()) {
            File filepath = new File(parentDir);
            if (!filepath.exists()) {
                filepath.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();

            }
        }
        return file;
    }


}
