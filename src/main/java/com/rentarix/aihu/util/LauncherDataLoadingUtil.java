/*
 * Turns launcher data loading into a running percentage pushed to one DialogUtil.OnProgress
 * listener. It also stores in the personal info table whether the progress bar should be shown
 * again. The eight fetch-completion steps add 10+10+10+20+20+10+10+10 = 100, and allOver adds
 * another 100. released clears the listener and the total.
 */
package com.rentarix.aihu.util;

import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;

public class LauncherDataLoadingUtil {
    public static final String LAUNCHER_DATA_LOADING = "LAUNCHER_DATA_LOADING";
    private static int percent;
    private static DialogUtil.OnProgress onProgress;
    
    /**
     * The bar is shown unless the stored value is exactly "false", which remember writes; a
     * missing value means show.
     */
    public static boolean isShowDataProgressBar(){
        boolean show = true;
        String v = PersonalInfoSQLManager.getInstance().get(LAUNCHER_DATA_LOADING);
        if("false".equals(v))
            show = false;
        return show;
    }
    
    public static void remember(){
        PersonalInfoSQLManager.getInstance().insert(LAUNCHER_DATA_LOADING, "false");
    }
    public static void setOnProgress(DialogUtil.OnProgress onProgress) {
        LauncherDataLoadingUtil.onProgress = onProgress;
    }
    
    /**
     * Steps arriving while no listener is set are dropped, not counted. For example,
     * getUserInfoOver then getFollowUserOver report 10 and then 30.
     */
    private static void addProgress(int add){
        if(null == onProgress)
            return;
        percent += add;
        if(null != onProgress)
            onProgress.onProgress(percent);
    }
    
    /**
     * Called from LoginStateUtil.unlogin, so the next session starts again at 0 with no listener.
     */
    public static void released(){
        onProgress = null;
        percent = 0;
    }
    
    public static void allOver(){
        addProgress(100);
    }
    
    public static void getUserInfoOver(){
        addProgress(10);
    }
    public static void getCompanyInfoOver(){
        addProgress(10);
    }
    public static void getUserAuthenInfoOver(){
        addProgress(10);
    }
    public static void getFollowUserOver(){
        addProgress(20);
    }
    public static void getClinicMessageOver(){
        addProgress(20);
    }
    public static void getPropagandaInfoOver(){
        addProgress(10);
    }
    public static void getAllCompanysInfoOver(){
        addProgress(10);
    }
    public static void getHospitalGroupListOver(){
        addProgress(10);
    }
}
