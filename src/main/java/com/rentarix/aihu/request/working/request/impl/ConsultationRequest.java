/*
 * Sends two consultation calls to the mobileConsultation endpoints. One creates a consultation
 * from patient, member, diagnosis and scope details. The other saves a suggestion against an
 * existing consultation id. Both build a flat parameter map with no functionParams wrapper.
 */
package com.rentarix.aihu.request.working.request.impl;

import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.parser.impl.ResultParser;
import com.rentarix.aihu.request.working.parser.impl.consultation.CreateConsultationParser;
import com.rentarix.aihu.request.working.request.BaseRequest;

import java.util.HashMap;

public class ConsultationRequest extends BaseRequest {

    public static void createConsultation(String patientInfoParams, String patientName,
                                          int patientAge,
                                          int patientSex, String consultationMemberVoip, String openAuth,
                                          String basicDiagnosis, String consultationPurpose, String consulationScope,
                                          String consulationType, String consulationAppointment, String addType,
                                          SLDUICallback callback) {
        // Age and sex are stored as Integer values and the rest as the given strings. Null strings
        // still get their keys.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("patientInfoParams", patientInfoParams);
        params.put("patientName", patientName);
        params.put("patientAge", patientAge);
        params.put("patientSex", patientSex);
        params.put("consultationMemberVoip", consultationMemberVoip);
        params.put("openAuth", openAuth);
        params.put("basicDiagnosis", basicDiagnosis);
        params.put("consultationPurpose", consultationPurpose);
        params.put("consulationScope", consulationScope);
        params.put("consulationType", consulationType);
        // The appointment is added only when the type is exactly the string 0. For any other type,
        // including null, the key is absent and the argument is ignored.
        if ("0".equals(consulationType)) {
            params.put("consulationAppointment", consulationAppointment);
        }
        params.put("addType", addType);
        addTask("icallapi/mobileConsultation/1.0/createConsultation", params,
                new CreateConsultationParser(), callback);
    }

    public static void saveConsultationAdvice(String consultationId, String suggestion,
                                              SLDUICallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("consultationId", consultationId);
        params.put("suggestion", suggestion);
        // The reply is read by a plain ResultParser.
        addTask("icallapi/mobileConsultation/1.0/saveConsultationSuggestion", params,
                new ResultParser(), callback);
    }

}
