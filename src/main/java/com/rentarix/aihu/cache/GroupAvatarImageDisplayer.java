/*
 * Builds and shows a group's avatar as a composite of up to nine member photos. A fresh instance
 * is returned for each use because it holds one group's state: the view, the collected bitmaps and
 * counters. If neither memory nor the group avatar folder holds the avatar, a background task
 * reads members from the database and adds the current user when fewer than nine are found. It
 * fetches each photo from memory, then disk, then network. Results report into
 * saveGroupMemberAvatar, and once all have reported the bitmaps are combined, cached under the
 * group ID, shown and saved as a PNG.
 */
package com.rentarix.aihu.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.GroupMemberSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.GroupMember;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.aihu.util.BitmapUtil;
import com.rentarix.aihu.util.FolderUtil;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.common.log.L;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 群组头像合成工具，会从本地数据库获取群组，群成员，群成员头像，然后将（头像下载到内存，本地）
 * 群成员头像合成群头像，
 * 先去内存找，内存不存在通过下载（本地下载展示，网络下载本地展示）展示
 * 自行管理ImageView的getTag()，这里用于做判断处理
 */
@NBSInstrumented
public class GroupAvatarImageDisplayer extends ImageDisplayer {
	private String groupId;
	/**
	 * Filled in arrival order, not member order, by saveGroupMemberAvatar.
	 */
	private Bitmap[] mGroupMemberBimtap;
	private ImageView imageView;
	private int groupMemberNum = 0;
	/**
	 * groupMemberAvatarNum counts bitmaps actually stored. nowGroupMemberAvatarNum counts every
	 * report, stored or not, and is compared with groupMemberNum to detect completion.
	 */
	private int groupMemberAvatarNum = 0;
	private int nowGroupMemberAvatarNum = 0;

	public static GroupAvatarImageDisplayer getInstance(){
		return new GroupAvatarImageDisplayer();
	}

	private GroupAvatarImageDisplayer(){
		setParentDir(FolderUtil.DIR_GROUP_AVATAR);
		setErrorImageRes(R.drawable.group_chat_img);
	}

	/**
	 * 根据群号去获取群头像
	 * @param groupId
	 */
	public void displayGroupAvatar(ImageView imageView,String groupId){
		this.groupId = groupId;
		this.imageView = imageView;

		//判断群头像是否存在，存在就展示，否则就需要生成群头像
		boolean exist = isExist(groupId);

		// When the avatar exists but no view is given there is nothing to show, so nothing is
		// done.
		if(exist) {
			if(imageView != null)
				displayAvatar();
			else
				return;
		}else{
			//缓存不存在的情况下，下载所有群组成员的头像，当下载完成获取后，合并群组成员头像，生成群头像，存在内存，本地存储
			handleMemberAvatar();
		}
	}

	/**
	 * 进行群成员头像的合并
	 * @param groupId
	 */
	public void generateGroupAvatar(String groupId){
		// Only regenerates; imageView is left as it was, so the composite is cached and saved for
		// whatever view this instance already holds.
		this.groupId = groupId;
		//然后下载所有群组成员的头像，当下载完成获取后，合并群组成员头像，生成群头像，存在内存，本地存储
		handleMemberAvatar();
	}

	/**
	 * 下载群成员头像
	 */
	private void handleMemberAvatar(){
		SLDThread.getInstance().localTask(new Runnable() {
			@Override
			public void run() {
				// At most nine members are requested, matching the nine slots handled in
				// createBitmap.
				List<GroupMember> members = GroupMemberSQLManager.getInstance().queryGroupMembers(groupId, 9);

				if(members == null || members.size() <=0 ){
					return;
				}else {
					//如果不够9个，就要补充自己的用户信息
					if(members.size() < 9) {
						boolean isExist = false;
						String uuid = AccountSQLManager.getInstance().getUserIdentity();
						for (int i=0;i<members.size();i++){
							if(uuid.equals(members.get(i).getVoip())){
								isExist = true;
								break;
							}
						}

						if(!isExist){
							String url = UserSQLManager.getInstance().obtainCurrentUser().getPhoto();
							GroupMember selfMember = new GroupMember();
							selfMember.setGroupId(groupId);
							selfMember.setPhoto(url);
							members.add(selfMember);
						}
					}

					groupMemberNum = members.size();
					mGroupMemberBimtap = new Bitmap[groupMemberNum];
					for (GroupMember member : members) {
						String memUrl = member.getPhoto();

						if(TextUtils.isEmpty(memUrl)){
							saveGroupMemberAvatar(null);
							continue;
						}

						//如果内存不存在就去磁盘找，磁盘再没有就通过网络下载
						Bitmap bitmap = getMemoryCache(memUrl);
						if (bitmap != null) {
							saveGroupMemberAvatar(getMemoryCache(memUrl));
						} else {
							requestDisk(memUrl);
						}
					}
				}
			}
		});
	}

