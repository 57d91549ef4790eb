/*
 * Draws team member tiles from People items. An item whose voip value is "add" or "del" becomes a
 * placeholder tile with a dotted plus or minus image and an empty name. Any other item has its
 * photo requested from AvatarImageDisplayer and its user name shown.
 */
package com.rentarix.aihu.module.team.work.adapter;

import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AdapterBase;

public class TeamMemberAdapter extends AdapterBase<People,TeamMemberHolder> {
    @Override
    protected void process(int position, People data, TeamMemberHolder holder) {
        // The voip field doubles as a marker for the add and remove tiles; an item with either
        // value never shows a photo or user name.
        if ("add".equals(data.getVoip()) || "del".equals(data.getVoip())) {
            if ("add".equals(data.getVoip())) {
                displayAddAndDel(holder, R.drawable.avatar_dotline_add_bg);
            }
            if ("del".equals(data.getVoip())) {
                displayAddAndDel(holder, R.drawable.avatar_dotline_minus_bg);
            }
        } else {
            AvatarImageDisplayer.getInstance().get(data.getPhoto(), holder.mAvatar);
            holder.mName.setText(data.getUserName());
        }
    }

    /**
     * Sets the given drawable and clears the name, so a placeholder tile shows only its image.
     */
    private void displayAddAndDel(TeamMemberHolder holder, int addAvatarResId) {
        holder.mAvatar.setImageResource(addAvatarResId );
        holder.mName.setText("");
    }

}
