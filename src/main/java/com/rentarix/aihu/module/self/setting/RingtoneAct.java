/*
 * Lets the user pick the tone for new-message alerts from the device's notification sounds,
 * playing each row on tap and storing it on Save. onCreate builds the adapter, a RingtoneManager
 * limited to notification sounds and one MediaPlayer, then calls setView, initBar and initDatas in
 * that order. setView seeds mSelectedRingtoneId from preferences and attaches the adapter and
 * click listener. initDatas then fills the list with a leading -1 followed by each MediaStore _ID
 * from the manager's cursor, and checks the saved row. Every preview shares the single player,
 * which onStop halts and onDestroy releases.
 */
package com.rentarix.aihu.module.self.setting;

import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.self.setting.adapter.RingtoneAdapter;
import com.rentarix.aihu.util.BarUtil;
import com.rentarix.aihu.util.MediaPlayerUtil;
import com.rentarix.aihu.util.MsgSettingUtil;
import com.rentarix.aihu.util.PreferenceUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.common.log.L;

import java.util.LinkedList;
import java.util.List;

@BindLayout(id = R.layout.act_ringtone)
@NBSInstrumented
public class RingtoneAct extends AbsActivity {

    public NBSTraceUnit _nbs_trace;

    private RingtoneAdapter mRingtoneAdapter;
    //系统默认铃声
    private RingtoneManager mRingtoneManager;
    //播放铃声
    private MediaPlayer mMediaPlayer;

    /**
     * The MediaStore _ID of the chosen tone, not a list position. -1
     * stands for the system-default entry. It is seeded from preferences in setView and is what
     * Save writes.
     */
    private int mSelectedRingtoneId = -1;

    /**
     * Backs the adapter: element 0 is always -1 for the system-default row, followed by the
     * MediaStore ids in cursor order, so a list position maps directly to an index here.
     */
    private List<Integer> mRingtoneIds = new LinkedList<>();

    @BindView(id = R.id.settings_ringtone_picker_lv)
    private ListView mRingtoneLv;

    private final AdapterView.OnItemClickListener mOnRingtoneItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The enter/exit calls bracket the handler for the NetworkBench agent; because the try
            // block catches everything, the exit call always runs.
            NBSActionInstrumentation.onItemClickEnter(view, i, this);
            try {
                // Turns the row's item back into an int id, so position 0 gives -1. The selection
                // is assigned before playback, so it is kept even if playRingtone then throws.
                mSelectedRingtoneId = Integer.parseInt(adapterView.getItemAtPosition(i).toString());
                MediaPlayerUtil.playRingtone(mSelectedRingtoneId, mMediaPlayer);

            } catch (Exception e) {
                L.e(e.toString());
            }
            NBSActionInstrumentation.onItemClickExit();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        mRingtoneAdapter = new RingtoneAdapter();
        mRingtoneManager = new RingtoneManager(this);
        // Restricts the cursor read in initDatas to notification sounds, so only those appear in
        // the list.
        mRingtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
        mMediaPlayer = new MediaPlayer();
        setView();
        initBar();
        initDatas();
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released here and the reference is nulled, so no preview can run once the
        // activity is destroyed.
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    private void initDatas(){
        // Added before reading the cursor so the default row stays at position 0 even when the
        // cursor is null, empty or fails.
        mRingtoneIds.add(-1);
        int id = -1;
        int index = -1;
        try{
            Cursor cursor = mRingtoneManager.getCursor();
            // A null or empty cursor skips the loop, leaving only the default entry. An exception
            // mid-loop keeps the ids already added.
            while (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                index++;
                int colId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                // Matches against the id from MsgSettingUtil. For cursor ids 12, 37, 58 and a
                // saved 37, index runs 0, 1, 2 and id becomes 1. The list is [-1, 12, 37, 58] and
                // row 2 is checked. With no match id stays -1, so row 0 is checked.
                if(colId == MsgSettingUtil.readMsgRingtoneId()){
                    id = index;
                }
                mRingtoneIds.add(colId);
            }
        }catch (Exception e){
            L.e(e.toString());
        }
        mRingtoneAdapter.setDatas(mRingtoneIds);
        // the first list entry is the system default, so positions are shifted by one
        mRingtoneLv.setItemChecked(id+1, true);
        mRingtoneLv.setSelection(id+1);
    }

    private void initBar() {
        View bar = BarUtil.getMyDetailView();
        bar.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        bar.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Save writes the title looked up for the selected id, then the id itself, to the
                // same preferences file that setView reads the id from. If no row was tapped, the
                // seeded value is written back.
                PreferenceUtil.write(RingtoneAct.this, "setting_new_message", "setting_new_message_alert_voice", MediaPlayerUtil.obtainByColName(mSelectedRingtoneId, MediaStore.MediaColumns.TITLE));
                PreferenceUtil.write(RingtoneAct.this, "setting_new_message", "setting_new_message_alert_voice_id", mSelectedRingtoneId);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        TextView title = (TextView) bar.findViewById(R.id.tv_title);
        title.setText("新消息提示音");
        TextView right = (TextView) bar.findViewById(R.id.tv_right);
        right.setText(R.string.my_page_save);
        setBar(bar);
    }

    protected void setView() {
        mSelectedRingtoneId = PreferenceUtil.readInt(this, "setting_new_message", "setting_new_message_alert_voice_id");
        //设置声音控制对象
        setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);
        //设置选择列表
        mRingtoneLv.setAdapter(mRingtoneAdapter);
        mRingtoneLv.setItemsCanFocus(false);
        mRingtoneLv.setOnItemClickListener(mOnRingtoneItemClickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are routed to the superclass's onKeyUp. With the notification stream set in
        // setView, they act on that stream; all other keys take the normal onKeyDown path.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                return super.onKeyUp(keyCode, event);
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        // Stops any tone the manager itself started. The MediaPlayer preview is stopped separately
        // below.
        mRingtoneManager.stopPreviousRingtone();
        super.onStop();
        if(mMediaPlayer.isPlaying()){
            mMediaPlayer.stop();
        }
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }
}
