/*
 * Lists search history strings, each row showing one patient id with a clear icon. Tapping the id
 * hands it to the click listener. Tapping the icon deletes that entry through SickHistoryManager
 * and then tells the delete listener, which has to reload the data because process never touches
 * the adapter's rows.
 */
package com.rentarix.aihu.module.checkward.adapter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.db.manager.SickHistoryManager;
import com.rentarix.aihu.module.base.AdapterBase;

public class SearchHistoryAdapter extends AdapterBase<String, SearchHistoryHolder> {
    private OnSickHistoryClickListener mSickClickListener;

    private OnSickHistoryDeleteListener mSickDeleteListener;

    public interface OnSickHistoryDeleteListener {
        void onSickDeleteClick();
    }

    public interface OnSickHistoryClickListener {
        void onSickClick(String sid);
    }

    /**
     * Both listeners are called without a null check, so both must be non-null.
     */
    public SearchHistoryAdapter(OnSickHistoryDeleteListener deleteListener, OnSickHistoryClickListener clickListener) {
        super();
        this.mSickClickListener = clickListener;
        this.mSickDeleteListener = deleteListener;
    }

    @Override
    protected void process(int index, final String s, SearchHistoryHolder holder) {
        holder.mIdTv.setText(s);
        holder.mClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The delete runs before the callback, so a reload inside onSickDeleteClick
                // already misses this entry.
                SickHistoryManager.getInstance().delete(s);
                mSickDeleteListener.onSickDeleteClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.mIdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                mSickClickListener.onSickClick(s);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