	/**
	 * 内存不存在，就在磁盘中去找，找不到就直接进行网络请求
	 * @param url
	 */
	private void requestDisk(final String url){
		SLDUICallback callback = new SLDUICallback() {
			@Override
			public void onResponse(SLDResponse sldResponse) {
				// DiskImageRequest reports success without the bitmap, so it is read back from the
				// memory cache where the load stored it.
				if(getMemoryCache(url)!=null){
					saveGroupMemberAvatar(getMemoryCache(url));
				}
			}

			@Override
			public void onException(String errorInfo) {
				//直接通过网络进行请求
				requestNetwork(url);
			}
		};

		calculateWidthAndHeight(null);
		// The file name is derived from the URL, so the same photo maps to the same file in this
		// displayer's folder.
		String path = parentDir + File.separator + StringUtil.getFileNameByContent(url);
		createDiskRequest(url, path, callback);
	}

	/**
	 * 网络请求
	 * @param url
	 */
	private void requestNetwork(final String url){
		SLDUICallback callback = new SLDUICallback(){
			@Override
			public void onResponse(SLDResponse sldResponse) {
				if(getMemoryCache(url)!=null){
					saveGroupMemberAvatar(getMemoryCache(url));
				}
			}

			@Override
			public void onException(String errorInfo) {
				//生成新的头像，展示默认头像
				saveGroupMemberAvatar(null);
			}
		};

		ImageRequest request = new ImageRequest();
		imageRequest = request;

		request.load(url, callback, width, height, parentDir);
	}


	/**
	 * 存储每个群成员的头像信息，如果没有就存默认头像
	 * @param bitmap
	 */
	synchronized private void saveGroupMemberAvatar(Bitmap bitmap){
		// Synchronized because member reports come from the background task and from load
		// callbacks, which can run on different threads, and both counters and the array change
		// here.
		if(bitmap == null){
			//生成一张默认头像
			Resources res = SLDApplication.getInstance().getResources();
			bitmap = NBSBitmapFactoryInstrumentation.decodeResource(res, R.drawable.default_photo2);
		}

		// A null default decode leaves the slot unused but still counts the report below, which is
		// why the array may need trimming.
		if(bitmap != null && groupMemberAvatarNum < mGroupMemberBimtap.length){
			mGroupMemberBimtap[groupMemberAvatarNum++] = bitmap;
		}

		nowGroupMemberAvatarNum++;
		// Completion fires once, when the report count equals the member total, e.g. 5 members
		// trigger composition on the fifth report whatever order they came in.
		if(nowGroupMemberAvatarNum == groupMemberNum){
			handleGroupMemberAvatar();

			SLDThread.getInstance().localTask(new Runnable() {
				@Override
				public void run() {
					//合成群组头像
					createGroupAvatar();
				}
			});
		}
	}

	/**
	 * 如果群组成员头像不足9张，就重新组成一个数组
	 */
	private void handleGroupMemberAvatar(){
		// Shrinks the array to the stored count, e.g. 6 reports with 5 stored bitmaps give a
		// 5-element array, so composition only sees real bitmaps.
		if(groupMemberAvatarNum != mGroupMemberBimtap.length){
			Bitmap[] bitmapArr = new Bitmap[groupMemberAvatarNum];
			for(int i=0;i<groupMemberAvatarNum;i++){
				bitmapArr[i] = mGroupMemberBimtap[i];
			}
			mGroupMemberBimtap = bitmapArr;
		}
	}

