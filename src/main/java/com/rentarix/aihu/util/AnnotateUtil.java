/*
 * Binds data to views through tags and reflection. A view's String tag names a field or a dotted
 * JSON path; discover and getTagView walk the hierarchy and copy such tags to the view_bind_tag
 * key, then bindViewDataValue reads each named value from a plain object or a JSONObject and hands
 * it to DispatchByChain. getMap reads the other way, collecting tagged TextView text by key. The
 * initBindView methods fill fields annotated with BindView across an object's class hierarchy with
 * views found by id and wire text and click listeners.
 */
package com.rentarix.aihu.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindDispatch;
import com.rentarix.aihu.util.annotate.BindDispatch1;
import com.rentarix.aihu.util.annotate.BindValue;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.util.annotate.IGetBindViewIds;
import com.rentarix.aihu.util.dispatcher.DispatchByChain;
import com.rentarix.common.log.L;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class AnnotateUtil { //工具类

    /**
     * The hierarchy walks in bindValue and initBindView stop when they reach the class with this
     * name.
     */
    public static String FATHERNAME = "java.lang.Object";

    /**
     * Recursively maps each keyed tag's toString to the text of its TextView; views without the
     * keyed tag, and non-TextViews, add nothing. Children are merged after their parent, so on a
     * duplicate key the view visited later wins: two TextViews tagged "name" yield the second
     * one's text.
     */
    public static HashMap<String,Object> getMap(View v){
        HashMap<String,Object> map =new HashMap<String,Object>();
        if(v instanceof ViewGroup){
            ViewGroup group = (ViewGroup) v;
            if(v.getTag(R.id.view_bind_tag)!=null){
                String key=v.getTag(R.id.view_bind_tag).toString();
                if(v instanceof TextView){
                    TextView tv = (TextView)v;
                    map.put(key,tv.getText().toString());
                }
            }
            for (int j = 0; j < group.getChildCount(); j++) {
                map.putAll(getMap(group.getChildAt(j)));
            }
        }else if(v instanceof View){
            if(v.getTag(R.id.view_bind_tag)!=null){
                String key=v.getTag(R.id.view_bind_tag).toString();
                if(v instanceof TextView){
                    TextView tv = (TextView)v;
                    map.put(key,tv.getText().toString());
                }
            }
        }
        return map;

    }
    /**
     * 去遍历每个View 找见绑定数据的tag
     */
    public static List<WeakReference<View>> discover(View view){
        // Depth-first, parent before children. A view is listed when its default tag is non-null,
        // but only String tags are copied to view_bind_tag, so a view with another tag type is
        // listed without a keyed tag. Views are held weakly so the list does not keep the
        // hierarchy alive.
        List<WeakReference<View>> list = new ArrayList<WeakReference<View>>();
        if (view instanceof ViewGroup){
            ViewGroup group = (ViewGroup) view;
            if(view.getTag()!=null){
                WeakReference<View> wr = new WeakReference<View>(view);
                moveTag(view);
                list.add(wr);
            }
            for(int j= 0 ; j< group.getChildCount(); j++){
                list.addAll(discover(group.getChildAt(j)));
            }
        }else if(view instanceof View){
            if(view.getTag()!=null){
                WeakReference<View> wr = new WeakReference<View>(view);
                moveTag(view);
                list.add(wr);
            }
        }
        return list;
    }
    /**
     * A tag such as "user.name" is resolved as a dotted path when object is a JSONObject, or as
     * one declared field name searched up the class hierarchy otherwise. A tag starting with "{"
     * is parsed as JSON: its "name" value becomes the key and the whole object is passed on as
     * extra. A missing field skips the view, a null value becomes the empty string, and an
     * exception is logged before the next view.
     */
    public static void bindViewDataValue(Object object, View parentView) {
        if(object == null || parentView == null){
            return;
        }

        DispatchByChain dBC = new DispatchByChain();

        // getTagView copies the String tags of descendant views itself, so only the root must
        // already carry the keyed tag.
        for (WeakReference<View> view : getTagView(parentView)) {
            if (view == null || view.get() == null)
                continue;

            View v = view.get();
            Object obj = v.getTag(R.id.view_bind_tag);
            if (obj == null || !(obj instanceof String)) {
                continue;
            }
            String bindName = obj.toString();
            Field f = null;

            JSONObject extra = null;
            try {
                if (bindName.startsWith("{")) {
                    extra = NBSJSONObjectInstrumentation.init(bindName);
                    bindName = extra.optString("name");
                }

                Object targetValue;
                if (object instanceof JSONObject) {
                    targetValue = obtainValue((JSONObject) object, bindName);
                } else {
                    f = getDeclaredField(object, bindName);
                    if (f == null) {
                        continue;
                    }
                    f.setAccessible(true);
                    targetValue = f.get(object);
                }
                if (targetValue == null) {
                    targetValue = "";
                }

                dBC.dispatch(new BindDispatch1(), object, targetValue, extra, v);

            } catch (Exception e) {
                L.e(e.toString());
            }

        }
    }
    /**
     * Walks the dot-separated path one key at a time with opt, so a missing key yields null. Once
     * the current value is not a JSONObject, the remaining keys are ignored and that value is
     * returned: for {"a":{"b":5}}, both "a.b" and "a.b.c" give 5.
     */
    public static Object obtainValue(JSONObject object,String bindName){
        Object value = object;
        String[] fullName = bindName.split("\\.");

        for(String name : fullName){
            // 只在当前值仍是 JSONObject 时继续向下取
            if(value != null && value instanceof JSONObject){
                value = ((JSONObject) value).opt(name);
            }
        }
        return value;
    }
    /**
     * Numbers and nested JSON come back as their toString text, a missing value as "".
     */
    public static String obtainString(JSONObject object,String bindName){
        Object value = obtainValue(object, bindName);
        return value == null ? "" : value.toString();
    }

    public static JSONObject obtainJSONObject(JSONObject object,String bindName){
        Object value = obtainValue(object, bindName);
        // A value of any other type at that path, such as a string or an array, also gives null.
        return (value == null || !(value instanceof JSONObject)) ? null : (JSONObject) value;
    }

    public static JSONArray obtainJSONArray(JSONObject object,String bindName){
        Object value = object;
        String[] fullName = bindName.split("\\.");

        // Returns the first JSONArray met along the path, even before the last key: for {"a":[1]},
        // both "a" and "a.b" return [1]. Null when the path never reaches an array.
        for(String name : fullName){
            if(value != null && value instanceof JSONObject){
                value = ((JSONObject) value).opt(name);
            }
            if(value != null && value instanceof JSONArray){
                return (JSONArray) value;
            }
        }
        return null;
    }


    /**
     * 把每个TAG,迁移到特定的ID。  view.setTag(R.id.view_bind_tag, view.getTag());
     */
    private static void moveTag(View view){
        if(view.getTag()!=null&&view.getTag()instanceof String){
            view.setTag(R.id.view_bind_tag,view.getTag());
        }
    }
    /**
     * 去遍历每个View 找见绑定数据的tag
     */
    private static List<WeakReference<View>> getTagView(View view){
        // Unlike discover, the root is matched on the keyed tag and nothing is copied for it,
        // while its children go through discover and get their String tags copied.
        List<WeakReference<View>> list = new ArrayList<WeakReference<View>>();
        if (view instanceof ViewGroup){
            ViewGroup group = (ViewGroup) view;
            if(view.getTag(R.id.view_bind_tag)!=null){
                WeakReference<View> wr = new WeakReference<View>(view);
                list.add(wr);
            }
            for(int j= 0 ; j< group.getChildCount(); j++){
                list.addAll(discover(group.getChildAt(j)));
            }
        }else if(view instanceof View){
            if(view.getTag(R.id.view_bind_tag)!=null){
                WeakReference<View> wr = new WeakReference<View>(view);
                list.add(wr);
            }
        }
        return list;
    }



    /**
     * 初始化 每个View的 Tag
     * @param iView 弱引用 View 和 需要绑定的数据的 对象
     */
    public static void initViewBindTag(IGetBindViewIds iView){
        if(iView==null){
            return ;
        }
        List<Integer> bindViewIds = iView.getBindViewIds();
        View sourceView = iView.getSourceView();
        if(bindViewIds == null || bindViewIds.size() == 0 || sourceView == null){
            return;
        }

        // Each id must resolve to a view under sourceView, since the lookup and the tag copy run
        // outside any try block.
        for(int id : bindViewIds){
            View view = sourceView.findViewById(id);
            if(view.getTag()!=null&&view.getTag()instanceof String){
                view.setTag(R.id.view_bind_tag,view.getTag());
            }
        }
    }
    /**
     * 传入绑定的 数据对象和弱引用的View。
     * @param object 绑定的 数据对象
     * @param iView  弱引用 View 和 需要绑定的数据的 对象
     */
    @Deprecated
    public static void bindViewData(Object object,IGetBindViewIds iView){
        // Limited to the ids listed by iView and to reflective field lookup, so a JSONObject
        // source is not walked as a path; it dispatches through BindDispatch and also hands iView
        // to the dispatcher.
        if(iView==null||object==null){
            return ;
        }
        List<Integer> bindViewIds = iView.getBindViewIds();
        View  sourceView = iView.getSourceView();
        if(bindViewIds == null || bindViewIds.size() == 0 || sourceView == null){
            return;
        }

        DispatchByChain dBC = new DispatchByChain();

        for(int id : bindViewIds){
            View view = sourceView.findViewById(id);
            Object obj = view.getTag(R.id.view_bind_tag);
            if(obj==null||!(obj instanceof String)){
                continue;
            }
            String bindName =obj.toString();

            Field f = null;

            JSONObject extra = null;
            try {

                if(bindName.startsWith("{")){
                    extra = NBSJSONObjectInstrumentation.init(bindName);
                    bindName = extra.optString("name");
                }

                f = getDeclaredField(object, bindName);
                if(f == null){
                    continue;
                }

                f.setAccessible(true);
                Object targetValue = f.get(object);
                if(targetValue == null){
                    targetValue = "";
                }

                dBC.dispatch(new BindDispatch(), object, targetValue,extra,view,iView);

            } catch (Exception e) {
                L.e(e.toString());
            }

        }
    }





    /**
     * Walks sourceView's class hierarchy and, for each class, writes values from self into that
     * class's TextView fields annotated with BindValue.
     */
    @Deprecated
    public static void bindValue(Object self,Object sourceView){

        if(sourceView == null){
            return;
        }
        Class<?> clazz = sourceView.getClass();

        try{
            while(!FATHERNAME.equals(clazz.getName())){
                try {
                    Field[] fields = clazz.getDeclaredFields();
                    bindValue(fields, self, sourceView);
                    clazz = clazz.getSuperclass();
                    if(clazz == null){
                        break;
                    }
                } catch (Exception e) {
                    L.e(e.toString());
                }
            }
        }catch(Exception e){
            L.e(e.toString());
        }
    }

    /** 反射获取属性 */
    private static Field getDeclaredField(Object sourceView, String fieldName) {
        // Returns the first field with that name declared on the runtime class or a superclass, so
        // a subclass field shadows a same-named one above it. Each level without it logs the
        // lookup exception; null when nothing matches or sourceView is null.
        if (sourceView == null) {
            return null;
        }
        Field f = null;
        Class<?> clazz = sourceView.getClass();
        while (!"java.lang.Object".equals(clazz.getName())) {
            try {
                f = clazz.getDeclaredField(fieldName);
                if (f != null)
                    return f;
            } catch (Exception e) {
                L.e(e.toString());
            }
            clazz = clazz.getSuperclass();
            if (clazz == null)
                break;
        }
        return null;
    }

    @Deprecated
    private static void bindValue(Field[] fields,Object self,Object sourceView){
        if(self == null){
            return;
        }
        if(fields != null && fields.length >0){
            for(Field field : fields){
                BindValue bValue = field.getAnnotation(BindValue.class);

                if(bValue == null){
                    continue;
                }

                // bindKey names the field on self that holds the value; the annotated field holds
                // the target view on sourceView.
                String bindKey =  bValue.bindKey();

                try {
                    Field taget = getDeclaredField(self, bindKey);

                    if(taget == null){
                        continue;
                    }
                    //获取数据
                    field.setAccessible(true);
                    Object sourceValue = field.get(sourceView);
                    if(sourceValue == null){
                        continue;
                    }
                    //获取值
                    taget.setAccessible(true);
                    Object targetValue = taget.get(self);
                    if(targetValue == null){
                        targetValue = "";
                    }

                    // Only TextView targets are written, with the value's toString, so a null
                    // value clears the text.
                    if (sourceValue instanceof TextView) {
                        ((TextView) sourceValue).setText(targetValue.toString());
                    }

                } catch (Exception e) {
                    L.e(e.toString());
                }
            }
        }
    }


    /**
     *  初始化所有标注 BindView 的 view
     */
    public static void initBindView(Object objectSource,View vg){
        // Starts at the runtime class and moves up, so fields annotated in superclasses are bound
        // too; a failure in one class is logged and the walk goes on.
        if(objectSource == null){
            return;
        }
        Class<?> clazz = objectSource.getClass();
        try{
            while(!FATHERNAME.equals(clazz.getName())){
                try {
                    Field[] fields = clazz.getDeclaredFields();
                    initBindView(fields,  objectSource, vg);
                } catch (Exception e) {
                    L.e(e.toString());
                }
                clazz = clazz.getSuperclass();
                if(clazz == null){
                    break;
                }
            }
        }catch(Exception e){
            L.e(e.toString());
        }
    }
    /**
     * Stores the view found by id in each BindView field, even when the lookup gives null. With
     * isViewEqualsLayout set, a missing view falls back to vg for the text and listener steps
     * while the field keeps that null. A txt resource other than -1 sets the text on a TextView
     * and makes a GONE view visible. An exception, such as objectSource not implementing
     * View.OnClickListener while click is set, is logged and the next field is processed.
     */
    public static void initBindView(Field[] fields,Object objectSource,View vg){

        if(fields == null || fields.length <=0){
            return;
        }

        for(Field f : fields){
            BindView bindView = f.getAnnotation(BindView.class);
            if(bindView == null){
                continue;
            }
            final int id = bindView.id();
            //点击事件
            boolean click = bindView.click();
            int text = bindView.txt();
            try {
                f.setAccessible(true);
                View view = vg.findViewById(id);
                f.set(objectSource, view);
                if(view == null && bindView.isViewEqualsLayout()){
                    view = vg;
                }
                if(view == null)
                    continue;

                if(text != -1 && view instanceof TextView){
                    if(view.getVisibility()==View.GONE){
                        view.setVisibility(View.VISIBLE);
                    }
                    ((TextView) view).setText(text);
                }

                // Applies only when objectSource is an Activity; the click finishes that activity.
                if(bindView.clickClose()&&objectSource instanceof Activity){  //点击自动finish
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            ((Activity) objectSource).finish();
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }

                // Runs after clickClose, so when both flags are set this listener replaces the
                // finishing one.
                if(click){
                    view.setOnClickListener((View.OnClickListener)objectSource);
                }
            } catch (Exception e) {
                L.e(e.toString());
            }
        }
    }

    public static void initBindView(Activity activity){ //代入自身的View
        initBindView(activity,activity.getWindow().getDecorView());
    }

    public static void initBindView(Fragment fragment){ //代入自身的View
        // Uses the host activity's whole window, so the fragment must be attached and views
        // outside its own layout can match too.
        initBindView(fragment,fragment.getActivity().getWindow().getDecorView());
    }

}
