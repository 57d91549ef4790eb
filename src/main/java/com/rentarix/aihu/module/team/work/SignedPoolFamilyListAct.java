/*
 * Narrows SignedFamilyListAct to the poor-household list. initData sets its own title and empty
 * text, binds the inherited signedPeople list and requests the signed families with "1" as the
 * argument.
 */
package com.rentarix.aihu.module.team.work;

import com.rentarix.aihu.R;
import com.rentarix.aihu.request.working.request.impl.FamilyDoctorRequest;

/**
 * 贫困户签约居民列表：签约列表按 aidPoorVip 筛选
 */
public class SignedPoolFamilyListAct extends SignedFamilyListAct {

    @Override
    protected void initData() {
        mTitleTv.setText(R.string.act_title_pool_signed_family_list);
        mAdapter.setShowTxtWhenEmpty(getString(R.string.tips_no_pool_signed_family));
        mAdapter.setDatas(signedPeople);
        showLoadingDialog();
        FamilyDoctorRequest.getSignFamilyList("1", getCallback());
    }
}
