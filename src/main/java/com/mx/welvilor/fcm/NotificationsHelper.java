/*
 * Keeps push topic subscriptions and Android notification channels in step with locally stored
 * choices and the logged-in account. register() creates the channels, pushes the merged language
 * and channel subscription states through FcmHelper, and installs a login callback that rebuilds
 * the channel states from a server unsubscribe list. Channel choices persist as a string set under
 * "register_notifications_channels", which the login callback, getRegisteredChannels and
 * setChannelEnabled read or write. The rest checks whether notifications or a single channel are
 * enabled, and opens the most specific settings screen that launches, falling back step by step.
 */
package com.mx.welvilor.fcm;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.StringRes;
import androidx.core.app.NotificationManagerCompat;

import app.modules.account.core.LoginHelper;

import com.clevertap.android.sdk.CleverTapAPI;
import com.mx.welvilor.App;
import com.mx.welvilor.fragment.SettingsFragment;
import com.mx.welvilor.listener.LoginCallbackAdapter;
import com.mx.welvilor.network.ChannelRequests;
import com.mx.welvilor.network.InviteApi;
import com.mx.welvilor.utils.ActivityUtils;
import com.mx.welvilor.utils.CollectionUtils;
import com.mx.welvilor.utils.PreferenceUtils;
import com.torvitec.login.model.UserInfo;
import com.torvitec.login.open.ILoginCallback;
import com.torvitec.login.open.UserManager;
import com.next.innovation.takatak.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NotificationsHelper {

    /**
     * 所有语言 topic
     */
    private static Set<String> topicSet;


    /**
     * // 注册频道
     */

    public static void register() {
        FcmHelper.getInstance().updateTopic(FcmHelper.getInstance().getDefaultTopic(), false);

        // createChannels does nothing below Android 8.0, so on older devices only the topic states
        // below are synced.
        createChannels();

        // 同步订阅状态
        syncChannelStates();
        //  登陆的时候同步 最新 鉴定频道状态
        UserManager.registerLoginCallback(loginCallback);
    }

    /**
     * On each successful login this repeats the default-topic update with true and calls
     * syncTopics. It then requests the server's unsubscribe list and rebuilds the channel
     * subscriptions from it.
     */
    private static final ILoginCallback loginCallback = new LoginCallbackAdapter() {

        @Override
        public void onSucceed(@Nullable UserInfo userInfo) {
            super.onSucceed(userInfo);
            // The new user logs in to IM too, so chat and send-to work at once.
            LoginHelper.prepare(null, 0);

            FcmHelper.getInstance().updateTopic(FcmHelper.getInstance().getDefaultTopic(), true);

            FcmHelper.getInstance().syncTopics();

            InviteApi.requestChannelUnsubscribeList(new ChannelRequests.UnsubscribeCallback<ChannelUnsubscribeList>() {
                @Override
                public void onSucceed( ChannelUnsubscribeList channelUnsubscribeList) {


                    // A null or empty list returns early, so a user with nothing unsubscribed
                    // keeps the locally stored channel set and topic states instead of having all
                    // channels re-enabled.
                    if (channelUnsubscribeList == null || CollectionUtils.isEmpty(channelUnsubscribeList.list)) {
                        return;
                    }

                    // Copied into its own HashSet so the removeAll below works on an independent
                    // set.
                    Set<String> channels =  new HashSet<>(getChannelNames().keySet());

                    Map<String, Object> states =  new HashMap<>();
                    // 后台返回的取消订阅列表之外的频道都订阅
                    for (String c : channels) {
                        // Example: a list of [topic_likes] maps topic_likes to 0 and the other
                        // eight channel topics to 1. List entries that are not channel keys are
                        // ignored.
                        states.put(c, !channelUnsubscribeList.list.contains(c) ? 1 : 0);
                    }

                    // 从新订阅
                    FcmHelper.getInstance().updateTopics(states);
                    // The stored set becomes exactly the channels marked 1 above, which
                    // getChannelStates later reads back.
                    channels.removeAll(channelUnsubscribeList.list);
                    PreferenceUtils.putStringSet(App.getContext(),"register_notifications_channels", channels);
                }

                // The empty body leaves the stored channel set and the pushed states unchanged
                // when the request fails.
                @Override
                public void onFailed(int i, String s) {

                }
            });

        }
    };

    static {
        new HashSet<String>() {
            {
                add("topic_video_suggestions");
                add("topic_customised_updates");
                add("topic_videos_from_follow_account");
            }
        };
    }

    //  语言集合状态
    @NotNull
    private static Map<String, Object> getLanguageTopicStates() {
        // A null result means no languages are saved, in which case every language topic is set to
        // 1 below.
        Set<String> languages = getSavedLanguages();

        // topicSet is filled lazily from the settings topics, shared with pushTopicStates, and
        // refilled only while it is empty.
        if (CollectionUtils.isEmpty(topicSet)) {
            topicSet = new HashSet<>(SettingsFragment.Companion.getTopics());
        }

        Map<String, Object> states = new HashMap<>();
        for (String s : topicSet) {
            // Example: a saved "en;hi" with topics {en, hi, ta} gives en=1, hi=1 and ta=0.
            states.put(s, languages != null && !languages.contains(s) ? 0 : 1);
        }
        return states;
    }

    // 获取写好的所有订阅频道
    private static Map<String, Object> getChannelStates() {
        Map<String, Object> states = new HashMap<>();
       // 取出我们注册的频道名字
        Set<String> channels = getRegisteredChannels();
        // Only the nine keys from getChannelNames are emitted, so stored names outside that map
        // are ignored. getRegisteredChannels passes all keys as the preference default.
        for (String channel : getChannelNames().keySet()) {
            states.put(channel, channels.contains(channel) ? 1 : 0);
        }
        return states;
    }

    // 合并语言和频道的订阅状态并同步
    private static void syncChannelStates() {
        Map<String, Object> states = getLanguageTopicStates();
        // Channel entries are put after the language entries, so a key present in both takes its
        // channel state.
        states.putAll(getChannelStates());
        FcmHelper.getInstance().updateTopics(states);
    }

    //  定义8.0以上的通知channel
    public static void createChannels() {
        // NotificationChannel exists only from API 26, so older devices create no channels here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Map<String, String> map = getChannelNames();
            if (map.isEmpty()) {
                return;
            }

            // 创建一个Clevertap通道，并注册
            for (String channelName : map.keySet()) {
                // Each channel takes its topic key as the id and the localized string as its
                // visible name, at IMPORTANCE_MAX.
                CleverTapAPI.createNotificationChannel(App.getInstance(), channelName, map.get(channelName),
                        null, NotificationManager.IMPORTANCE_MAX, null, true);
            }
        }
    }

    // 得到所有的集合 :id + app_channel_name
    public static Map<String, String> getChannelNames() {
        // A new map is built on each call and its names are resolved through the current
        // resources; callers may modify the keys they get back.
        Map<String, String> map = new HashMap<>();
        // key 服务器定义的推送，value 本地
        map.put("topic_new_followers", getLocalizedString(R.string.channel_new_followers));
        map.put("topic_likes", getLocalizedString(R.string.channel_likes));
        map.put("topic_likes_in_comments", getLocalizedString(R.string.channel_likes_in_comments));
        map.put("topic_comments", getLocalizedString(R.string.channel_comments));
        map.put("topic_replies_on_comments", getLocalizedString(R.string.channel_replies_on_comments));
        map.put("topic_mentions", getLocalizedString(R.string.channel_mentions));

        map.put("topic_videos_from_follow_account", getLocalizedString(R.string.channel_videos_from_follow_account));
        map.put("topic_video_suggestions", getLocalizedString(R.string.channel_video_suggestions));

        map.put("topic_customised_updates", getLocalizedString(R.string.channel_customised_updates));
        return map;
    }

    private static String getLocalizedString(@StringRes int resId) {
        return App.getContext().getResources().getString(resId);
    }

    /**
     * 同步语言 topic 的订阅状态
     */
    public static void pushTopicStates(Set<String> states) {
        Map<String, Object> topicStates;

        if (CollectionUtils.isEmpty(topicSet)) {
            topicSet = new HashSet<>(SettingsFragment.Companion.getTopics());
        }
        topicStates = new HashMap<>();
        for (String s : topicSet) {
            // A null set subscribes every language topic, while a non-null set, even an empty one,
            // subscribes only its members. Example: {hi} with topics {en, hi} gives en=0 and hi=1.
            topicStates.put(s, states != null && !states.contains(s) ? 0 : 1);
        }

        FcmHelper.getInstance().updateTopics(topicStates);
    }

    public static void updateTopics(String[] topics) {

        // Arrays that CollectionUtils.isEmpty reports as empty return without pushing any state.
        if (CollectionUtils.isEmpty(topics)) {
            return;
        }
        Set<String> states = new HashSet<>(Arrays.asList(topics));
        pushTopicStates(states);
    }

    // 随机分桶 0-99，首次生成后保存
    public static int getOnlineTopicBucket() {
        // -1 marks an absent value, so a bucket already stored in the range 0 to 99 is reused
        // unchanged.
        int bucket = PreferenceUtils.getInt(App.getContext(),"key_online_topic", -1);

        if (bucket < 0) {
            // Math.random() lies in [0, 1), so truncating the product yields 0 to 99; for example,
            // 0.537 gives 53.
            bucket = (int) (Math.random() * 100);
            PreferenceUtils.putInt(App.getContext(),"key_online_topic", bucket);
        }

        return bucket;
    }

    /** Told whether a channel switch to [subscribe] went through. */
    public interface SubscribeCallback {
        void onResult(boolean subscribe, boolean result);
    }

    public interface SwitchResultCallback {
        void onResult(boolean deviceEnable, boolean oppoXiaomi);
    }


    /**
     * 判断权限是否开放
     */
    public static boolean areNotificationsEnabled() {
        // Reflects the app-wide switch in system settings, not any single channel.
        return NotificationManagerCompat.from(App.getContext()).areNotificationsEnabled();
    }


    private static Set<String> getSavedLanguages() {
        // Saved languages are one string separated by semicolons.
        String saved = PreferenceUtils.getString(App.getInstance(), "languages");

        // An empty or missing value returns null, which the callers treat as subscribing to every
        // language topic.
        if (TextUtils.isEmpty(saved)) {
            return null;
        }

        Set<String> languages = new HashSet<>();
        if (!TextUtils.isEmpty(saved)) {
            // Example: "en;hi" splits into {en, hi}. The escaped semicolon in the regex matches a
            // plain semicolon.
            languages.addAll(Arrays.asList(saved.split("\\;")));
        }

        return languages;
    }

    /**
     * 返回我们选择的通道的有哪些
     * @return
     */
    public static Set<String> getRegisteredChannels() {
        // All channel keys serve as the default value for the preference lookup.
        Set<String> set = getChannelNames().keySet();
        return PreferenceUtils.getStringSet(App.getContext(),"register_notifications_channels", set);
    }



    /**
     * 打开通知设置页面
     */
    public static boolean openNotificationSettings(Activity opener, String channelId) {
        // Screens are tried from the most to the least specific, and the method returns true at
        // the first one that launches. It returns false only if the activity is not alive or the
        // last attempt also throws.
        if (!(ActivityUtils.isAlive(opener))) {
            return false;
        }

        // The app-level screen comes first only while app-wide notifications are off; otherwise
        // the channel screen is tried first.
        if (!(areNotificationsEnabled()) && (openAppNotificationSettings(opener))) {
            return true;
        }

        // Needs a non-empty channel id and API 26 or higher; otherwise control falls through to
        // the app details screen.
        if (!TextUtils.isEmpty(channelId) && openSingleChannelSettings(opener, channelId)) {
            return true;
        }

        if (openAppDetails(opener)) {
            return true;
        }

        return openSystemSettings(opener);
    }


    /**
     * 他是点击开 这个具体的频道的 开关
     */
    public static void setChannelEnabled(boolean notificationsEnabled,String c) {
        // Copied before it is modified, because the returned set may be the default keySet or a
        // set held by the preferences API. Example: disabling topic_likes with nothing stored yet
        // stores the other eight keys.
        Set<String> set = new HashSet<>(getRegisteredChannels());
        if(notificationsEnabled){
         set.add(c);
        }else{
          set.remove(c);
        }
        PreferenceUtils.putStringSet(App.getContext(),"register_notifications_channels",set);
    }

    private static boolean isXiaomiOreo() {
        String fingerprint = android.os.Build.FINGERPRINT;
        if (TextUtils.isEmpty(fingerprint)) {
            return false;
        }
        // Matches a lower-case vendor name in the build fingerprint together with an "8.0.0" or
        // "8.1.0" release string.
        return fingerprint.contains("xiaomi") && (fingerprint.contains("8.1.0") || fingerprint.contains("8.0.0"));
    }


    /**
     * 打开应用通知设置
     */
    private static boolean openAppNotificationSettings(Activity context) {
        // 旧版本xiaomi 走miui权限走这个方法
        if (isXiaomiOreo()) {
            // On those builds, the vendor's app manager page is opened instead of the standard
            // notification settings.
            return openMiuiAppSettings(context);
        }

        Intent intent = new Intent();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                // The package name is hard-coded rather than read from the context, so it must
                // match the installed application id.
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, "com.next.innovation.takatak");
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", "com.next.innovation.takatak");
                intent.putExtra("app_uid", App.getInstance().getApplicationInfo().uid);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     *  android8.0以上 打开单个频道设置
     */
    private static boolean openSingleChannelSettings(Activity context, String channelId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        try {
            Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, "com.next.innovation.takatak");
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 获取打开通知频道，返回当前频道数组
     */
    public static Set<String> getEnabledChannels(Context context) {
        // With app-wide notifications off, an empty set is returned whatever the channel settings
        // are.
        if (!areNotificationsEnabled()) {
            return new HashSet<>();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Set<String> names = new HashSet<>();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Lists every channel the app has created, including ones outside getChannelNames, and
            // skips only those set to IMPORTANCE_NONE.
            for (NotificationChannel channel : manager.getNotificationChannels()) {
                if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    continue;
                }
                names.add(channel.getId());
            }
            return names;
        }
        // Channels do not exist before API 26, so all known channel keys count as enabled.
        return getChannelNames().keySet();
    }

    /**
     * 打开 MIUI 应用详情页
     */
    private static boolean openMiuiAppSettings(Activity context) {
        try {
            Intent intent = new Intent();
            // Targets a vendor activity by its explicit class name; where it is missing,
            // startActivity throws and false is returned.
            intent.setClassName("com.miui.securitycenter", "com.miui.appmanager.ApplicationsDetailsActivity");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.putExtra("package_name", "com.next.innovation.takatak");
            intent.putExtra("package_label", App.getInstance().getString(R.string.app_main_name));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }



    /**
     * 打开应用详情页
     */
    private static boolean openAppDetails(Activity context) {
        try {
            final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The "package:" URI selects this app's own details page.
            intent.setData(Uri.parse("package:com.next.innovation.takatak"));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * //然后进入系统设置
     */
    private static boolean openSystemSettings(Context context) {
        try {
            final Intent intent = new Intent(Settings.ACTION_SETTINGS);
            // NEW_TASK lets this start from a non-Activity Context, which the parameter type
            // allows.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断请求的频道打开了没有
     */
    public static boolean isChannelEnabled(Context context, String channelID) {
        // Below API 26 only the app-wide switch is checked, so any channel id, even an empty one,
        // yields true while notifications are on.
        if (!areNotificationsEnabled()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (TextUtils.isEmpty(channelID)) {
                return false;
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = notificationManager.getNotificationChannel(channelID);
            // A channel that was never created comes back null and counts as disabled, as does one
            // set to IMPORTANCE_NONE.
            if (mChannel == null || mChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
        }
        return true;
    }


}
