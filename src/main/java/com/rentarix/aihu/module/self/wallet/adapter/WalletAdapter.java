/*
 * Renders wallet rows of two kinds, paid-membership records and card transaction records, with
 * mType selecting which list is shown. setDatas first caches card-id-to-holder-name pairs from the
 * local card table and then hands the rows to the base class. process sends each row to
 * processVipmember or processClassificationTreatment by its runtime class. Transaction rows work
 * out the counterpart from meVoip, look that person up locally, and pass both to a DispatchByChain
 * whose annotated methods set the avatar, the name and the amount colour. The date, type label and
 * amount text are set after the chain.
 */
package com.rentarix.aihu.module.self.wallet.adapter;

import android.text.TextUtils;
import android.view.View;

import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.ComInfo;
import com.rentarix.aihu.model.EntityCardInfo;
import com.rentarix.aihu.model.GxCardRecordInfo;
import com.rentarix.aihu.model.MemberInfo;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.util.dispatcher.AnoChainFun;
import com.rentarix.aihu.util.dispatcher.DispatchByChain;
import com.rentarix.common.log.L;

import java.util.HashMap;
import java.util.List;

/**
 * 我的钱包适配器<br>
 */

public class WalletAdapter extends AdapterBase<ComInfo, WalletHolder> {

    /**
     * Values for setType. TYPE_IN and TYPE_OUT choose the member amount line, and TYPE_FXB changes
     * the avatar, name and colour rules for top-ups.
     */
    public static final int TYPE_IN = 0; // 收入交易
    public static final int TYPE_PAY_OUT = 1; // 付款交易
    public static final int TYPE_OUT = 2; // 消费交易
    public static final int TYPE_FXB = 6; // 供需宝交易
    /**
     * The current user's identity, read once in the constructor and compared with each record's
     * from and to voip.
     */
    private String meVoip;
    private String otherVoip;
    private DispatchByChain mClassificationTreatment = new DispatchByChain(true);
    /**
     * Card id to holder name, filled from EntityCardInfo rows on every setDatas call. Entries are
     * only added or overwritten when the same id comes back, never removed.
     */
    private HashMap<String, String> mCardIdName = new HashMap<String, String>();

    /**
     * 查看交易记录类型，取值见 TYPE_IN、TYPE_PAY_OUT、TYPE_OUT、TYPE_FXB
     */
    private int mType = 0;

    public WalletAdapter() {
        super();
        meVoip = AccountSQLManager.getInstance().getUserIdentity();
    }

    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public void setDatas(List<ComInfo> datas, boolean isJustAdd) {
        // Cards with an empty id are skipped, so a SALES_HOSPITAL row can only be named through a
        // card that has an id.
        List<EntityCardInfo> cardInfos = SqlManager.getInstance().findAll(
                EntityCardInfo.class);
        for (EntityCardInfo info : cardInfos) {
            if (!TextUtils.isEmpty(info.getCardId())) {
                mCardIdName.put(info.getCardId(), info.getUserName());
            }
        }
        super.setDatas(datas, isJustAdd);
    }

    /**
     * Rows of any other ComInfo subclass get no binding here.
     */
    @Override
    protected void process(int position, ComInfo data, WalletHolder holder) {
        if (data instanceof MemberInfo) {
            processVipmember(position, (MemberInfo) data, holder);
        } else if (data instanceof GxCardRecordInfo) {
            processClassificationTreatment(position, (GxCardRecordInfo) data,
                    holder);
        }
    }

    /**
     * Builds the validity text from the period code. O gives just the buy date. W gives
     * tip_period, the buy date, "--" and the date seven days later. M, Q and Y give the buy date,
     * "--" and the date 1, 3 or 12 months later via getTimeMillisByMonth. Unknown codes give an
     * empty string. Only the W branch adds the tip_period prefix.
     */
    private String getPeriodString(MemberInfo info) {
        String longTime = "";
        try {
            if ("O".equals(info.getLongTime())) {
                longTime = DateUtil.getYearFormat(DateUtil
                        .getTimeToTimestamp(info.getBuyTime()));
            } else if ("W".equals(info.getLongTime())) {
                longTime = DateUtil.getYearFormat(DateUtil.getSpecifiedDay(
                        DateUtil.getTimeToTimestamp(info.getBuyTime()), 7));
                String buyTime = DateUtil.getYearFormat(DateUtil
                        .getTimeToTimestamp(info.getBuyTime()));
                longTime = mContext.getString(R.string.tip_period) + buyTime
                        + "--" + longTime;
            } else if ("M".equals(info.getLongTime())) {
                longTime = DateUtil.getYearFormat(DateUtil.getTimeMillisByMonth(
                        info.getBuyTime(), 1));
                String buyTime = DateUtil.getYearFormat(DateUtil
                        .getTimeToTimestamp(info.getBuyTime()));
                longTime = buyTime + "--" + longTime;
            } else if ("Q".equals(info.getLongTime())) {
                longTime = DateUtil.getYearFormat(DateUtil.getTimeMillisByMonth(
                        info.getBuyTime(), 3));
                String buyTime = DateUtil.getYearFormat(DateUtil
                        .getTimeToTimestamp(info.getBuyTime()));
                longTime = buyTime + "--" + longTime;
            } else if ("Y".equals(info.getLongTime())) {
                longTime = DateUtil.getYearFormat(DateUtil.getTimeMillisByMonth(
                        info.getBuyTime(), 12));
                String buyTime = DateUtil.getYearFormat(DateUtil
                        .getTimeToTimestamp(info.getBuyTime()));
                longTime = buyTime + "--" + longTime;
            }
        } catch (Exception e) {
            // A parsing failure is logged and whatever was built so far is returned: an empty
            // string, or the bare end date if the failure came after it was computed.
            L.e(e.toString());
        }
        return longTime;
    }

