package com.rentarix.aihu.module.workbench.dk;

import com.rentarix.aihu.module.h5.SLDH5WebViewAct;

/**
 * The QG check-in page (and the exam certificate page of MyFrg), opened from the extra SLDH5WebViewAct.open_url.
 */
public class DkWebViewAct extends SLDH5WebViewAct {

}
