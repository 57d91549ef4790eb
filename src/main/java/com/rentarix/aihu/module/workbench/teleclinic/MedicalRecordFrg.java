package com.rentarix.aihu.module.workbench.teleclinic;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;

/**
 * 远程问诊 - 诊疗过程
 */
@BindLayout(id = R.layout.frg_medical_record)
public class MedicalRecordFrg extends TreatBaseFrg {
    
}
