package com.rentarix.aihu.module.h5;

import android.net.Uri;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 打卡界面
 *
 */
public class SLDDKAct  extends SLDH5Activity{

    /** The page the web view last started to load, kept here because the JS bridge can't ask the web view. */
    private volatile String pageUrl = "";

    @Override
    protected void onPageStarted(WebView view, String url) {
        pageUrl = url;
    }

    /** Whether the page last started is on the host of the given address. */
    protected boolean isPageOnHostOf(String address) {
        String host = Uri.parse(address).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(String.valueOf(pageUrl)).getHost());
    }

    /**
     * The page URL's own q parameter, decoded twice as the page gives it and encoded twice again for the request;
     * "" when the URL has none.
     */
    protected static String searchTerm(String url) {
        String q = "";
        for (String part : url.split("[?&#]")) {
            if (part.startsWith("q=")) {
                try {
                    q = URLDecoder.decode(part.substring(2),"UTF-8");
                    q = URLDecoder.decode(q,"UTF-8");
                    q = URLEncoder.encode(URLEncoder.encode(q,"UTF-8"),"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return q;
    }
}
