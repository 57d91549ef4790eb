/*
 * Builds a full-screen, translucent loading dialog with a spinning image. It can be created only
 * through createDialog, which also wires up a tap area. Tapping that area dismisses the dialog and
 * then runs an action supplied by the caller.
 */
package com.rentarix.aihu.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.SystemBarHelper;

public class CustomProgressDialog extends Dialog{

    /**
     * Run after the dialog is dismissed when the back area is tapped. While this is null, that tap
     * does nothing and the dialog stays open.
     */
    private Runnable onClickLeftBackArea;

    private CustomProgressDialog(Context context) {
        super(context);
    }

    private CustomProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static CustomProgressDialog createDialog(Context context) {
        // Defaults to not cancelable, so the back key and taps outside the dialog do not close it.
        return createDialog(context, false);
    }

    public static CustomProgressDialog createDialog(Context context, boolean cancelable) {
        final CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.Dialog_Translucent_NoTitle);
        SystemBarHelper.immersiveStatusBar(dialog.getWindow(),0.0f);
        dialog.setContentView(R.layout.view_progress_dialog);
        ImageView view = (ImageView) dialog.findViewById(R.id.loading_progress);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_loading_progress_animation);
        view.setAnimation(animation);

        dialog.setCancelable(cancelable);
        // Stretches the window over the whole screen, so the inflated layout, including the back
        // area, spans the full screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        dialog.findViewById(R.id.v_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.onClickLeftBackArea != null) {
                    // Dismissed first, so the dialog is already closing when the action runs.
                    dialog.dismiss();
                    dialog.onClickLeftBackArea.run();
                }
            }
        });

        return dialog;
    }

    public void setOnClickLeftBackArea(Runnable onClickLeftBackArea) {
        this.onClickLeftBackArea = onClickLeftBackArea;
    }
}
