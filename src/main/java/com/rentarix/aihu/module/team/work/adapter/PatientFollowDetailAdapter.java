/*
 * Binds an ExamItem from a patient's follow-up to one row that has two layouts. Type "2" items use
 * the description block (title, content, updater, time). Every other item uses the exam block:
 * name, value, updater and time, with a normal range and unit for type "1". Exam rows read the
 * next item in mDatas to choose a long or short divider. Colours turn red when
 * BusinessUtil.checkCritical reports the item. Each bind first restores the default visibility so
 * reused rows start from a known state.
 */
package com.rentarix.aihu.module.team.work.adapter;

import android.view.View;

import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.model.mtmrecord.ExamItem;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.util.BusinessUtil;

public class PatientFollowDetailAdapter extends AdapterBase<ExamItem, PatientFollowDetailHolder> {


    @Override
    protected void process(int position, ExamItem data, PatientFollowDetailHolder holder) {
        // Defaults for an exam row: exam block and short divider shown, description block and long
        // divider hidden. The branches below change only what differs.
        holder.mLlDesc.setVisibility(View.GONE);
        holder.mVLong.setVisibility(View.GONE);
        holder.mLlExam.setVisibility(View.VISIBLE);
        holder.mVShort.setVisibility(View.VISIBLE);
        // Description items hide the exam block and both dividers and fill only the description
        // text views.
        if ("2".equals(data.getType())) {
            holder.mLlDesc.setVisibility(View.VISIBLE);
            holder.mVLong.setVisibility(View.GONE);
            holder.mLlExam.setVisibility(View.GONE);
            holder.mVShort.setVisibility(View.GONE);
            holder.mTvTitle.setText(data.getExamProjectName());
            holder.mTvContent.setText(data.getProjectValue());
            holder.mTvCreatorDesc.setText(data.getUpdateBy());
            holder.mTvTimeDesc.setText(data.getUpdateTime());
        } else {
            // Looks one item ahead; the bounds check keeps the last row from reading past the
            // list, so it always keeps the short divider.
            if (null != mDatas && position + 1 < mDatas.size()) {
                ExamItem nextData = mDatas.get(position + 1);
                // Any next type other than "1", including null, counts as a description. With
                // items [type "1", type "2"], row 0 gets the long divider and no short one.
                if (null != nextData && !"1".equals(nextData.getType())) {//下一条是描述 显示分隔线
                    holder.mVLong.setVisibility(View.VISIBLE);
                    holder.mVShort.setVisibility(View.GONE);
                }
            }

            // Numeric items show "min-max" as the range, e.g. min 3.5 and max 5.5 give "3.5-5.5",
            // plus the unit.
            if ("1".equals(data.getType())) {
                holder.mTvNormal.setText(data.getMinValue() + "-" + data.getMaxValue());
                holder.mTvUnit.setText(data.getExamProjectUnit());
                // Critical values turn all six exam text views red. Otherwise they are set back to
                // dark grey, so a red row that is reused is reset.
                if (BusinessUtil.checkCritical(data)) {
                    holder.mTvNormal.setTextColor(SLDApplication.getInstance().getResources().getColor(R.color.color_ffff5454));
                    holder.mTvUnit.setTextColor(SLDApplication.getInstance().getResources().getColor(R.color.color_ffff5454));
                    holder.mTvName.setTextColor(SLDApplication.getInstance().getResources().getColor(R.color.color_ffff5454));
                    holder.mTvValue.setTextColor(SLDApplication.getInstance().getResources().getColor(R.color.color_ffff5454));
                    holder.mTvCreator.setTextColor(SLDApplication.getInstance().getResources().getColor(R.color.color_ffff5454));
                    holder.mTvTime.setTextColor(SLDApplication.getInstance().getResources().getColor(R.color.color_ffff5454));
                } else {
                    holder.mTvNormal.setTextColor(SLDApplication.getInstance().getResources().getColor(R.color.color_333333));
                    holder.mTvUnit.setTextColor(SLDApplication.getInstance().getResources().getColor(R.color.color_333333));
                    holder.mTvName.setTextColor(SLDApplication.getInstance().getResources().getColor(R.color.color_333333));
                    holder.mTvValue.setTextColor(SLDApplication.getInstance().getResources().getColor(R.color.color_333333));
                    holder.mTvCreator.setTextColor(SLDApplication.getInstance().getResources().getColor(R.color.color_333333));
                    holder.mTvTime.setTextColor(SLDApplication.getInstance().getResources().getColor(R.color.color_333333));
                }
            } else {
                // Items whose type is neither "1" nor "2", null included, use the normal colour
                // and blank range and unit so no earlier text remains.
                holder.mTvNormal.setTextColor(SLDApplication.getInstance().getResources().getColor(R.color.color_333333));
                holder.mTvUnit.setTextColor(SLDApplication.getInstance().getResources().getColor(R.color.color_333333));
                holder.mTvName.setTextColor(SLDApplication.getInstance().getResources().getColor(R.color.color_333333));
                holder.mTvValue.setTextColor(SLDApplication.getInstance().getResources().getColor(R.color.color_333333));
                holder.mTvCreator.setTextColor(SLDApplication.getInstance().getResources().getColor(R.color.color_333333));
                holder.mTvTime.setTextColor(SLDApplication.getInstance().getResources().getColor(R.color.color_333333));
                holder.mTvNormal.setText("");
                holder.mTvUnit.setText("");
            }
            // Set for every exam row, numeric or not, after the branch above has chosen colours.
            holder.mTvName.setText(data.getExamProjectName());
            holder.mTvValue.setText(data.getProjectValue());
            holder.mTvCreator.setText(data.getUpdateBy());
            holder.mTvTime.setText(data.getUpdateTime());
        }
    }
}
