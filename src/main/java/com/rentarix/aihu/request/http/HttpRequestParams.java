/*
 * Holds everything needed to send one HTTP request: URL parts, request type, form parameters, JSON
 * parameters, upload entries, response parser, UI callback, display flags and accumulated network
 * error bits. Every constructor chains to the callback constructor, which fills in the server
 * address and save folder. The JSON setters switch hasJson on and the file adders switch hasFile
 * on; HttpParams reads both flags to choose the body shape. released() drops the collections and
 * the callback once the request is done.
 */
package com.rentarix.aihu.request.http;

import android.text.TextUtils;

import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.request.working.parser.impl.ResultParser;
import com.rentarix.aihu.util.FolderUtil;
import com.rentarix.aihu.util.ServerPropertiesCfgUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class HttpRequestParams implements Serializable {
    public static final int HTTP_GET = 0xA1;// 固定值，请勿修改
    public static final int HTTP_POST = 0xA2;

    private int mRequestType = HTTP_POST;// 默认是post请求

    /**
     * 请求接口方法名，以http开头的则直接作为完整地址，不再拼接mServiceURL
     */
    private String mMethod = "";// 接口访问url

    private boolean hasJson = false;// true：post json传参

    private String mServiceURL = "";// 服务器地址

    /**
     * post传参，Map<String,String>
     */
    private HashMap<String, String> mParams = new HashMap<String, String>();
    /**
     * Bitmask that only addNetErrorType fills; the bit positions come from NetErrorType.
     */
    private int netErrorType;
    /**********************构造函数***************************************************/

    private SLDUICallback mUICallback;

    public HttpRequestParams(SLDUICallback callback) {
        setServiceURL(ServerPropertiesCfgUtil.getWebServerAddr());
        setSaveFilePath(FolderUtil.DIR_FILE);
        setUICallback(callback);
    }

    /**
     * setJsonParams switches hasJson on even when jsonTransfer is null.
     */
    public HttpRequestParams(String method, BaseParser parser, HashMap<String, Object> jsonTransfer, SLDUICallback callback) {
        this(callback);
        setMethod(method);
        setParser(parser);
        setJsonParams(jsonTransfer);
    }

    /**
     * Form-parameter constructor that uses ResultParser as the parser.
     */
    public HttpRequestParams(String method, HashMap<String, String> params, SLDUICallback callback) {
        this(callback);
        setMethod(method);
        setParser(new ResultParser());
        setParams(params);
    }

    public HttpRequestParams(String method, BaseParser parser,SLDUICallback callback) {
        this(callback);
        setMethod(method);
        setParser(parser);
    }

    /**
     * HttpRequest执行完成后，要清空请求参数对象，防止内存泄露
     */
    public void released() {
        // After this, getters for these fields return null, and HttpParams would throw on the form
        // or file path. mJsonParams, the request type and the display and download flags keep
        // their values.
        mMethod = null;
        mServiceURL = null;
        mParser = null;
        if (mParams != null) {
            mParams.clear();
            mParams = null;
        }
        hasJson = false;
        hasFile = false;
        if (mFilePaths != null) {
            mFilePaths.clear();
            mFilePaths = null;
        }
        mSaveFilePath = null;
        mUICallback = null;
    }

    /********************** 发送请求的参数设置***************************************************/
    public String getUrl() {
        // The prefix test ignores case and also matches "https". Otherwise a method "user/login"
        // on service address S gives "S/user/login", joined with File.separator.
        if (!TextUtils.isEmpty(getMethod()) && getMethod().toLowerCase().startsWith("http")) {
            return getMethod();
        }
        return getServiceURL() + File.separator + getMethod();
    }

    public boolean getHasJson() {
        return hasJson;
    }

    public void setHasJson(boolean hasJson) {
        this.hasJson = hasJson;
    }

    public SLDUICallback getUICallback() {
        return mUICallback;
    }

    public void setUICallback(SLDUICallback mUICallback) {
        this.mUICallback = mUICallback;
    }

    /********************** 文件处理***************************************************/
    /**
     * 是否有上传文件处理
     **/
    private boolean hasFile = false;
    /**
     * 上传文件路径
     **/
    private ArrayList<FileParams> mFilePaths = new ArrayList<FileParams>();
    /**
     * file history path
     **/
    private String mSaveFilePath = "";

    /**
     * Both display flags default to true.
     */
    private boolean isShowGeneralTipsWhenTimeoutOrSSLError = true;
    private boolean isShowGeneralTipsWhenUnNet = true;


    // true时请求体用JsonPackage处理，否则直接使用json body
    private boolean isFxylJsonBody = true;

    // 是否是需要下载的文件
    private boolean downFile = false;

    // 如果是需要下载文件，需要制定下载文件类型
    private String downFileSuffix = "";

    /**
     * 得到文件保存地址
     */
    public String getSaveFilePath() {
        return mSaveFilePath;
    }

    public void setSaveFilePath(String mSaveFilePath) {
        this.mSaveFilePath = mSaveFilePath;
    }

    public ArrayList<FileParams> getFilePaths() {
        return mFilePaths;
    }

    /**
     * 添加上传文件
     **/
    public void addFilePath(String fileParam, String filePath) {
        // File existence is not checked here; putFiles checks it when the body is written.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileParam)) {
            return;
        }
        addFileParams(new FileParams(fileParam, filePath));
    }

    public void addByteFile(String fileParam, byte[] bytes, String filePostfix) {
        // An empty array is accepted here, but writeTo skips writing it.
        if (bytes == null || TextUtils.isEmpty(fileParam) || TextUtils.isEmpty(filePostfix)) {
            return;
        }
        addFileParams(new FileParams(fileParam, bytes, filePostfix));
    }

    /**
     * Recreates the list after released() has nulled it, and switches hasFile on so that the
     * multipart body is used.
     */
    private void addFileParams(FileParams fileParams) {
        if (mFilePaths == null) {
            mFilePaths = new ArrayList<HttpRequestParams.FileParams>();
        }
        this.hasFile = true;
        mFilePaths.add(fileParams);
    }


    public boolean getHasFile() {
        return hasFile;
    }

    /**
     * Setting this without adding entries still gives a multipart body made only of form fields
     * and the closing delimiter.
     */
    public void setHasFile(boolean hasFile) {
        this.hasFile = hasFile;
    }

    /********************** 属性处理项***************************************************/

    public String getServiceURL() {
        return mServiceURL;
    }

    public void setServiceURL(String mServiceURL) {
        this.mServiceURL = mServiceURL;
    }

    public String getMethod() {
        return mMethod;
    }

    public void setMethod(String mMethod) {
        this.mMethod = mMethod;
    }

    public int getRequestType() {
        return mRequestType;
    }

    public void setRequestType(int mRequestType) {
        this.mRequestType = mRequestType;
    }

    public BaseParser getParser() {
        return mParser;
    }

    public void setParser(BaseParser mParser) {
        this.mParser = mParser;
    }

    public HashMap<String, String> getParams() {
        return mParams;
    }

    public void setParams(HashMap<String, String> mParams) {
        this.mParams = mParams;
    }

    public HashMap<String, Object> getJsonParams() {
        return mJsonParams;
    }

    public void setJsonParams(HashMap<String, Object> mJsonParams) {
        // Switches the JSON body on even for a null map.
        this.hasJson = true;
        this.mJsonParams = mJsonParams;
    }

    /**
     * Skips an empty key or a null value; a repeated key overwrites the earlier value.
     */
    public void addJsonParam(String key, Object param) {
        if (TextUtils.isEmpty(key) || param == null) {
            return;
        }
        this.hasJson = true;
        if (mJsonParams == null) {
            mJsonParams = new HashMap<String, Object>();
        }
        mJsonParams.put(key, param);
    }

    /**
     * json传参，Name:Value
     **/
    private HashMap<String, Object> mJsonParams = new HashMap<String, Object>();

    /**
     * 添加post参数，key与param都不为空时才添加
     */
    public void addParams(String key, String param) {
        // Skips an empty key or value; a repeated key overwrites the earlier value. The map is
        // recreated if released() or setParams left it null.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(param)) {
            return;
        }
        if (mParams == null) {
            mParams = new HashMap<String, String>();
        }
        mParams.put(key, param);
    }

    private BaseParser mParser = null;

    /**
     * 上传文件参数
     */
    public class FileParams {
        /**
         * 服务器端接收文件参数的key
         **/
        private String paramName;
        private String filePath;

        /**
         * Only the byte-array constructor sets this, and HttpParams uses it to choose putBytes
         * over putFiles.
         */
        private boolean hasBytesFile = false;
        private byte[] fileByte;
        private String filePostfix;

        /**
         * Path entry; filePostfix stays null, so getFilePostfix must not be called on it.
         */
        public FileParams(String paramName, String filePath) {
            super();
            this.filePath = filePath;
            this.paramName = paramName;
        }

        public FileParams(String paramName, byte[] fileByte, String filePostfix) {
            super();
            this.fileByte = fileByte;
            this.filePostfix = filePostfix;
            this.paramName = paramName;
            this.hasBytesFile = true;
        }

        public byte[] getFileByte() {
            return fileByte;
        }

        public String getFilePostfix() {
            return filePostfix;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getParamName() {
            return paramName;
        }

        public boolean isHasBytesFile() {
            return hasBytesFile;
        }
    }

    public boolean isShowGeneralTipsWhenTimeoutOrSSLError() {
        return isShowGeneralTipsWhenTimeoutOrSSLError;
    }

    public void setShowGeneralTipsWhenTimeoutOrSSLError(
            boolean isShowGeneralTipsWhenTimeoutOrSSLError) {
        this.isShowGeneralTipsWhenTimeoutOrSSLError = isShowGeneralTipsWhenTimeoutOrSSLError;
    }

    public boolean isShowGeneralTipsWhenUnNet() {
        return isShowGeneralTipsWhenUnNet;
    }

    public void setShowGeneralTipsWhenUnNet(
            boolean isShowGeneralTipsWhenUnNet) {
        this.isShowGeneralTipsWhenUnNet = isShowGeneralTipsWhenUnNet;
    }

    public int getNetErrorType() {
        return netErrorType;
    }

    public void addNetErrorType(int netErrorType) {
        // Bits only accumulate and are never cleared; for example, 0b01 followed by 0b10 leaves
        // 0b11.
        this.netErrorType = netErrorType | this.netErrorType;
    }

    public boolean isNetTimeOutOrSSLError() {
        // True when either the timeout bit or the SSL handshake bit is set.
        return 1 == ((this.netErrorType >> NetErrorType.POS_NET_ERROR_TYPE_TIME_OUT) & 1) || 1 == ((this.netErrorType >> NetErrorType.POS_NET_ERROR_TYPE_SSL_HANDSHAKE_EXCEPTION) & 1);
    }

    public boolean isNetUnuse() {
        // Shifts right and compares the whole result with 1, so this is true only when that bit is
        // the highest one set.
        return 1 == (this.netErrorType >> NetErrorType.POS_NET_ERROR_TYPE_UNUSE);
    }

    public void setFxylJsonBody(boolean fxylJsonBody) {
        // Chooses between JsonPackage output and a plain JSONObject body in HttpParams.writeTo.
        isFxylJsonBody = fxylJsonBody;
    }

    public boolean isFxylJsonBody() {
        return isFxylJsonBody;
    }

    public boolean isDownFile() {
        // In HttpParams this flag only affects the Content-Type, and only when there is neither a
        // file nor JSON.
        return downFile;
    }

    public void setDownFile(boolean downFile) {
        this.downFile = downFile;
    }

    public String getDownFileSuffix() {
        return downFileSuffix;
    }

    public void setDownFileSuffix(String downFileSuffix) {
        // Stored for callers; HttpParams does not read it.
        this.downFileSuffix = downFileSuffix;
    }
}
