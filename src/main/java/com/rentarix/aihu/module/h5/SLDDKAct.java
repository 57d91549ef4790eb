package com.rentarix.aihu.module.h5;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 打卡界面
 *
 */
public class SLDDKAct  extends SLDH5Activity{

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
