/*
 * Binds a received voice message to its chat row. It shows an unplayed red dot from the message
 * store, sizes the voice bar by clip length, shows the sender's name in groups and turns the bar
 * into a play/stop toggle. The row's AnimationDrawable and MediaPlayerUtil run together: a click
 * starts both, and a second click or playback completion stops the animation and resets it to
 * frame index 2. The inherited mWeakRef remembers the last clicked animation, so clicking a
 * different drawable stops the old one first. Long clicks pass the message to the base class with
 * ItemMsgType.DELETE, and avatar clicks open a doctor or patient page.
 */
package com.rentarix.aihu.module.message.chatting.chattingitems;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.GroupSQLManager;
import com.rentarix.aihu.db.manager.MessageSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.book.user.DoctorPageAct;
import com.rentarix.aihu.module.book.user.PatientPageAct;
import com.rentarix.aihu.module.message.chatting.AMsgView;
import com.rentarix.aihu.sdk.SDKHelper;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.CalcUtil;
import com.rentarix.aihu.util.DensityUtils;
import com.rentarix.aihu.util.MediaPlayerUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.lang.ref.WeakReference;

@BindLayout(id = R.layout.item_chatting_voice_from)
public class VoiceR extends AMsgView {

    @BindView(id = R.id.chatting_avatar_iv)
    private ImageView mAvatarIv;

    @BindView(id = R.id.chatting_user_tv)
    private TextView mUserView;

    @BindView(id = R.id.chatting_voice_play_content)
    private FrameLayout mContentFl;

    @BindView(id = R.id.chatting_voice_play_anim_tv)
    private TextView mVoiceTv;

    @BindView(id = R.id.chatting_voice_anim)
    private ImageView mVoiceContentLenIv;

    @BindView(id = R.id.chatting_content_itv)
    private TextView mDurationTv;

    /**
     * Dot shown while the message store says the message has not been played; setPlayed hides it
     * on the first click.
     */
    @BindView(id = R.id.iv_read_point)
    private ImageView mRedPointIv;


    @Override
    public void inflateView(final Message msg) {

        // Sender is looked up once per bind and may be null; then the avatar click does nothing
        // and a group name shows as empty text.
        final People people = UserSQLManager.getInstance().queryUser(msg.getSender());

        //根据是否已播放设置红点是否可见
        if(MessageSQLManager.getInstance().isPlayed(msg.getLocalMsgId())){
            mRedPointIv.setVisibility(View.GONE);
        } else {
            mRedPointIv.setVisibility(View.VISIBLE);
        }

        // Index 0 of getCompoundDrawables is the left drawable. Only when it is an
        // AnimationDrawable does the row get its width, duration text and click handlers;
        // otherwise the bar stays unbound.
        Drawable[] drawables = mVoiceTv.getCompoundDrawables();
        if (drawables.length > 0 && drawables[0] != null && drawables[0] instanceof AnimationDrawable) {

            final AnimationDrawable _animationDrawable = (AnimationDrawable) drawables[0];

            // Frame index 2 is the still frame shown whenever the clip is not playing, and every
            // stop path below returns to it.
            _animationDrawable.selectDrawable(2);
            final String filePath = msg.getFilePath();
            if (!TextUtils.isEmpty(filePath)) {
                int time = CalcUtil.calculateVoiceTime(filePath);
                int maxWidth = DensityUtils.getScreenW() * 2 / 3;
                int minWidth = DensityUtils.getScreenW() * 1 / 6;
                // Width grows linearly from one sixth to two thirds of the screen over 60 seconds,
                // and the product is taken before dividing by 60. On a 1080-pixel screen min is
                // 180 and max is 720, so a 30-second clip gives 180 + 540*30/60 = 450.
                int width = minWidth + (maxWidth - minWidth) * time / 60;
                // Clips over 60 seconds are clamped: 90 seconds would give 990 on that screen and
                // becomes 720.
                width = (width > maxWidth) ? maxWidth : width;
                FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                mVoiceContentLenIv.setLayoutParams(ll);
                // Shown as the seconds followed by a double quote mark, such as 12 and the mark.
                mDurationTv.setText(String.valueOf(time) + "\"");
            } else {
                // Without a file the bar keeps its layout width, and the text is a bare 0 with no
                // quote mark.
                mDurationTv.setText(String.valueOf(0));
            }

            //设置点击播放音频
            mContentFl.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    VoiceR.this.onLongClick(msg, ItemMsgType.DELETE);
                    return true;
                }
            });
            mContentFl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Played state is written before the toggle, so even a click that stops
                    // playback clears the dot.
                    setPlayed(msg);

                    //播放音频逻辑控制
                    if (mWeakRef == null) {
                        mWeakRef = new WeakReference<>(_animationDrawable);
                    } else {
                        if (!(mWeakRef.get()).equals(_animationDrawable)) {
                            //[1] 正在播放
                            if (mWeakRef.get().isRunning()) {
                                mWeakRef.get().stop();
                                mWeakRef.get().selectDrawable(2);
                            }
                            mWeakRef.clear();
                            mWeakRef = null;
                            mWeakRef = new WeakReference<>(_animationDrawable);
                        }
                    }

                    // If this animation is running, the click stops this clip. Otherwise any
                    // current voice is stopped first, so only one clip plays, and then this file
                    // starts.
                    if (_animationDrawable.isRunning()) {
                        _animationDrawable.stop();
                        _animationDrawable.selectDrawable(2);
                        MediaPlayerUtil.stopVoice();
                    } else {
                        MediaPlayerUtil.stopVoice();
                        _animationDrawable.start();
                        MediaPlayerUtil.playVoice(filePath, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Completion resets the animation but leaves mWeakRef as it is, so
                                // the next click on the same row starts playback again.
                                _animationDrawable.stop();
                                _animationDrawable.selectDrawable(2);
                            }
                        });
                    }
                }
            });
        }

        mAvatarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (people != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("otherVoipId", people.getVoip());
                    if (people.isDoctor()) {
                        ActManager.startAct(bundle, DoctorPageAct.class);
                    } else {
                        ActManager.startAct(bundle, PatientPageAct.class);
                    }
                }
            }
        });
        // Names appear only for group contacts whose group record has display enabled; one-to-one
        // chats always hide the name view.
        if (SDKHelper.isGroup(msg.getContactId())) {
            if (GroupSQLManager.getInstance().queryGroup(msg.getContactId()).isDisplayUserName()) {
                mUserView.setVisibility(View.VISIBLE);
                mUserView.setText(people != null ? people.getUserName() : "");
            } else {
                mUserView.setVisibility(View.GONE);
            }
        } else {
            mUserView.setVisibility(View.GONE);
        }
    }


    /**
     * Stores the played flag by local message id and hides the dot; a null message is ignored.
     */
    private void setPlayed(Message message){
        if (message != null) {
            MessageSQLManager.getInstance().setPlayed(message.getLocalMsgId());
            mRedPointIv.setVisibility(View.GONE);
        }
    }
}
