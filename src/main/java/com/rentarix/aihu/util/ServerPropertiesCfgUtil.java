/*
 * Reads server addresses and service keys from a properties file in res/raw, chosen by the
 * environment string resource: dev selects R.raw.dev, test selects R.raw.test, and anything else
 * selects R.raw.released. Each public getter takes the resource id from getServerProperties and
 * passes it to getValueByKey, which opens and parses the file again on every call, with no
 * caching. A missing, empty or unreadable value makes the getter throw a RuntimeException, and the
 * server-list getters split comma-separated values into arrays. Every call depends on
 * SLDApplication.getInstance() returning the running application.
 */
package com.rentarix.aihu.util;

import android.content.Context;
import android.text.TextUtils;

import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Properties;

/**      多环境配置类
 * 加载环境配置文件进行环境配置。配置文件存在raw目录下，无需更改Manifest文件
 */
public class ServerPropertiesCfgUtil {

    /**
     * Property names looked up in the raw file; each must appear exactly as written in the dev,
     * test and released files, or the matching getter throws.
     */
    private final static String KEY_WEB_SERVER_ADDR = "web_server_address";
    private final static String KEY_WEB_SERVER_MOBILE_HTML = "web_server_mobile_html";
    private static final String KEY_CONNECT_SERVER_ADDR = "connector_server";
    private static final String KEY_LVS_SERVER_ADDR = "lvs_server";
    private static final String KEY_FILE_SERVER_ADDR = "file_server";
    private static final String KEY_NIM_APP_KEY = "nim_app_key";
    private static final String KEY_QG_BASE_URL = "qg_base_url";

    private static final String KEY_QG_DK_XX_URL = "qg_dk_xx_url";
    private static final String KEY_DK_JAVA_BASE_URL = "dk_java_base_url";
    private static final String KEY_DK_PHP_BASE_URL = "dk_php_base_url";
    private static final String KEY_DK_PHP_PBL_BASE_URL = "dk_php_PBL_base_url";



    /**
     * A key that is present in one environment file but absent from another fails only when that
     * environment is the one selected.
     */
    private static final String KEY_TINGYUN_LICENSE = "tingyun_license_key";
    private static final String KEY_VERSION_XML_URL = "version_xml_url";
    private static final String KEY_NLP_BASE_URL = "nlp_base_url";
    private static final String KEY_VERSION_NOTES_URL = "version_notes_url";


    /**
     * 判断是否是测试环境
     * @return
     */
    public static boolean isTest(){
        // Reads the same environment string as getServerProperties, so isTest is true exactly when
        // R.raw.test is the file in use.
        String env = SLDApplication.getInstance().getResources().getString(R.string.environment);
        return "test".equals(env);
    }

    /**
     * 获取当前环境参数配置文件
     * @return
     */
    private static int getServerProperties() {

        int id = 0;
        String environment = SLDApplication.getInstance().getResources().getString(R.string.environment);
        if ("dev".equals(environment)) {
            id = R.raw.dev;
        } else if ("test".equals(environment)) {
            id = R.raw.test;
        } else {
            // Any value other than dev or test, including a misspelled one, falls back to the
            // released file.
            id = R.raw.released;
        }
        return id;
    }

    /**
     * 获取接口服务器
     * @return
     */
    public static String getWebServerAddr() {

        String serverAddr = getValueByKey( KEY_WEB_SERVER_ADDR,getServerProperties() );
        // A missing or empty address throws here instead of passing null on to the caller.
        if (TextUtils.isEmpty( serverAddr )) {
            throw new RuntimeException( "Please configure the environment!!!" );
        }
        return serverAddr;
    }

    /**
     * 易升支付等支付宝类型使用的h5页面，根据具体环境 获取
     * @return
     */
    public static String getWebServerMobileHtml() {
        String serverAddr = getValueByKey( KEY_WEB_SERVER_MOBILE_HTML,getServerProperties() );
        if (TextUtils.isEmpty( serverAddr )) {
            throw new RuntimeException( "Please configure the environment!!!" );
        }
        return serverAddr;
    }


    /**
     * 获取连接服务器
     * @return
     */
    public static String[] getConnectServerAddr() {

        String serverAddr = getValueByKey( KEY_CONNECT_SERVER_ADDR ,getServerProperties());
        // A value made only of commas, such as ",,", also throws, because split drops trailing
        // empty strings and returns a length of 0.
        if ( TextUtils.isEmpty( serverAddr )||serverAddr.split(",").length==0) {
            throw new RuntimeException( "Please configure the environment!!!" );
        }
        // Entries are not trimmed: for example, "a:1, b:2" gives "a:1" and " b:2", with a leading
        // space on the second entry.
        return serverAddr.split(",");
    }

    /**
     * 获取lvs服务器
     * @return
     */
    public static String[] getLvsServerAddr() {

        String serverAddr = getValueByKey( KEY_LVS_SERVER_ADDR ,getServerProperties());
        // Same rules as getConnectServerAddr: a value of only commas throws, and entries keep any
        // spaces around them.
        if ( TextUtils.isEmpty( serverAddr )||serverAddr.split(",").length==0) {
            throw new RuntimeException( "Please configure the environment!!!" );
        }
        return serverAddr.split(",");
    }

