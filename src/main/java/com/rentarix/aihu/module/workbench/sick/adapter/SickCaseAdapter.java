/*
 * Binds one row of the case folder list: the title, a formatted creation time and a single-line
 * strip of tags. The tags come from praseStructDate, which parses two JSON arrays of named groups
 * (history data first, then case folder data) into MedicalCollectStruct objects. The parsing runs
 * in the runnable given to ThreadSwitch.subThread, and the caller's runnable is chained after it
 * with mainThread. Groups are kept in a LinkedHashMap keyed by name, so a case folder group with
 * the same name as a history group is merged into a single entry. process keeps only the tag
 * string of the patient-info group for display.
 */
package com.rentarix.aihu.module.workbench.sick.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.model.MedicalCollectDetail;
import com.rentarix.aihu.model.MedicalCollectStruct;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.view.flowlayout.FlowLayout;
import com.rentarix.aihu.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 病例列表界面适配器
 */
public class SickCaseAdapter extends AdapterBase<MedicalCollectDetail, SickCaseHolder> {

    /**
     * Fills the holder for one row; the tag strip is set later, inside the callback, once the
     * structured data has been parsed.
     */
    @Override
    protected void process(int position, MedicalCollectDetail data, SickCaseHolder holder) {
        holder.title.setText(data.getTitle());

        String updateTime = data.getCreateTime();
        // The raw create time string is formatted by DateUtil.getSickTime before display.
        holder.mSickTime.setText(DateUtil.getSickTime(updateTime));

        // Both the case folder data and the history data are passed in, so the tags shown can come
        // from either source or from a merge of both.
        praseStructDate(data.getStructuredData(), data.getStructuredHisdata(), new DataRunnable() {
            @Override
            public void run() {

                // getData holds the list built by praseStructDate; when it is null the tag strip
                // is left untouched.
                if (getData() != null) {
                    List datas = new ArrayList();
                    List data = (List) getData();
                    // If several groups have the "<PATIENT_INFO>" type, the loop keeps the tag
                    // string of the last one.
                    String mTitleTag = "";
                    for (int i = 0; i < data.size(); i++) {
                        if ("<PATIENT_INFO>".equals(((MedicalCollectStruct) data.get(i)).getType())) { //病人基本信息
                            mTitleTag = ((MedicalCollectStruct) data.get(i)).getSickTag();
                        }
                    }

                    // With no patient-info tags, datas stays an empty list and the strip shows no
                    // tags.
                    if (!TextUtils.isEmpty(mTitleTag)) {  //基本信息
                        datas = StringUtil.StringToList(mTitleTag);
                    }
                    // The strip is display only and kept to one line, so long tag lists do not
                    // grow the row height.
                    holder.mTagFlowLayout.setClickable(false);
                    holder.mTagFlowLayout.setSingleLine(true);
                    final List finalDatas = datas;
                    holder.mTagFlowLayout.setAdapter(new TagAdapter<String>(finalDatas) {
                        @Override
                        public View getView(FlowLayout parent, int position, String t) {
                            // Each tag gets its own TextView from item_sick_flow_tv, inflated
                            // against the flow layout without being attached to it.
                            TextView tv = (TextView) LayoutInflater.from(SLDApplication.getInstance()).inflate(R.layout.item_sick_flow_tv,
                                    holder.mTagFlowLayout, false);
                            tv.setText(t);
                            return tv;
                        }
                    });
                }

            }
        });
    }

