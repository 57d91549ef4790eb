/*
 * Binds each DiseaseDetail to one EntityHolder row, showing the disease name and a count of
 * follow-up tables. Rows whose feature equals "999" also show the creator and creation time, an
 * edit icon, and a tappable title that hands the row to the host through ClickEntity. Every view
 * touched is set in both the "999" and the other state, so a reused row carries nothing over from
 * its last item.
 */
package com.rentarix.aihu.module.team.work.adapter;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;

import com.rentarix.aihu.R;
import com.rentarix.aihu.model.mtmrecord.DiseaseDetail;
import com.rentarix.aihu.module.base.AdapterBase;

/**
 * 随访实体表适配器
 */
public class EntityAdapter extends AdapterBase<DiseaseDetail, EntityHolder> {
    /**
     * Host callback given at construction; process calls its onEditClick only from the title of
     * feature "999" rows.
     */
    private ClickEntity clickEntity;
    private String flag = "";

    /**
     * Lets the host act on a row's item; each method receives the DiseaseDetail bound to that row.
     */
    public interface ClickEntity {
        void onDeleteClick(DiseaseDetail data);

        void onEditClick(DiseaseDetail data);
    }

    public EntityAdapter(ClickEntity clickEntity, String flag) {
        this.flag = flag;
        this.clickEntity = clickEntity;
    }

    /**
     * Context.getDrawable(int) exists only from API 21 (Lollipop), which this annotation records
     * for the whole method.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void process(int position, final DiseaseDetail data, EntityHolder holder) {

        // Feature "999" gets the edit icon, the highlight color and a title click. The else branch
        // resets icon, padding, color and click so an earlier "999" bind does not show through.
        if ("999".equals(data.getFeature())) {
            Drawable drawableRight = mContext.getDrawable(R.drawable.icon_edit);

            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
            // setPadding takes pixels, so the right edge gets a fixed 20 px gap beside the icon,
            // whatever the screen density.
            holder.tvTitle.setPadding(0, 0, 20, 0);
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_33a5cc));

            holder.tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // data is final so the listener captures this row's own item; the next bind
                    // replaces the listener.
                    clickEntity.onEditClick(data);
                }
            });
        } else {
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            holder.tvTitle.setPadding(0, 0, 0, 0);
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.tvTitle.setOnClickListener(null);
            holder.tvTitle.setClickable(false);
        }

        holder.tvTitle.setText(data.getDiseaseName());

        if ("999".equals(data.getFeature())) {
            holder.tvName.setText(data.getCreatePersonName());
            holder.tvTime.setText(data.getCreateTime());
        } else {
            holder.tvName.setText("");
            holder.tvTime.setText("");
        }

        // The count is spliced into the label, so a count of 3 reads "已创建随访表：3份".
        holder.tvFollowNum.setText("已创建随访表：" + data.getFollowTableNum() + "份");

    }
}
