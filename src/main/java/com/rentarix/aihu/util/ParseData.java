/*
 * Turns a JSON array of exam records into ExamItem objects, putting items whose type is "1" first
 * and all other items after, each group in array order. categoryExamDatas parses the same string
 * twice, once with each filter, and joins the two results. Both parsers use the same field
 * mapping: the name comes from examProjectName, falling back to describeProjectName, and the value
 * comes from projectValue, falling back to describeProjectContext. Parse errors are swallowed, so
 * malformed input gives the items read before the failure, or an empty list.
 */
package com.rentarix.aihu.util;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.rentarix.aihu.model.mtmrecord.ExamItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析检查项json数据类
 */
@NBSInstrumented
public class ParseData {

    /**
     * Never returns null; a null or invalid string gives an empty list, because both helpers catch
     * their own exceptions.
     */
    public static List<ExamItem> categoryExamDatas(String str) {
        List<ExamItem> itemList = new ArrayList<ExamItem>();
        List<ExamItem> onlyExamItem = parseOnlyExamItem(str);
        List<ExamItem> onlyDiscribeItem = parseOnlyDiscribeItem(str);
        if (onlyExamItem != null) {
            itemList.addAll(onlyExamItem);
        }
        if (onlyDiscribeItem != null) {
            itemList.addAll(onlyDiscribeItem);
        }
        return itemList;
    }

    /**
     * Keeps only records whose type is exactly "1".
     */
    private static List<ExamItem> parseOnlyExamItem(String str) {
        List<ExamItem> itemList = new ArrayList<ExamItem>();
        try {
            // If this parse fails, or a later element is not an object, the loop stops and the
            // items already collected are returned.
            JSONArray jsonArray = NBSJSONArrayInstrumentation.init(
                    str);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                ExamItem item = new ExamItem();
                // optString gives "" for a missing key, so the fallback key is used when the key
                // is either absent or empty.
                if (!TextUtils.isEmpty(object
                        .optString("examProjectName"))) {
                    item.setExamProjectName(object
                            .optString("examProjectName"));
                } else {
                    item.setExamProjectName(object
                            .optString("describeProjectName"));
                }
                item.setMaxValue(object.optString("maxValue"));
                item.setMinValue(object.optString("minValue"));
                if (!TextUtils.isEmpty(object
                        .optString("projectValue"))) {
                    item.setProjectValue(object
                            .optString("projectValue"));
                } else {
                    item.setProjectValue(object
                            .optString("describeProjectContext"));
                }
                item.setType(object.optString("type"));
                item.setExamProjectUnit(object
                        .optString("examProjectUnit"));
                item.setUpdateBy(object.optString("updateBy"));
                item.setUpdateTime(object.optString("updateTime"));
                item.setId(object.optString("id"));
                // The type is compared as a string, so a numeric 1 in the JSON also matches,
                // because optString converts it to "1".
                if ("1".equals(item.getType())) {
                    itemList.add(item);
                }
            }
        } catch (Exception e) {
        }
        return itemList;
    }


    /**
     * Complement of parseOnlyExamItem: keeps every record whose type is not "1", including records
     * with no type, whose type is "".
     */
    private static List<ExamItem> parseOnlyDiscribeItem(String str) {
        List<ExamItem> itemList = new ArrayList<ExamItem>();
        try {
            JSONArray jsonArray = NBSJSONArrayInstrumentation.init(
                    str);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                ExamItem item = new ExamItem();
                if (!TextUtils.isEmpty(object
                        .optString("examProjectName"))) {
                    item.setExamProjectName(object
                            .optString("examProjectName"));
                } else {
                    item.setExamProjectName(object
                            .optString("describeProjectName"));
                }
                item.setMaxValue(object.optString("maxValue"));
                item.setMinValue(object.optString("minValue"));
                if (!TextUtils.isEmpty(object
                        .optString("projectValue"))) {
                    item.setProjectValue(object
                            .optString("projectValue"));
                } else {
                    item.setProjectValue(object
                            .optString("describeProjectContext"));
                }
                item.setType(object.optString("type"));
                item.setExamProjectUnit(object
                        .optString("examProjectUnit"));
                item.setUpdateBy(object.optString("updateBy"));
                item.setUpdateTime(object.optString("updateTime"));
                item.setId(object.optString("id"));
                // Opposite test to the one in parseOnlyExamItem, so each record lands in exactly
                // one of the two lists.
                if (!"1".equals(item.getType())) {
                    itemList.add(item);
                }
            }
        } catch (Exception e) {
        }
        return itemList;
    }

}
