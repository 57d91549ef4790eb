/*
 * Single shared ImageDisplayer using the avatar folder, but showing the grey drawable when an
 * image fails to load.
 */
package com.rentarix.aihu.cache;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.FolderUtil;

public class GNQXImageDisplayer extends ImageDisplayer {

	private static GNQXImageDisplayer mInstance= new GNQXImageDisplayer();
	
	public static GNQXImageDisplayer getInstance(){
		return mInstance;
	}
	
	private GNQXImageDisplayer(){
		setParentDir(FolderUtil.DIR_AVATAR);
		setErrorImageRes(R.drawable.grey);
	}
}
