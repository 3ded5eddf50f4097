/*
 * Event classes posted through EventBus, grouped in one holder. CloseEvent carries an event type
 * and class names to skip, and BaseFragment.onNotifyClose handles it. Many of the other classes
 * keep their data in static fields, so the values are shared by all instances and stay set between
 * posts. Classes with no fields act as signals by their type alone.
 */
package com.zallavio.chengjiao.comment;

public class Events {

    public static class CloseEvent {
        public static final String FINISH_ALL = "finishAll";
        public static final String FINISH_POST_AD = "finishPostAd";
        public String eventType;
        public final String[] ignoreClass;
        /**
         * When called with no ignore names, ignoreClass becomes an empty array rather than null.
         */
        public CloseEvent(String eventType, String... ignore){
            this.eventType = eventType;
            ignoreClass = ignore;
        }
    }

    public static class ConversationListUnReadNumEvent{
        /**
         * Static, so readers see the latest value assigned anywhere, whichever instance was
         * posted.
         */
        public static int unReadNum;
    }

    public static class ChangePageEvent {
        public static int index;
        public static String content;
    }

    public static class ChangeCityEvent {
        public static String code;
        public static String cityName;
    }

    public static class UpdateTargetUserInfoEvent{
        public String id;
    }

    public static class UpdateTargetGroupInfoEvent{
        public String groupId;
    }

    public static class UpdateTargetGroupUserInfoEvent{
        public String userId;
        public String groupId;
    }

    public static class LogoutEvent{}

    public static class GroupNotificationStatus{public static boolean isNotification = true;}

    public static class HomeBannerLifeChangeEvent{
        public static boolean isStop;
    }

    public static class RefreshConversationList{}

    public static class UpdateUserInfo{}

    public static class AddGroupUser {
        public static String targetId = "";
    }

    public static class ExtensionEvent {
        public static boolean isOpen;
    }

    public static class SelectedFillingEvent {
        public static int fillingId;
    }

    public static class CloseConversationEvent {}
    public static class UpdateConversationTitleEvent {
        public String title;
    }
}
