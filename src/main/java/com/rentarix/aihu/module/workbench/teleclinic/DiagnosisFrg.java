package com.rentarix.aihu.module.workbench.teleclinic;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;

/**
 * 远程诊断
 * @ClassName: DiagnosisFrg 
 */
@BindLayout(id = R.layout.frg_teleclinic_diagnosis)
public class DiagnosisFrg extends TreatBaseFrg {
}