    /**
     * 获取上传 文件服务器
     * @return
     */
    public static String[] getFileServerAddr() {
        String serverAddr = getValueByKey( KEY_FILE_SERVER_ADDR ,getServerProperties());
        // Same splitting and checks as the other server lists; a single address without commas
        // returns a one-element array.
        if ( TextUtils.isEmpty( serverAddr )||serverAddr.split(",").length==0) {
            throw new RuntimeException( "Please configure the environment!!!" );
        }
        return serverAddr.split(",");
    }

    /**
     * 通过key来获取
     * @param key
     * @param resId
     * @return
     */
    private static String getValueByKey(String key,int resId) {
        // A new Properties object is loaded from the raw file on every call; any exception, such
        // as a missing resource, is printed and turned into null, which the public getters then
        // turn into a RuntimeException.
        Properties p = new Properties();
        try {
            Context context = SLDApplication.getInstance() ;
            // The id is turned into a string and parsed back, so openRawResource gets the same
            // resId it was given.
            String LOCAL_CFG = resId+"";//获取的资源id值
            InputStream is = new BufferedInputStream( context.getResources().openRawResource( Integer.valueOf( LOCAL_CFG ) ) );
            p.load( is );
            is.close();
            // getProperty returns null for an absent key and an empty string for a key with no
            // value; both make the callers throw.
            return p.getProperty( key );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 网易云信 app key 不同环境不同key
     * @return
     */
    public static String getNimAppKey() {
        // The value is returned as Properties parsed it: leading whitespace is stripped but
        // trailing spaces stay part of the key.
        String key = getValueByKey( KEY_NIM_APP_KEY ,getServerProperties());
        if ( TextUtils.isEmpty( key )) {
            throw new RuntimeException( "Please configure the environment!!!" );
        }
        return key;
    }


    /**
     * 获取
     * @return
     */
    public static String getQgdkAddr() {
        // Same pattern as the other single-value getters: one lookup in the selected file, and a
        // throw on null or empty.
        String key = getValueByKey( KEY_QG_BASE_URL ,getServerProperties());
        if ( TextUtils.isEmpty( key )) {
            throw new RuntimeException( "Please configure the environment!!!" );
        }
        return key;
    }


    /**
     * 获取
     * @return
     */
    public static String getQgdkXxAddr() {
        String key = getValueByKey( KEY_QG_DK_XX_URL ,getServerProperties());
        if ( TextUtils.isEmpty( key )) {
            throw new RuntimeException( "Please configure the environment!!!" );
        }
        return key;
    }


    /**
     * java 地址
     * @return
     */
    public static String getDkJavaAddr() {
        // Each base URL is read from the currently selected environment file, so dev, test and
        // released builds can point at different hosts.
        String key = getValueByKey( KEY_DK_JAVA_BASE_URL ,getServerProperties());
        if ( TextUtils.isEmpty( key )) {
            throw new RuntimeException( "Please configure the environment!!!" );
        }
        return key;
    }

    /**
     * php地址
     * @return
     */
    public static String getDkPhpAddr() {
        String key = getValueByKey( KEY_DK_PHP_BASE_URL ,getServerProperties());
        if ( TextUtils.isEmpty( key )) {
            throw new RuntimeException( "Please configure the environment!!!" );
        }
        return key;
    }


    /**
     * php地址 PBL
     * @return
     */
    public static String getDkPhpPblAddr() {
        String key = getValueByKey( KEY_DK_PHP_PBL_BASE_URL ,getServerProperties());
        if ( TextUtils.isEmpty( key )) {
            throw new RuntimeException( "Please configure the environment!!!" );
        }
        return key;
    }


    /**
     * 新版本信息（aihu_version.xml）的地址
     * @return
     */
    public static String getVersionXmlUrl() {
        // Read fresh from the raw file on every call, so callers that need it repeatedly may keep
        // the returned string.
        String key = getValueByKey( KEY_VERSION_XML_URL ,getServerProperties());
        if ( TextUtils.isEmpty( key )) {
            throw new RuntimeException( "Please configure the environment!!!" );
        }
        return key;
    }

    /**
     * 版本说明页的地址
     * @return
     */
    public static String getVersionNotesUrl() {
        String key = getValueByKey( KEY_VERSION_NOTES_URL ,getServerProperties());
        if ( TextUtils.isEmpty( key )) {
            throw new RuntimeException( "Please configure the environment!!!" );
        }
        return key;
    }

    /**
     * 病例结构化（NLP）服务的地址
     * @return
     */
    public static String getNlpAddr() {
        String key = getValueByKey( KEY_NLP_BASE_URL ,getServerProperties());
        if ( TextUtils.isEmpty( key )) {
            throw new RuntimeException( "Please configure the environment!!!" );
        }
        return key;
    }

    /**
     * 获取听云的key
     * @return
     */
    public static String getKeyTingyunLicense() {
        // An absent license key throws like any other setting instead of returning null.
        String key = getValueByKey( KEY_TINGYUN_LICENSE ,getServerProperties());
        if ( TextUtils.isEmpty( key )) {
            throw new RuntimeException( "Please configure the environment!!!" );
        }
        return key;
    }
}