    /**
     * 获取分类信息
     */
    public static void praseStructDate(final String commondt, final String dt, final DataRunnable run) {
        // With no callback nobody would receive the result, so no parsing is started.
        if (run == null) {
            return;
        }

        ThreadSwitch.subThread(new DataRunnable() {
            @Override
            public void run() {
                // A LinkedHashMap keeps the groups in insertion order and lets a later group with
                // the same name replace an earlier one.
                Map<String, MedicalCollectStruct> map = new LinkedHashMap<String, MedicalCollectStruct>();
                try {

                    //his数据  脚印
                    if (!TextUtils.isEmpty(dt)) {
                        // History entries without a name are skipped before ne_list is read. A
                        // missing ne_list makes getJSONArray throw, which ends all parsing.
                        JSONArray jsonArray = NBSJSONArrayInstrumentation.init(dt);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);

                            String groupName = json.optString("name");
                            if (TextUtils.isEmpty(groupName)) {
                                continue;
                            }
                            String groupType = json.optString("ne_type");
                            JSONArray groupList = json.getJSONArray("ne_list");

                            //解析ne_list
                            StringBuilder apand = new StringBuilder();
                            // Every ne_list element is turned into text with a trailing comma:
                            // ["a","b"] becomes "a,b,".
                            for (int j = 0; j < groupList.length(); j++) {
                                Object group = groupList.get(j);
                                apand.append(group); //xxxx,xxx,xxx,
                                apand.append(",");  // 按照逗号
                            }

                            MedicalCollectStruct struct = new MedicalCollectStruct();
                            struct.setTitle(groupName);

                            // 去掉最后一个","
                            String tag = apand.length() > 0 ? apand.substring(0, apand.length() - 1) : "";
                            List<String> array = StringUtil.StringToList(tag);

                            struct.setSickTag(tag);
                            struct.setType(groupType);
                            struct.setTagArray(array);

                            // A repeated name within the history data replaces the earlier group.
                            map.put(groupName, struct);
                        }
                    }

                    //common data  病历夹病历数据
                    if (!TextUtils.isEmpty(commondt)) {
                        // Case folder entries are parsed after the history entries, so they can
                        // merge into the groups already in the map.
                        JSONArray jsonArray = NBSJSONArrayInstrumentation.init(commondt);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);

                            String groupName = json.optString("name");
                            String groupType = json.optString("ne_type");
                            // Here ne_list is read before the empty-name check, so a missing
                            // ne_list throws even for an entry that would be skipped.
                            JSONArray groupList = json.getJSONArray("ne_list");

                            //解析ne_list
                            StringBuilder apand = new StringBuilder();
                            if (TextUtils.isEmpty(groupName)) {
                                continue;
                            }
                            for (int j = 0; j < groupList.length(); j++) {
                                Object group = groupList.get(j);
                                apand.append(group); //xxxx,xxx,xxx,
                                apand.append(",");  // 按照逗号
                            }

                            MedicalCollectStruct struct = new MedicalCollectStruct();
                            struct.setTitle(groupName);

                            // 去掉最后一个","
                            if (!TextUtils.isEmpty(apand.toString())) {
                                String tag = apand.toString().substring(0, apand.toString().length() - 1);
                                struct.setSickTag(tag);
                            }
                            struct.setType(groupType);

                            //相同标题合并
                            if (!map.containsKey(groupName)) {
                                List<String> array = StringUtil.StringToList(struct.getSickTag());
                                struct.setTagArray(array);
                                map.put(groupName, struct);
                            } else {
                                //病历夹信息如果和his一个标题时
                                String newTag = apand.append(map.get(groupName).getSickTag()).toString();
                                // Removing before putting moves the merged group to the end of the
                                // LinkedHashMap's order; a plain put would keep its old position.
                                map.remove(groupName);
                                struct.setSickTag(newTag);
                                List<String> array = StringUtil.StringToList(struct.getSickTag());
                                struct.setTagArray(array);
                                map.put(groupName, struct);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse error is only printed. The groups collected before it are still
                    // delivered, so a bad entry gives a partial list rather than none.
                    e.printStackTrace();
                }
                List<MedicalCollectStruct> mst = new ArrayList<>();
                mst.addAll(map.values());
                // The list, in map order, is stored with setData so the chained main-thread
                // runnable can read it through getData.
                setData(mst);
            }
        }).mainThread(run);
    }
}
