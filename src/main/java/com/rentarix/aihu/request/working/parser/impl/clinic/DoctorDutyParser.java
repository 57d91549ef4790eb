/*
 * Builds a DoctorDuty from the reply, and only when isUseable accepts it; otherwise the response
 * is returned unchanged. The comma-separated voips string becomes a doctor list whose names come
 * from the local user database, and the servicesItems array becomes a service list, with every
 * entry starting unselected (state 0). The two lists are instance fields that these methods append
 * to and that this class does not clear, so repeated calls on one instance keep adding entries.
 */
package com.rentarix.aihu.request.working.parser.impl.clinic;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.DoctorDuty;
import com.rentarix.aihu.model.TreamentDoctor;
import com.rentarix.aihu.model.TreamentService;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorDutyParser extends BaseParser {

    private String voips = "";

    private List<TreamentDoctor> treamentDoctorList = new ArrayList<TreamentDoctor>();

    private List<TreamentService> treamentServiceList = new ArrayList<TreamentService>();

    private DoctorDuty mDotcorDuty;

    @Override
    public SLDResponse doParser(HttpRequestParams request, SLDResponse response, HttpURLConnection conn) throws Exception {

        JSONObject doctorDuty = getResponseJson(conn);
        if (isUseable(doctorDuty, response)) {
            voips = doctorDuty.optString("voips");
            // getDoctorList appends to the field and returns that same list, so this assignment
            // leaves the reference unchanged.
            treamentDoctorList = getDoctorList(voips);

            // getJSONArray throws when servicesItems is absent or not an array, so unlike the
            // optString reads this key is required, and the exception leaves doParser.
            JSONArray servicesItems = doctorDuty.getJSONArray("servicesItems");
            for (int i = 0; i < servicesItems.length(); i++) {
                TreamentService treamentService = new TreamentService();
                JSONObject servicesItem = servicesItems.getJSONObject(i);
                treamentService.setServiceId(servicesItem.optString("itemCode"));
                treamentService.setServiceItem(servicesItem.optString("itemName"));
                treamentService.setState(0);
                treamentServiceList.add(treamentService);
            }

            mDotcorDuty = new DoctorDuty(); // 医生信息
            mDotcorDuty.setTreamentServiceList(treamentServiceList);
            mDotcorDuty.setTreamentDoctorList(treamentDoctorList);
            response.setData(mDotcorDuty);
        }

        return response;
    }

    private List<TreamentDoctor> getDoctorList(String str) {
        // An empty voips string still splits into one empty entry and gives one doctor with an
        // empty voip, while "a,b" gives two doctors.
        String[] doctor = str.split(",");
        for (int i = 0; i < doctor.length; i++) {
            TreamentDoctor treamentDoctor = new TreamentDoctor();
            // 根据voips查询当前user
            String userName = UserSQLManager.getInstance().queryUserName(doctor[i]);
            // When the database has no name for a voip, the voip itself becomes the display name,
            // so each entry with a non-empty voip also has a non-empty name.
            if (!TextUtils.isEmpty(userName)) {
                treamentDoctor.setDoctorVoip(doctor[i]);
                treamentDoctor.setDoctorName(userName);
                treamentDoctor.setState(0);// 默认未选中
            } else {
                // 如果库中没有，就用voip号代替name
                treamentDoctor.setDoctorVoip(doctor[i]);
                treamentDoctor.setDoctorName(doctor[i]);
                treamentDoctor.setState(0);// 默认未选中
            }

            treamentDoctorList.add(treamentDoctor);
        }
        return treamentDoctorList;
    }
}
