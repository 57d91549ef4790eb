/*
 * Checks whether a package is installed and starts other apps, either by a URI or by package name.
 * URI launches go through the top activity of ActivityStack; package launches use the application
 * context.
 */
package com.rentarix.aihu.util;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.rentarix.aihu.SLDApplication;
import com.rentarix.common.log.L;

import java.util.List;

public class StartAppUtil
{
	public static boolean  isAvilible(String appName)
	{
		 PackageManager packageManager =
		 SLDApplication.getInstance().getApplicationContext().getPackageManager();
		 List<PackageInfo> packageLst =
		 packageManager.getInstalledPackages(0);
		 // Scans every installed package and compares names case-insensitively, returning on the
		 // first match.
		 for (int i = 0; i < packageLst.size(); i++)
		 {
		 String str = packageLst.get(i).packageName;
		 if (str.equalsIgnoreCase(appName))
		 {
		     return true;
		 }
		 
		 }
		 return false;

	}
	
	public static void startAppByProtocol(String appProtocal)
	{
	    Intent intent = new Intent();
	    intent.setData(Uri.parse(appProtocal));
	    // Any activity-start failure propagates here, unlike the two methods below.
	    ActivityStack.create().topActivity().startActivity(intent);
	}
	
	public static void startAppByProtocol(String appProtocal,int flag)
    {
	    try
	    {
                Intent intent = new Intent();
                intent.setData(Uri.parse(appProtocal));
                // The flag goes to the target app as the int extra "NEED_SIGN_PASSWORD"; any
                // failure is only logged.
                intent.putExtra("NEED_SIGN_PASSWORD", flag);
                ActivityStack.create().topActivity().startActivity(intent);
	        
	    }
	    catch (Exception e)
	    {
	        L.e(e.toString());
	    }
        
    }
	
	public static void startApp(String packageName)
	{
		PackageManager packageManager = SLDApplication.getInstance().getApplicationContext().getPackageManager();

		Intent intent;
		try
		{
			// Any exception from resolving or starting the launch intent is caught and printed.
			intent = packageManager.getLaunchIntentForPackage(packageName);
			SLDApplication.getInstance().getApplicationContext().startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
