/*
 * Shows the team introduction from the team records stored on the device: the detail text of the
 * first TeamInfo row returned by SqlManager is put into the introduction view.
 */
package com.rentarix.aihu.module.team.work;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.TeamInfo;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.List;

/**
 * 团队简介
 */
@BindLayout(id = R.layout.act_group_introduce, barId = R.layout.bar)
public class GroupIntroduceAct extends AbsActivity {
    @BindView(id = R.id.tv_title, txt = R.string.team_introduce_title)
    private TextView mTitleTv;
    @BindView(clickClose = true, id = R.id.rl_left)
    private RelativeLayout mBackIv;
    @BindView(id = R.id.tv_group_introduce)
    private TextView mGroupIntroduceTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<TeamInfo> clinicList = SqlManager.getInstance().findAll(TeamInfo.class);
        // With a null or empty result the text view keeps whatever the layout gives it, and when
        // there are several rows only the first is used.
        if (clinicList != null && clinicList.size() > 0) {
            String mTeamInfo = clinicList.get(0).getTeamDetail();
            mGroupIntroduceTv.setText(mTeamInfo);
        }
    }
}
