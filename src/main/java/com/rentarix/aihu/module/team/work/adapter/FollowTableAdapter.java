/*
 * Fills one follow-table row from a FollowTableDetail: the title always, and the update time and
 * creator only when feature is "999".
 */
package com.rentarix.aihu.module.team.work.adapter;

import com.rentarix.aihu.model.mtmrecord.FollowTableDetail;
import com.rentarix.aihu.module.base.AdapterBase;

public class FollowTableAdapter extends AdapterBase<FollowTableDetail, FollowTableHolder> {

    @Override
    protected void process(int position, FollowTableDetail data, FollowTableHolder holder) {
        holder.tvTitle.setText(data.getFollowTableName());
        // Any other feature, including null, blanks time and name so a reused row shows no stale
        // text.
        if ("999".equals(data.getFeature())) {
            holder.tvTime.setText(data.getUpdateTime());
            holder.tvName.setText(data.getCreatePersonName());
        } else {
            holder.tvTime.setText("");
            holder.tvName.setText("");

        }
    }
}
