/*
 * Feeds a RecyclerView with one audio-call row per TeamAVChatItem. It inflates item_avchat_audio
 * and hands each item to AVChatAudioItemHolder.refreshData. The list is held by reference, so
 * setData swaps it and redraws every row.
 */
package com.rentarix.aihu.module.avchat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentarix.aihu.R;
import com.rentarix.aihu.module.avchat.model.TeamAVChatItem;

import java.util.ArrayList;
import java.util.List;

public class AVChatAudioAdapter extends RecyclerView.Adapter<AVChatAudioItemHolder> {
    private List<AVChatAudioItemHolder> viewHolders = new ArrayList<>();
    private List<TeamAVChatItem> data;

    private Context context;

    public AVChatAudioAdapter(Context context, List<TeamAVChatItem> data) {
        this.data = data;
        this.context = context;
    }

    public void setData(List<TeamAVChatItem> data) {
        this.data = data;
        // A full refresh is used because the new list may differ from the old one in size and
        // order.
        notifyDataSetChanged();
    }

    @Override
    public AVChatAudioItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_avchat_audio, parent, false);
        AVChatAudioItemHolder viewHolder = new AVChatAudioItemHolder(view);
        viewHolders.add(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AVChatAudioItemHolder holder, int position) {
        TeamAVChatItem item = data.get(position);
        // A null entry is skipped, so the recycled holder keeps showing whatever it was last bound
        // to.
        if (item == null) {
            return;
        }
        holder.refreshData(item);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the constructor and setData may both be given null.
        return data != null ? data.size() : 0;
    }
}