	/**
	 * 图片进行合成
	 */
	private void createGroupAvatar(){
		// The layout entries depend only on how many bitmaps there are, and an empty layout stops
		// composition.
		List<BitmapUtil.BitmapInfoEntity> list = BitmapUtil.getBitmapEntitys(mGroupMemberBimtap.length);
		if(list == null || list.size() == 0){
			return;
		}
		final Bitmap groupBitmap = BitmapUtil.getCombineBitmaps(list, createBitmap(list));
		BitmapConfig.mMemoryCache.putBitmap(groupId, groupBitmap);

		SLDThread.getInstance().mainThread(new Runnable() {
			@Override
			public void run() {
				setViewImage(imageView, groupBitmap);
			}
		});

		try {
			BitmapUtil.saveBitmap(SLDApplication.getInstance(), groupBitmap, parentDir, getGroupIconName(groupId));
		} catch (IOException e) {
			L.e("save png accur error");
		}
	}

	/**
	 * 生成每张小图片的尺寸
	 * @param list
	 * @return
	 */
	private Bitmap[] createBitmap(List<BitmapUtil.BitmapInfoEntity> list){
		Resources res = SLDApplication.getInstance().getResources();
		Bitmap[] acutalBitmap = new Bitmap[mGroupMemberBimtap.length];

		for(int i=0;i<mGroupMemberBimtap.length;i++){
			// Bitmaps 0 to 2 are cropped to squares of the first entry's width, 3 to 5 to the
			// second's, and 6 to 8 to the third's.
			switch (i) {
                case 0:
                case 1:
                case 2:
                    acutalBitmap[i] = ThumbnailUtils.extractThumbnail(BitmapUtil.getScaleBitmap(res, mGroupMemberBimtap[i]), (int)list.get(0).width, (int)list.get(0).width);
                    break;
                case 3:
                case 4:
                case 5:
                    acutalBitmap[i] = ThumbnailUtils.extractThumbnail(BitmapUtil.getScaleBitmap(res, mGroupMemberBimtap[i]), (int)list.get(1).width, (int)list.get(1).width);
                    break;
                case 6:
                case 7:
                case 8:
                    acutalBitmap[i] = ThumbnailUtils.extractThumbnail(BitmapUtil.getScaleBitmap(res, mGroupMemberBimtap[i]), (int)list.get(2).width, (int)list.get(2).width);
                    break;
            }
		}
		return acutalBitmap;
	}

    private String getGroupIconName(String groupId){
        // Enum toString gives the constant name, so group 42 maps to "42.PNG".
        return groupId + "." + Bitmap.CompressFormat.PNG;
    }

	private void displayAvatar(){
		if(imageView == null)
			return;

		setErrorImage(imageView, null, errorImageRes);

		if(TextUtils.isEmpty(groupId))
			return;

		if(getMemoryCache(groupId) != null)
			setViewImage(imageView, getMemoryCache(groupId));
		else{
			// The tag marks which group the view should show. The callback draws only if the tag
			// still matches, so a reused view does not get an older group's avatar.
			imageView.setTag(groupId);
			createDiskRequest(groupId, parentDir+ File.separator + getGroupIconName(groupId), new SLDUICallback() {
				@Override
				public void onResponse(SLDResponse sldResponse) {
					if(sldResponse == null)
						return;

					if (sldResponse.getMethodKey().equals(imageView.getTag())) {
							if(getMemoryCache((String) imageView.getTag())!= null)
								setViewImage(imageView, getMemoryCache((String) imageView.getTag()));
					}
				}
			});
		}
	}

	private void createDiskRequest(String url,String path,SLDUICallback callback){
		if (diskImageRequest == null){
			diskImageRequest = new DiskImageRequest();
		}
		diskImageRequest.load(url, path, width, height, callback);
	}

	private boolean isExist(String groupId){
		Bitmap bitmap = getMemoryCache(groupId);
		// True on a memory hit. Otherwise true only when the PNG exists in the group avatar
		// folder, named from the groupId field rather than the parameter.
		return bitmap == null ? (TextUtils.isEmpty(DiskImageRequest.isExistFile(FolderUtil.DIR_GROUP_AVATAR + File.separator + getGroupIconName(this.groupId)))==true?false:true) : true;
	}
}
