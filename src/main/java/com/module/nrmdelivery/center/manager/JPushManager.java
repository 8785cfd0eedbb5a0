/*
 * Starts the push SDK, then subscribes the signed-in user by alias and tags. Call register only
 * after init. The tags combine the build mode with a department or employee id, so pushes can be
 * addressed separately in debug and release builds.
 */
package com.module.nrmdelivery.center.manager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.calnonia.provider.IUserInfoProvider;
import com.dordabex.libraryutil.module_util.JXLog;

import java.util.HashSet;
import java.util.Set;

public class JPushManager {
    /**
     * The same sequence number is passed to both setAlias and setTags.
     */
    public static final int JPUSH_QUENCE = 1;
    /**
     * These are values of the do field. OrderModule's event handler acts only on
     * REFRESH_ALL_ORDER.
     */
    public static final String REFRESH_ORDER = "REFRESH_ORDER";
    //刷新所有订单
    public static final String REFRESH_ALL_ORDER = "REFRESH_ALL_ORDER";
    public static void init(Application application) {

        JPushInterface.init(application);

    }

    public static void register(Context context, IUserInfoProvider userInfoProvider){

        // The alias is the department id.
        JPushInterface.setAlias(context, JPUSH_QUENCE, userInfoProvider.getUserInfo().departmentId);

        String tag = "debug";
        Set<String> tags = new HashSet<>();
        if (!JXLog.debug){//是否是上线
            tag = "release";
        }
        String tag_one = "";
        String tag_two = "";
        // Example: a non-distributor in a release build with department 12 and user 7 gets
        // departmentid_release_12 and employeeid_release_7, while a distributor gets only
        // employeeid_release_7.
        if (!userInfoProvider.getUserInfo().isdistributor){//nrm用户
            tag_one ="departmentid"+ "_" + tag + "_" + userInfoProvider.getUserInfo().departmentId;
            tag_two = "employeeid"+ "_" + tag + "_" + userInfoProvider.getUserInfo().e3pUserId;
        }else{//配送人员id
            tag_one = "employeeid"+ "_" + tag + "_" + userInfoProvider.getUserInfo().e3pUserId;
        }

        tags.add(tag_one);
        // tag_two stays empty for distributors, so only one tag is sent.
        if (!TextUtils.isEmpty(tag_two)){
            tags.add(tag_two);
        }
        JPushInterface.setTags(context, JPUSH_QUENCE, tags);
    }
}
