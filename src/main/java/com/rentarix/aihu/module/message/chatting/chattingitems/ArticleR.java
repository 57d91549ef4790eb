/*
 * Renders a received article message. The sender's stored user record drives two things: tapping
 * the avatar opens that user's doctor or patient page, and in group chats the name label may show
 * the user's name. The card itself, with its title, summary, image and surrounding container, is
 * filled by CardUtil.inflateArcticleData.
 */
package com.rentarix.aihu.module.message.chatting.chattingitems;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.GroupSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.book.user.DoctorPageAct;
import com.rentarix.aihu.module.book.user.PatientPageAct;
import com.rentarix.aihu.module.message.chatting.AMsgView;
import com.rentarix.aihu.sdk.SDKHelper;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.CardUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 文章来
 *
 */
@BindLayout(id = R.layout.item_chatting_articler_from)
public class ArticleR extends AMsgView {

    @BindView(id = R.id.chatting_avatar_iv)
    private ImageView mAvatarIv;
    @BindView(id = R.id.chatting_user_tv)
    private TextView mUserView;
    @BindView(id = R.id.chatting_article_main)
    private RelativeLayout mContentRl;
    @BindView(id = R.id.chatting_article_title)
    private TextView mArticleTitleTv;
    @BindView(id = R.id.chatting_article_img)
    private ImageView mArticleImgIv;
    @BindView(id = R.id.chatting_article_summary)
    private TextView mArticleSummaryTv;

    @Override
    public void inflateView(final Message msg) {
        // The sender is looked up once per fill and captured by the click listener. If no user is
        // stored, avatar taps do nothing and the name label shows an empty string.
        final People people = UserSQLManager.getInstance().queryUser(msg.getSender());
        mAvatarIv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (people != null) {
                    Bundle bundle = new Bundle();
                    // The profile page receives the user's voip under the key "otherVoipId", the
                    // same key ContactCardR uses.
                    bundle.putString("otherVoipId",people.getVoip());
                    // isDoctor picks the page: true opens DoctorPageAct, and anything else opens
                    // PatientPageAct.
                    if (people.isDoctor()) {
                        ActManager.startAct(bundle, DoctorPageAct.class);
                    } else {
                        ActManager.startAct(bundle, PatientPageAct.class);
                    }
                }
            }
        });
        // The name label is shown only in groups whose setting displays names. In a group that
        // hides names, it is hidden.
        if (SDKHelper.isGroup(msg.getContactId())){
            if (GroupSQLManager.getInstance().queryGroup(msg.getContactId()).isDisplayUserName()) {
                mUserView.setVisibility(View.VISIBLE);
                mUserView.setText(people != null ? people.getUserName() : "");
            } else {
                mUserView.setVisibility(View.GONE);
            }
        }else {
            mUserView.setVisibility(View.GONE);
        }

        /** 卡片信息*/
        CardUtil.inflateArcticleData(msg, mArticleTitleTv, mArticleSummaryTv, mArticleImgIv,mContentRl);
    }
}
