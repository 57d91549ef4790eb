/*
 * Fragment shell that registers itself in a static field so activity results can be forwarded to
 * it.
 */
package com.rentarix.aihu.module.doccircle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 医生圈；所在Activity收到的页面返回结果经ActivityResult转给当前显示的实例
 */
public class DocExchangeFrg extends Fragment {

    /**
     * The most recently created instance; forwarding does nothing when none exists.
     */
    private static DocExchangeFrg sShowing;

    public static void ActivityResult(int requestCode, int resultCode, Intent data) {
        if (sShowing != null) {
            sShowing.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sShowing = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears only if still this instance, so destroying an older fragment after a newer one
        // was created keeps the newer one reachable.
        if (sShowing == this) {
            sShowing = null;
        }
    }
}
