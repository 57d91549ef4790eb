package com.rentarix.aihu.module.workbench.dk;

import android.os.Bundle;

import com.rentarix.aihu.module.h5.SLDH5Activity;

/**
 * The QG doctor-circle page of the tile's url (extra menu_url).
 */
public class YsqWebViewAct extends SLDH5Activity {
    public static final String URL = "menu_url";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isUsePageTitle = true;
        openUrl(getIntent().getStringExtra(URL));
    }
}