    // 处理付费会员记录显示
    private void processVipmember(int position, MemberInfo info,
                                  WalletHolder holder) {
        // Membership rows show the avatar, user name, service name and period text.
        AvatarImageDisplayer loade = AvatarImageDisplayer.getInstance();
        loade.get(info.getPhoto(), holder.mHeadIv);// 获取头像
        holder.mNameTv.setText(info.getUserName());
        holder.mTypeNameTv.setText(info.getServiceName());
        holder.mDateTv.setText(getPeriodString(info));

        loade.get(info.getPhoto(), holder.mHeadIv);
        // The amount is written only for TYPE_IN, as price with the receive label, and TYPE_OUT,
        // as amt with the consume label. Other types do not set it.
        if (mType == TYPE_IN) {
            holder.mRxTxTv.setText(mContext.getString(R.string.receive)
                    + info.getPrice());
        }
        if (TYPE_OUT == mType) {
            holder.mRxTxTv.setText(mContext.getString(R.string.consume)
                    + info.getAmt());
        }
    }

    // 处理其他交易记录显示
    private void processClassificationTreatment(int position,
                                                GxCardRecordInfo data, WalletHolder holder) {
        // Reset for each row because the field is shared. If the user is neither sender nor
        // receiver, no counterpart is looked up and people stays null.
        otherVoip = null;
        if (meVoip.equals(data.getFromVoip())) {
            otherVoip = data.getToVoip();
        } else if (meVoip.equals(data.getToVoip())) {
            otherVoip = data.getFromVoip();
        }

        People people = null;
        if (!TextUtils.isEmpty(otherVoip)) {
            people = UserSQLManager.getInstance().queryUser(otherVoip);
        }
        // The chain runs before the date and type texts are set here.
        mClassificationTreatment.dispatch(this, position, data, holder, people);
        holder.mDateTv.setText(DateUtil.getDateTime(DateUtil
                .getTimeToTimestamp(data.getBuyTime())));

        // The type label and amount text are set only when getTypeDatas returns exactly two
        // strings; the second is put in front of the StringUtil-formatted amount.
        List<String> list = GxCardRecordInfo.getTypeDatas(data, mType);
        if (list != null && list.size() == 2) {
            holder.mTypeNameTv.setText(list.get(0));
            holder.mRxTxTv.setText(list.get(1)
                    + StringUtil.getFormatMoney(data.getAmt()));
        }
    }

    // 处理交易人头像显示
    @AnoChainFun(order = 100)
    private void inflateHead(int position, GxCardRecordInfo data,
                             WalletHolder holder, People p) {
        // Resets to the default head first because holders are reused. isSet records whether a
        // type-specific image was chosen, so the counterpart photo below does not replace it.
        holder.mHeadIv.setImageResource(R.drawable.default_head);
        boolean isSet = false;
        switch (data.getType()) {
            case GxCardRecordInfo.CardType.IN_HOSPITAL: // 系统结算
                isSet = true;
                holder.mHeadIv.setImageResource(R.drawable.aircall_logo);
                break;

            case GxCardRecordInfo.CardType.IN_WITHDRAWAL: // 提现，显示自己的头像
                isSet = true;
                AvatarImageDisplayer.getInstance().get(UserSQLManager.getInstance()
                        .queryPhotoFSCode(AccountSQLManager.getInstance().getUserIdentity()), holder.mHeadIv);
                break;

            // Top-ups use the logo only in the TYPE_FXB list and only when sent from 800000000000;
            // other top-ups fall through to the counterpart rules below.
            case GxCardRecordInfo.CardType.FXB_TOP_UP:
                if (TYPE_FXB == mType
                        && "800000000000".equals(data
                        .getFromVoip())) {
                    isSet = true;
                    holder.mHeadIv.setImageResource(R.drawable.aircall_logo);
                }
                break;
        }
        // A counterpart photo is used when present. Without one, a counterpart with voip
        // 800000000000 gets the logo, and anyone else keeps the default head.
        if (p != null && !isSet) {
            if (!TextUtils.isEmpty(p.getPhoto())) {
                AvatarImageDisplayer.getInstance().get(p.getPhoto(), holder.mHeadIv);// 获取头像
            } else if ("800000000000".equals(p.getVoip())) {
                holder.mHeadIv.setImageResource(R.drawable.aircall_logo);
            }
        }
    }

