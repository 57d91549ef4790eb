/*
 * Loads full user details for every member of one group. Instances are cached per group id in a
 * static map, so each group has one loader with its own isCalling flag and counters; a logout
 * clears the whole map, and onRelease removes this instance's entry. getData first asks
 * QueryGroupMembers for the member list, collects each member's voip, splits the voips into chunks
 * of at most GROUP_COUNT, and sends one user-info request per chunk. When the last chunk's reply
 * arrives, the group avatar is regenerated, the OnUpdate listener gets the group id, and
 * onFinalSuccess runs.
 */
package com.rentarix.aihu.request.working.request.complex.impl;

import android.text.TextUtils;

import com.rentarix.aihu.cache.GroupAvatarImageDisplayer;
import com.rentarix.aihu.model.GroupMember;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.complex.AbsComplex;
import com.rentarix.aihu.request.working.request.complex.parser.ObtainUserInfoInComplex;
import com.rentarix.aihu.request.working.request.impl.group.QueryGroupMembers;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.LoginStateUtil;
import com.rentarix.aihu.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 这是组合功能， 是拉取群组成员的全部详情数据。
 */
public class GetGroupMemberData extends AbsComplex implements LoginStateUtil.OnLogout {

    private static final int GROUP_COUNT = 100;
    public static String METHOD_KEY="Complex.GetGroupMemberData";
    /**
     * Keyed by group id; entries leave only through dropCache or the clear on logout.
     */
    private static HashMap<String,GetGroupMemberData> mGroupIdsCache = new HashMap<>();
    private String curGroupId;
    /**
     * Single listener; setOnUpdate replaces any earlier one, and null turns notifications off.
     */
    private OnUpdate mOnUpdate;

    public interface OnUpdate{
        void onUpdate(String groupId);
    }

    public void setOnUpdate(OnUpdate onUpdate){
        mOnUpdate = onUpdate;
    }

    private GetGroupMemberData(String groupId){
        methodKey = METHOD_KEY;
        curGroupId = groupId;

        // Each new instance registers itself for logout, so any logout empties the cache.
        LoginStateUtil.addOnLogOut(this);
    }

    /**
     * Returns the cached loader for groupId, creating and storing it on first use; repeated calls
     * with the same id give the same object, so the listener and in-flight state are shared.
     */
    public static GetGroupMemberData createNewInstance(String groupId){
        if(!mGroupIdsCache.containsKey(groupId)){
            mGroupIdsCache.put(groupId, new GetGroupMemberData(groupId));
        }
        return mGroupIdsCache.get(groupId);
    }

    /**
     * synchronized so that the isCalling check and set happen as one step for this group's loader.
     */
    public synchronized void getData(){
        if (isCalling) {
            return;
        }
        isCalling = true;

        QueryGroupMembers.queryGroupMembers(curGroupId, new SLDUICallback() {
            @Override
            public void onResponse(SLDResponse response) {
                if ( response != null && response.getData() != null) {
                    // The member query's result is read as a list of GroupMember; an empty list
                    // counts as an error.
                    List<GroupMember> list = response.obtainData(List.class);
                    if(list == null || list.size() <= 0 ){
                        onError();
                        return;
                    }
                    List<String> voips = new ArrayList<String>();
                    for(GroupMember m : list){
                        voips.add(m.getVoip());
                    }
                    List<String> splitIds = StringUtil.getSplitIds(voips, GROUP_COUNT);
                    // E.g. a group of 150 members gives 2 chunks, of 100 and 50 voips.
                    idsCount = (int) Math.ceil(voips.size() / (double) GROUP_COUNT);
                    for (int i = 0; i  < idsCount; i++) {
                        getDetail(splitIds.get(i));
                    }

                } else {
                    onError();
                }
            }

            @Override
            public void onException(HttpRequestParams request, String message) {
                onError(request, message);
            }
        });
    }

    /**
     * Requests user info for one chunk of voips with version 0, using the shared parser for user
     * info.
     */
    private void getDetail(String voip){
        HashMap paramMap = new HashMap();
        paramMap.put("voip",voip);
        paramMap.put("version", 0);

        HashMap requestMap = new HashMap<String, Object>();
        requestMap.put("functionParams", paramMap);
        requestMap.put("stepName", "getOtherUserInfo");

        addTask("icallapi/system/3.0.0/dataEntranceByRedis" ,requestMap, new SLDUICallback() {
            @Override
            public void onResponse(SLDResponse response) {
                if (response != null && response.getData() != null) {
                    if (idsCount == ++requestResutlCount) {
                        // The avatar and listener run only when a group id is set, and the
                        // listener is called after avatar generation has been started;
                        // onFinalSuccess runs in either case.
                        if (!TextUtils.isEmpty(curGroupId)) {
                            GroupAvatarImageDisplayer.getInstance().generateGroupAvatar(curGroupId);
                            if(mOnUpdate != null){
                                mOnUpdate.onUpdate(curGroupId);
                            }
                        }
                        onFinalSuccess();
                    }
                } else {
                    onError();
                }
            }

            @Override
            public void onException(HttpRequestParams request, String message) {
                onError(request, message);
            }
        }, new ObtainUserInfoInComplex(), false);
    }

    private void dropCache() {
        // Removes only this group's entry, so a later createNewInstance for the same id builds a
        // fresh loader.
        if(!TextUtils.isEmpty(curGroupId) && mGroupIdsCache.containsKey(curGroupId)){
            mGroupIdsCache.remove(curGroupId);
        }
    }

    @Override
    protected void onRelease() {
        dropCache();
    }

    @Override
    public void onLogout(String voip) {
        // Drops every cached loader whatever voip is passed, so after a logout each group gets a
        // new instance.
        mGroupIdsCache.clear();
    }
}
