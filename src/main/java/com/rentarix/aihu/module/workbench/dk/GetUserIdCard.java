/*
 * Prompt dialog that asks the user for an ID card number and reports the outcome through
 * IGetUserIdCard. The content view is inflated once in the constructor and reused by every
 * showDialog call, so text typed earlier is still there next time. The positive button reads the
 * field's current text and forwards it, while the negative button only notifies. With no listener
 * set, neither button reports anything.
 */
package com.rentarix.aihu.module.workbench.dk;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.view.dialog.DialogManager;

public class GetUserIdCard {
    private Context context;
    private View requestDialogView;
    private EditText mReuqestEt;
    private IGetUserIdCard mUserIdCardInterface;

    public void setUserIdCardInterface(IGetUserIdCard userIdCardInterface) {
        mUserIdCardInterface = userIdCardInterface;
    }

    public GetUserIdCard(Context context) {
        this.context = context;
        initUI();
    }

    private void initUI() {
        requestDialogView = View.inflate(context, R.layout.dialog_sendrequest, null);
        TextView tip = (TextView) requestDialogView.findViewById(R.id.sendrequest_tip);
        tip.setText(R.string.input_user_idcard);
        mReuqestEt = (EditText) requestDialogView.findViewById(R.id.sendrequest_content);
        // Plain text input rather than numeric, so characters other than digits can be typed.
        mReuqestEt.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    public void showDialog() {
        DialogManager.showDialog(context, null, requestDialogView, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mUserIdCardInterface != null) {
                    // The text is passed untrimmed and unvalidated, so an empty string reaches the
                    // listener when nothing was typed.
                    String idCard = getIdCard();
                    mUserIdCardInterface.onPositiveClickListener(idCard);
                }
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mUserIdCardInterface != null) {
                    mUserIdCardInterface.onNegativeClickListener();
                }
            }
        });
    }

    public String getIdCard() {
        return mReuqestEt.getEditableText().toString();
    }

    public interface IGetUserIdCard {
        void onPositiveClickListener(String idCard);

        void onNegativeClickListener();
    }
}
