/*
 * Fills a TextView or ImageView from one bound value and a JSON options object, like BindDispatch
 * but without the view-id parameter. For text it adds a default text, a named filter from
 * AllFilterFunc called by reflection, and an alwaysShow mode, and it reformats date strings by
 * parsing them. Text steps run in a fixed order: case, date, filter, text, showV, hideV, showT.
 * obtainValue and obtainString pass straight through to AnnotateUtil.
 */
package com.rentarix.aihu.util.annotate;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.util.AnnotateUtil;
import com.rentarix.aihu.util.dispatcher.AnoChainFun;
import com.rentarix.common.log.L;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class BindDispatch1 {

    @AnoChainFun(order = 10)
    public void setTxt(Object target, Object v, JSONObject opensJson, View view){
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
            String filterStr = "";
            String showType = "";
            String defaultStr = "";
            if(opensJson!=null){
                pre = opensJson.optString("pre");
                suffix = opensJson.optString("suffix");
                JSONArray showA = opensJson.optJSONArray("showV");
                JSONArray hideA = opensJson.optJSONArray("hideV");
                JSONArray caseA = opensJson.optJSONArray("case");
                noset = opensJson.optString("noset");
                filterStr = opensJson.optString("filter");
                String dformat = opensJson.optString("dateformat");
                showType = opensJson.optString("showT");
                defaultStr = opensJson.optString("default");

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

                // Parses vstr with the same pattern and formats it back, which normalizes text
                // already in that layout, e.g. "8:5" with HH:mm becomes "08:05". Text that does
                // not parse is logged and kept unchanged.
                if(!TextUtils.isEmpty(dformat)){
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat(dformat);
                        sdf.setTimeZone(TZ);
                        if(v!=null && !TextUtils.isEmpty(vstr)){
                            vstr = sdf.format(sdf.parse(vstr));
                        }
                    }catch (Exception e){
                        L.e(e.toString());
                    }
                }

                // filter names a method of AllFilterFunc that takes one String, e.g.
                // "phoneFilter". An unknown name is logged and leaves vstr unchanged, and a null
                // result becomes an empty string.
                if(!TextUtils.isEmpty(filterStr)){
                    AllFilterFunc func = new AllFilterFunc();
                    try {
                        Method method = func.getClass().getDeclaredMethod(filterStr, String.class);
                        Object res = method.invoke(func, vstr);
                        if(res!=null){
                            vstr = res.toString();
                        }else {
                            vstr = "";
                        }
                    }catch (Exception e){
                        L.e(e.toString());
                    }
                }
            }

            TextView tv = (TextView) view;
            // The default text survives only when noset is "true"; otherwise the next step
            // overwrites it.
            if(!TextUtils.isEmpty(defaultStr)){
                tv.setText(defaultStr);
            }
            if(!"true".equals(noset)){
                tv.setText(pre + vstr + suffix);
            }



            if(showList!=null && showList.size()>0){
                if(showList.contains(vstr)){
                    tv.setVisibility(View.VISIBLE);
                }else {
                    tv.setVisibility(View.GONE);
                }
            }

            // Runs after showV, so hideV decides when both lists are given.
            if(hideList!=null && hideList.size()>0){
                if(hideList.contains(vstr)){
                    tv.setVisibility(View.GONE);
                }else {
                    tv.setVisibility(View.VISIBLE);
                }
            }

            // Runs last, so alwaysShow overrides both showV and hideV.
            if(!TextUtils.isEmpty(showType) && "alwaysShow".equals(showType)){
                tv.setVisibility(View.VISIBLE);
            }
        }
    }

    @AnoChainFun(order = 20)
    public void setImage(Object target, Object v, JSONObject opensJson, View view){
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

    public Object obtainValue(JSONObject src, String keyName){
        return AnnotateUtil.obtainValue(src, keyName);
    }
    public String obtainString(JSONObject src, String keyName){
        return AnnotateUtil.obtainString(src, keyName);
    }

    /**
     * The same zone is used to parse and to format, so reformatting does not shift the time.
     */
    public static final TimeZone TZ = TimeZone.getTimeZone("GMT+8:00");

}
