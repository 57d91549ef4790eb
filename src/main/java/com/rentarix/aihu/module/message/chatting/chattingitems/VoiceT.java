/*
 * Binds a sent voice message to its chat row. It works like the received-row binding but has no
 * red dot and no sender name: it sizes the voice bar by clip length, shows the duration and makes
 * the bar a play/stop toggle. The animation sits in the right compound drawable, index 2, rather
 * than the left. A click drives the row's AnimationDrawable together with MediaPlayerUtil and the
 * inherited mWeakRef, so a previously clicked animation is stopped before another starts. Long
 * clicks pass the message to the base class with ItemMsgType.DELETE, and avatar clicks open the
 * sender's doctor or patient page.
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
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.book.user.DoctorPageAct;
import com.rentarix.aihu.module.book.user.PatientPageAct;
import com.rentarix.aihu.module.message.chatting.AMsgView;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.CalcUtil;
import com.rentarix.aihu.util.DensityUtils;
import com.rentarix.aihu.util.MediaPlayerUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.lang.ref.WeakReference;

@BindLayout(id = R.layout.item_chatting_voice_to)
public class VoiceT extends AMsgView {

    @BindView(id = R.id.chatting_avatar_iv)
    private ImageView mAvatarIv;

    @BindView(id = R.id.chatting_voice_play_content)
    private FrameLayout mContentFl;

    @BindView(id = R.id.chatting_voice_play_anim_tv)
    private TextView mVoiceTv;

    @BindView(id = R.id.chatting_voice_anim)
    private ImageView mVoiceContentLenIv;

    @BindView(id = R.id.chatting_content_itv)
    private TextView mDurationTv;

    @Override
    public void inflateView(final Message msg) {
        // May be null; then the avatar click does nothing.
        final People people = UserSQLManager.getInstance().queryUser(msg.getSender());

        Drawable[] drawables = mVoiceTv.getCompoundDrawables();
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the right
        // drawable. If it is not an AnimationDrawable, no width, duration or click handlers are
        // set.
        if (drawables.length > 0 && drawables[2] != null && drawables[2] instanceof AnimationDrawable) {
            final AnimationDrawable _animationDrawable = (AnimationDrawable) drawables[2];
            // Frame 2 is the resting frame that every stop path returns to.
            _animationDrawable.selectDrawable(2);

            final String filePath = msg.getFilePath();
            if (!TextUtils.isEmpty(filePath)) {
                int time = CalcUtil.calculateVoiceTime(filePath);
                int maxWidth = DensityUtils.getScreenW() * 2 / 3;
                int minWidth = DensityUtils.getScreenW() * 1 / 6;
                // Example on a 720-pixel screen: min is 120 and max is 480. A 15-second clip gives
                // 120 + 360*15/60 = 210, and anything past 60 seconds is clamped to 480 on the
                // next line.
                int width = minWidth + (maxWidth - minWidth) * time / 60;
                width = (width > maxWidth) ? maxWidth : width;
                FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                mVoiceContentLenIv.setLayoutParams(ll);
                mDurationTv.setText(String.valueOf(time) + "\"");
            } else {
                // With no file, the duration shows a bare 0 and the bar keeps its layout width.
                mDurationTv.setText(String.valueOf(0));
            }

            //设置点击播放音频
            mContentFl.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    VoiceT.this.onLongClick(msg, ItemMsgType.DELETE);
                    return true;
                }
            });
            mContentFl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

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

                    // A second click on a playing row stops it. Otherwise stopVoice runs first, so
                    // any other clip ends before this file starts.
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
                                // When playback ends on its own, the animation returns to its
                                // resting frame.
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
                // Key otherVoipId carries the sender's voip id, and isDoctor picks the target
                // page.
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
    }
}
