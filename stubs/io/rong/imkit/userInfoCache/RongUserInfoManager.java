package io.rong.imkit.userInfoCache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.GroupUserInfo;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for the RongCloud IM kit's RongUserInfoManager: the user, group and group-member
 * caches (main thread). A miss asks the provider RongIM was given, once until the entry is
 * filled; the provider may answer later through RongIM's refresh...Cache, which fills the cache
 * and tells the observers (the chat screens redraw).
 */
public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, Group> groups = new HashMap<>();
    private final Map<String, GroupUserInfo> members = new HashMap<>();
    private final Set<String> asked = new HashSet<>();
    private final List<Runnable> observers = new CopyOnWriteArrayList<>();
    private RongIM.UserInfoProvider userInfoProvider;
    private RongIM.GroupInfoProvider groupInfoProvider;
    private RongIM.GroupUserInfoProvider groupUserInfoProvider;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public UserInfo getUserInfo(String userId) {
        UserInfo info = users.get(userId);
        if (info == null && userInfoProvider != null && userId != null && asked.add("u:" + userId)) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null) {
                users.put(userId, info);
            }
        }
        return info;
    }

    public Group getGroupInfo(String groupId) {
        Group group = groups.get(groupId);
        if (group == null && groupInfoProvider != null && groupId != null && asked.add("g:" + groupId)) {
            group = groupInfoProvider.getGroupInfo(groupId);
            if (group != null) {
                groups.put(groupId, group);
            }
        }
        return group;
    }

    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        String key = groupId + "/" + userId;
        GroupUserInfo info = members.get(key);
        if (info == null && groupUserInfoProvider != null && groupId != null && userId != null
                && asked.add("m:" + key)) {
            info = groupUserInfoProvider.getGroupUserInfo(groupId, userId);
            if (info != null) {
                members.put(key, info);
            }
        }
        return info;
    }

    public void setUserInfo(UserInfo info) {
        users.put(info.getUserId(), info);
        changed();
    }

    public void setGroupInfo(Group group) {
        groups.put(group.getId(), group);
        changed();
    }

    public void setGroupUserInfo(GroupUserInfo info) {
        members.put(info.getGroupId() + "/" + info.getUserId(), info);
        changed();
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider provider) {
        userInfoProvider = provider;
    }

    public void setGroupInfoProvider(RongIM.GroupInfoProvider provider) {
        groupInfoProvider = provider;
    }

    public void setGroupUserInfoProvider(RongIM.GroupUserInfoProvider provider) {
        groupUserInfoProvider = provider;
    }

    /** Runs on the main thread after any cache entry changes. */
    public void addObserver(Runnable observer) {
        observers.add(observer);
    }

    public void removeObserver(Runnable observer) {
        observers.remove(observer);
    }

    private void changed() {
        for (Runnable observer : observers) {
            observer.run();
        }
    }
}