    // 处理交易名称显示
    @AnoChainFun(order = 200)
    private void inflateName(int position, GxCardRecordInfo data,
                             WalletHolder holder, People people) {
        // Each row starts blank and visible, so a reused holder does not carry the previous row's
        // name.
        holder.mNameTv.setText("");
        holder.mNameTv.setVisibility(View.VISIBLE);

        // A counterpart with voip 800000000000 hides the name; other counterparts show their user
        // name when it is non-empty. The type switch below can override both.
        if (people != null && "800000000000".equals(people.getVoip())) {
            holder.mNameTv.setVisibility(View.GONE);
        }

        if (people != null && !TextUtils.isEmpty(people.getUserName())
                && !"800000000000".equals(people.getVoip())) {
            holder.mNameTv.setText(people.getUserName());
        }

        switch (data.getType()) {
            case GxCardRecordInfo.CardType.IN_HOSPITAL: // 系统结算
                // Forced visible because the counterpart check above may have hidden it.
                holder.mNameTv.setVisibility(View.VISIBLE);
                holder.mNameTv.setText(R.string.tip_system_settlement);
                break;

            case GxCardRecordInfo.CardType.SALES_HOSPITAL: // 消费
                // Consumption rows with pay card type 0 show the holder name cached by setDatas
                // for that card number, replacing any counterpart name.
                if (data.getPayCardType() == 0
                        && mCardIdName.containsKey(data.getPayCardNum())) {
                    holder.mNameTv.setText(mCardIdName.get(data
                            .getPayCardNum()));
                }
                break;

            case GxCardRecordInfo.CardType.FXB_TOP_UP:
                // When the user sent the top-up, the name line shows the pay card number, or the
                // counterpart's phone if the number is empty, or nothing.
                if (meVoip.equals(data.getFromVoip())) {
                    String payCardNum = data.getPayCardNum();
                    if (TextUtils.isEmpty(payCardNum) && people != null && !TextUtils.isEmpty(people.getPhone())) {
                        payCardNum = people.getPhone();
                    }
                    if (TextUtils.isEmpty(payCardNum))
                        payCardNum = "";

                    holder.mNameTv.setText(payCardNum);
                }
                // In the TYPE_FXB list a top-up from 800000000000 hides the name, whatever was set
                // above.
                if (TYPE_FXB == mType
                        && "800000000000".equals(data
                        .getFromVoip())) {
                    holder.mNameTv.setVisibility(View.GONE);
                }
                break;
        }
    }

    // 处理交易金额收入支出颜色显示
    @AnoChainFun(order = 300)
    private void inflateRxTxTvColor(int position, GxCardRecordInfo data,
                                    WalletHolder holder, People people) {
        // Every row starts with color_29ccb1 so a reused holder is reset; the cases below switch
        // to color_FE2452.
        holder.mRxTxTv.setTextColor(holder.mRxTxTv.getResources().getColor(
                R.color.color_29ccb1));
        switch (data.getType()) {
            // Service-card and top-up-card entries use color_FE2452 only in the TYPE_FXB list.
            case GxCardRecordInfo.CardType.IN_SERVICE_CARD:
            case GxCardRecordInfo.CardType.IN_TOPUP_CARD:
                if (TYPE_FXB == mType) {
                    holder.mRxTxTv.setTextColor(holder.mRxTxTv.getResources()
                            .getColor(R.color.color_FE2452));
                }
                break;

            case GxCardRecordInfo.CardType.IN_WITHDRAWAL: // 提现
                holder.mRxTxTv.setTextColor(holder.mRxTxTv.getResources()
                        .getColor(R.color.color_FE2452));
                break;

            // Top-ups use color_FE2452 only when the user is the sender.
            case GxCardRecordInfo.CardType.FXB_TOP_UP:
                if (meVoip.equals(data.getFromVoip())) { // 支出
                    holder.mRxTxTv.setTextColor(holder.mRxTxTv.getResources()
                            .getColor(R.color.color_FE2452));
                }
                break;

            default:
                break;
        }
    }
}
