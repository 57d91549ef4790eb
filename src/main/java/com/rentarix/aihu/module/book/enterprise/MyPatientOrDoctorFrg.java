/*
 * Shows either the user's patients (identity 0) or doctors (any other identity) from the local VIP
 * table. Each entry gets its name and photo from the user table, and the list keeps only entries
 * with result "success", one per other-party voip. When the local table is empty, the matching
 * remote list loader is started, and a true result from it re-runs the local query. Tapping a row
 * opens a chat with the other party. The adapter's button callback places a call, and the end of
 * that call is posted back through the fragment's own response callback so the loading dialog
 * closes.
 */
package com.rentarix.aihu.module.book.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.db.manager.VipSQLManager;
import com.rentarix.aihu.model.MemberInfo;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsFragment;
import com.rentarix.aihu.module.book.enterprise.adapter.MyPorDAdapter;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.request.working.request.complex.impl.GetMyDoctorsListData;
import com.rentarix.aihu.request.working.request.complex.impl.GetMyPatientsListData;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.MakeCallUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：</br> 我的医生\患者
 */
@BindLayout(id = R.layout.frg_my_patient_or_doctor)
public class MyPatientOrDoctorFrg extends AbsFragment implements MyPorDAdapter.Callback {
    /**
     * Argument key for the list mode; newInstance copies it and onActivityCreated reads it.
     */
    public static final String IDENTITY = "identity";
    @BindView(id = R.id.my_patient_doctor_lv)
    private ListView mPatientOrdoctorLv;
    private MyPorDAdapter mMyPorDAdapter;
    /**
     * 0 lists patients; any other value lists doctors.
     */
    private int mIdentity = 0;
    private String voip;
    private People mPeople;
    /**
     * Buffer that each query clears and refills; the adapter normally receives a filtered copy,
     * not this list itself.
     */
    private List<MemberInfo> mInfos = new ArrayList<MemberInfo>();
    private MakeCallUtil mCallUtil;

    @Override
    public void onUpdateUI(SLDResponse response) {
        closedLoadingDialog();
        if (null == response) {
            return;
        }
        // A remote loader answering true means the local table was filled, so the local query runs
        // again; false or missing data leaves the list unchanged.
        if (response.isMethodKey(GetMyDoctorsListData.METHOD_KEY) && null != response.getData()
                && response.obtainData(Boolean.class)) {
            queryMyDcotorOrPatientData();
        } else if (response.isMethodKey(GetMyPatientsListData.METHOD_KEY)) {
            if (null != response.getData() && response.obtainData(Boolean.class)) {
                queryMyDcotorOrPatientData();
            }
        } else if ("0X003001".equals(response.getMethodKey())) {
            // Responses with this key show the current buffer as it stands, without the success
            // filter or de-duplication.
            mMyPorDAdapter.setDatas(mInfos);
        } else if ("0X005004".equals(response.getMethodKey())) {
            // This key is the one the call-end listener posts below.
            closedLoadingDialog();
        }
    }

