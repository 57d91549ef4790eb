/*
 * Fills a view from one bound value plus options read from a JSON object. setTxt handles TextViews
 * and setImage handles ImageViews, and each does nothing for other view types. The options can
 * wrap the text in a prefix and suffix, map values through a case table, format dates in the fixed
 * zone TZ, skip setting the content, and show or hide the view by value.
 */
package com.rentarix.aihu.util.annotate;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.util.dispatcher.AnoChainFun;
import com.rentarix.common.log.L;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class BindDispatch {

    @AnoChainFun(order = 10)
    public void setTxt(Object target, Object v, JSONObject opensJson, View view, IGetBindViewIds bindViewIds){
        if(view instanceof TextView){
            String vstr = "";
            if(v!=null){
                vstr = v.toString();
            }
            String pre = "";
            String suffix = "";
            List<String> showList = new ArrayList<>();
            List<String> hideList = new ArrayList<>();
            String noset = "";
            if(opensJson!=null){
                pre = opensJson.optString("pre");
                suffix = opensJson.optString("suffix");
                JSONArray showA = opensJson.optJSONArray("showV");
                JSONArray hideA = opensJson.optJSONArray("hideV");
                JSONArray caseA = opensJson.optJSONArray("case");
                noset = opensJson.optString("noset");
                String dformat = opensJson.optString("dateformat");

                if(showA!=null){
                    for (int i = 0; i < showA.length(); i++) {
                        showList.add(showA.optString(i));
                    }
                }
                if(hideA!=null){
                    for (int i = 0; i < hideA.length(); i++) {
                        hideList.add(hideA.optString(i));
                    }
                }

                // case is an array of {key, value}; the first key equal to the value's string
                // replaces it, and an empty key never matches.
                if(caseA!=null){
                    for (int i = 0; i < caseA.length(); i++) {
                        JSONObject caseO = caseA.optJSONObject(i);
                        String key = caseO.optString("key");
                        if(!TextUtils.isEmpty(key) && key.equals(vstr)){
                            vstr = caseO.optString("value");
                            break;
                        }
                    }
                }

                // Formats the raw v rather than vstr, so a case replacement is overwritten. v must
                // be a Date or Number, e.g. 0L with pattern HH:mm gives 08:00 in GMT+8; on failure
                // vstr is kept.
                if(!TextUtils.isEmpty(dformat)){
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat(dformat);
                        sdf.setTimeZone(TZ);
                        vstr = sdf.format(v);
                    }catch (Exception e){
                        L.e(e.toString());
                    }
                }
            }

            TextView tv = (TextView) view;
            // With noset "true" the current text stays, but the visibility rules below still run.
            if(!"true".equals(noset)){
                StringBuilder builder = new StringBuilder();
                builder.append(pre);
                builder.append(vstr);
                builder.append(suffix);
                tv.setText(builder.toString());
            }



            // Visibility compares vstr after case and date handling, without pre and suffix; hideV
            // runs after showV, so it decides when both are given.
            if(showList!=null && showList.size()>0){
                if(showList.contains(vstr)){
                    tv.setVisibility(View.VISIBLE);
                }else {
                    tv.setVisibility(View.GONE);
                }
            }

            if(hideList!=null && hideList.size()>0){
                if(hideList.contains(vstr)){
                    tv.setVisibility(View.GONE);
                }else {
                    tv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @AnoChainFun(order = 20)
    public void setImage(Object target, Object v, JSONObject opensJson, View view, IGetBindViewIds bindViewIds){
        if(view instanceof ImageView){
            String noset = "";
            if(opensJson!=null){
                noset = opensJson.optString("noset");
            }
            ImageView imageView = (ImageView) view;
            if(!"true".equals(noset)){
                // The value's string is handed to AvatarImageDisplayer together with the target
                // ImageView.
                AvatarImageDisplayer.getInstance().get(v.toString(), imageView);
            }
        }
    }

    /**
     * A fixed GMT+8 zone, so output does not follow the device's zone setting.
     */
    public static final TimeZone TZ = TimeZone.getTimeZone("GMT+8:00");

}
