/*
 * Row holder for a wallet entry: a head image plus name, type name, date and mRxTxTv text views,
 * each looked up by its id in item_wallet through the BindView and BindLayout annotations.
 */
package com.rentarix.aihu.module.self.wallet.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_wallet)
public class WalletHolder {

    @BindView(id = R.id.iv_wallet_head)
    public ImageView mHeadIv;

    @BindView(id = R.id.tv_wallet_name)
    public TextView mNameTv;

    @BindView(id = R.id.tv_wallet_type_name)
    public TextView mTypeNameTv;

    @BindView(id = R.id.tv_wallet_date)
    public TextView mDateTv;

    @BindView(id = R.id.tv_wallet_rx_tx)
    public TextView mRxTxTv;
}