    public static MyPatientOrDoctorFrg newInstance(Bundle bundle) {
        MyPatientOrDoctorFrg frg = new MyPatientOrDoctorFrg();
        Bundle args = new Bundle();
        // Only the identity value is carried over; if the source bundle lacks it, getInt gives 0,
        // which means patients.
        args.putInt(IDENTITY, bundle.getInt(IDENTITY));
        frg.setArguments(args);
        return frg;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments are expected to come from newInstance, which always sets IDENTITY.
        mIdentity = bundle.getInt(IDENTITY);

        mMyPorDAdapter = new MyPorDAdapter(this);
        voip = AccountSQLManager.getInstance().getUserIdentity();
        if (mIdentity == 0) {
            mMyPorDAdapter.setEmptyView(R.layout.view_patient_empty);
        } else {
            mMyPorDAdapter.setEmptyView(R.layout.view_doctor_empty);
        }
        mPatientOrdoctorLv.setAdapter(mMyPorDAdapter);
        mPatientOrdoctorLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(v, position, this);
                // Positions map straight to adapter items, because this plain ListView adds no
                // header.
                MemberInfo item = mMyPorDAdapter.getItem(position);
                if (null != item) {
                    //mine is doctor
                    if (voip.equals(item.getDoctorVoip())) {
                        Intent intent = new Intent(getActivity(), ChattingAct.class);
                        intent.putExtra("opposite.side.voip.contactid", item.getSickVoip());
                        startActivity(intent);
                    } else if (voip.equals(item.getSickVoip())) {
                        Intent intent = new Intent(getActivity(), ChattingAct.class);
                        intent.putExtra("opposite.side.voip.contactid", item.getDoctorVoip());
                        startActivity(intent);
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        mCallUtil = new MakeCallUtil(getActivity());
        // Routing the call end through getCallback delivers it to onUpdateUI like any other
        // response, where it closes the loading dialog.
        mCallUtil.setPhoneBackListener(new MakeCallUtil.PhoneBackListener() {
            @Override
            public void back(boolean isNormalEnd) {
                getCallback().onResponse(new SLDResponse("0X005004", new Boolean(isNormalEnd)));
            }
        });
        // First load when the fragment's activity is ready.
        queryMyDcotorOrPatientData();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void queryMyDcotorOrPatientData() {
        // 0:查询我的患者 1：查询我的医生
        if (mIdentity == 0) {
            // The double cast through List<?> reinterprets the element type without a check, so it
            // relies on the query returning MemberInfo objects.
            List<MemberInfo> mySickList = (List<MemberInfo>) (List<?>) VipSQLManager.getInstance().queryMySick();
            mInfos.clear();
            mInfos.addAll(mySickList);
            List<MemberInfo> infos = new ArrayList<MemberInfo>();
            if (null != mInfos && mInfos.size() > 0) {
                for (int i = 0; mInfos.size() > i; i++) {
                    mPeople = new People();
                    // The name and photo are written onto the same objects held in mInfos, so the
                    // buffer is enriched as well as the copy.
                    mPeople = UserSQLManager.getInstance().queryUser(mInfos.get(i).getSickVoip());
                    mInfos.get(i).setUserName(mPeople.getUserName());
                    mInfos.get(i).setPhoto(mPeople.getPhoto());
                    infos.add(mInfos.get(i));
                }
                // Mode 0 de-duplicates on the patient voip, matching the list being shown.
                List<MemberInfo> infoList = removeDuplicate(infos, 0);
                mMyPorDAdapter.setDatas(infoList);
            } else {
                // An empty local table starts the remote patient list; its response comes back
                // through onUpdateUI and re-runs this query.
                GetMyPatientsListData.getInstance().setFinalCallBack(getCallback());
                GetMyPatientsListData.getInstance().getData();
            }
        } else {
            List<MemberInfo> myDoctorList = (List<MemberInfo>) (List<?>) VipSQLManager.getInstance().queryMyDoctor();
            mInfos.clear();
            mInfos.addAll(myDoctorList);
            List<MemberInfo> infos = new ArrayList<MemberInfo>();
            if (null != mInfos && mInfos.size() > 0) {
                for (int i = 0; mInfos.size() > i; i++) {
                    mPeople = new People();
                    mPeople = UserSQLManager.getInstance().queryUser(mInfos.get(i).getDoctorVoip());
                    mInfos.get(i).setUserName(mPeople.getUserName());
                    mInfos.get(i).setPhoto(mPeople.getPhoto());
                    infos.add(mInfos.get(i));
                }
                // Doctor mode de-duplicates on the doctor voip.
                List<MemberInfo> infoList = removeDuplicate(infos, 1);
                mMyPorDAdapter.setDatas(infoList);
            } else {
                GetMyDoctorsListData.getInstance().setFinalCallBack(getCallback());
                GetMyDoctorsListData.getInstance().getData();
            }
        }

    }

    /**
     * 描述：去重Voip
     *
     * @param keyEntities-已申请联系人集合
     */
    private static List<MemberInfo> removeDuplicate(
            List<MemberInfo> keyEntities, int identity) {
        // Keeps the first "success" entry for each voip and drops later ones, using a linear scan
        // of the kept list. For example, A(success, v1), B(failed, v1), C(success, v1), D(success,
        // v2) gives [A, D]. Identity 1 compares doctor voips; any other value compares patient
        // voips.
        List<MemberInfo> newList = new ArrayList<MemberInfo>();
        boolean result = false;
        for (MemberInfo backs : keyEntities) {
            result = false;

            // 若结果不是success，则不做显示；
            if (!"success".equals(backs.getResult())) {
                continue;
            }

            // The first accepted entry has nothing to compare against, so it is added directly.
            if (newList.size() <= 0) {
                newList.add(backs);
                continue;
            }
            // The entry is assumed new, and any match in the kept list clears the flag.
            result = true;
            if (1 == identity) {
                for (int i = 0; newList.size() > i; i++) {
                    if (newList.get(i).getDoctorVoip().equals(backs.getDoctorVoip())) {
                        result = false;
                    }
                }
            } else {
                for (int i = 0; newList.size() > i; i++) {
                    if (newList.get(i).getSickVoip().equals(backs.getSickVoip())) {
                        result = false;
                    }
                }
            }
            if (result) {
                newList.add(backs);
            }
        }
        return newList;
    }

    @Override
    public void click(View v) {
        // The row's MemberInfo comes from the clicked view's tag. A patient with a non-zero status
        // calls the doctor, and a doctor calls the patient whatever the status. Otherwise the
        // dialog closes and a membership-due message is shown. After a call starts, the loading
        // dialog stays open until the call-end response arrives.
        try {
            showLoadingDialog();
            if (voip.equals(((MemberInfo) v.getTag()).getSickVoip()) && ((MemberInfo) v.getTag()).getStatus() != 0) {
                String phone = UserSQLManager.getInstance().queryPhone(((MemberInfo) v.getTag()).getDoctorVoip());
                mCallUtil.makeCall(((MemberInfo) v.getTag()).getDoctorVoip(), phone);
            } else if (voip.equals(((MemberInfo) v.getTag()).getDoctorVoip())) {
                String phone = UserSQLManager.getInstance().queryPhone(((MemberInfo) v.getTag()).getSickVoip());
                mCallUtil.makeCall(((MemberInfo) v.getTag()).getSickVoip(), phone);
            } else {
                closedLoadingDialog();
                ToastUtil.shows(R.string.membership_due);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
