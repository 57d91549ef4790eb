/*
 * Strips quotes and braces from a flat key:value string, splits it on commas and keeps the pairs
 * it allows as display lines with spaced colons.
 */
package com.rentarix.aihu.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 出诊记录解析工具
 */
public class ClinicListDataParser {

    /**
     * 出诊详细记录
     */
    public static List getListData(String data, boolean isFull) {

        List list = new ArrayList();
        try {
            // Commas inside values split pairs too; a null data throws here and the catch returns
            // the empty list.
            data = data.replace("\"", "");
            data = data.replace("{", "");
            data = data.replace("}", "");
            String[] dataList = data.split(",");
            for (int i = 0; i < dataList.length; i++) {
                String s = dataList[i];
                // Pairs with no value after the colon, and any containing "床位号", are dropped; when
                // isFull is false "床号" and "性别" pairs go too, so {"姓名":"A","床号":"5"} yields ["姓名:
                // A"].
                if (s.split(":").length > 1 && !s.contains("床位号")) {
                    if (!isFull && (s.contains("床位号") || s.contains("床号") || s.contains("性别"))) {
                    } else {
                        // Every colon gets two spaces, so a value such as 10:30 becomes 10:  30.
                        s = s.replace(":", ":  ");
                        list.add(s);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

}
