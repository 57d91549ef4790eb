/*
 * Single shared ImageDisplayer that stores images under the avatar folder and shows the default
 * head drawable when loading fails.
 */
package com.rentarix.aihu.cache;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.FolderUtil;

public class AvatarImage1Displayer extends ImageDisplayer {

	private static AvatarImage1Displayer mInstance= new AvatarImage1Displayer();
	
	public static AvatarImage1Displayer getInstance(){
		return mInstance;
	}
	
	private AvatarImage1Displayer(){
		setParentDir(FolderUtil.DIR_AVATAR);
		setErrorImageRes(R.drawable.default_head);
	}
}
