package com.rentarix.aihu.cache;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.FolderUtil;

/**
 * Shared single instance that loads avatars from the avatar folder, draws them with the circular
 * bead and shows default_head when loading fails.
 */
public class AvatarImageDisplayer extends ImageDisplayer {

	private static AvatarImageDisplayer mInstance = new AvatarImageDisplayer();

	public static AvatarImageDisplayer getInstance() {
		return mInstance;
	}

	private AvatarImageDisplayer() {
		setParentDir(FolderUtil.DIR_AVATAR);
		setErrorImageRes(R.drawable.default_head);
		setCircularBead(true);
	}
}
