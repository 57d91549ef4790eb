/*
 * Single shared displayer that stores its images under FolderUtil.DIR_SICK_IMAGE, falls back to
 * R.drawable.default_sick and draws without the circular bead step.
 */
package com.rentarix.aihu.cache;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.FolderUtil;

public class SickImageDisplayer extends ImageDisplayer {

	private static SickImageDisplayer mInstance = new SickImageDisplayer();

	private SickImageDisplayer() {
		setParentDir(FolderUtil.DIR_SICK_IMAGE);
		setErrorImageRes(R.drawable.default_sick);
		setCircularBead(false);
	}

	public static SickImageDisplayer getInstance() {
		return mInstance;
	}

}
