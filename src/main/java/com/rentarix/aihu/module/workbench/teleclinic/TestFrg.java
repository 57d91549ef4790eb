package com.rentarix.aihu.module.workbench.teleclinic;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;

/**
 * 检验
 */
@BindLayout(id = R.layout.frg_teleclinic_test)
public class TestFrg extends TreatBaseFrg{
}
