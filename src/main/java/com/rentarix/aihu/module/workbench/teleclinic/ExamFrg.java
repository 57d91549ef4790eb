/*
 * TreatBaseFrg shown with the exam layout, adding no behavior of its own.
 */
package com.rentarix.aihu.module.workbench.teleclinic;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;

@BindLayout(id = R.layout.frg_teleclinic_exam)
public class ExamFrg extends TreatBaseFrg {

}
