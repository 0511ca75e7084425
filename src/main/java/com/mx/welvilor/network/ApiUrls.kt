/*
 * Builds each endpoint address by appending a fixed relative path to baseUrl. Every property is a
 * getter that joins the strings on each read, so assigning baseUrl at run time redirects every
 * address read afterwards, while strings already read keep the old base. The system property is
 * read only once, when the object is first used. Functions append their argument as given, with no
 * encoding, so it must already be a valid path segment. @JvmStatic makes Java see static getters
 * such as getLoginUrl().
 */
package com.mx.welvilor.network

/**
 * The app API's addresses. The base URL is a setting: the system property `takatak.api.base`,
 * or [baseUrl] set at run time; by default this machine's port 8089.
 */
object ApiUrls {
    /**
     * Paths are joined with no separator, so the base must end with a slash: a base ending in
     * /api/ gives /api/v1/user/login, while one ending in /api gives /apiv1/user/login.
     */
    @JvmStatic
    var baseUrl: String = System.getProperty("takatak.api.base") ?: "http://127.0.0.1:8089/"

    @JvmStatic
    val loginUrl get() = baseUrl + "v1/user/login"
    @JvmStatic
    val smsUrl get() = baseUrl + "v1/user/sms"
    @JvmStatic
    val feedUrl get() = baseUrl + "v1/feed/list"
    @JvmStatic
    val followingFeedUrl get() = baseUrl + "v1/feed/following"
    @JvmStatic
    val nearbyFeedUrl get() = baseUrl + "v1/feed/nearby"
    @JvmStatic
    val feedItemUrl get() = baseUrl + "v1/feed/item"
    /**
     * Read by InviteApi.getMeUserInfo, which parses the answer into MeUserInfo.
     */
    @JvmStatic
    val meUserInfoUrl get() = baseUrl + "v1/user/me"
    @JvmStatic
    val myVideosUrl get() = baseUrl + "v1/user/videos"
    @JvmStatic
    val myLikesUrl get() = baseUrl + "v1/user/likes"
    @JvmStatic
    val myPrivateVideosUrl get() = baseUrl + "v1/user/private_videos"
    /**
     * Read by InviteApi.getCashBalance; the answer is parsed as a JSONObject.
     */
    @JvmStatic
    val cashInfoUrl get() = baseUrl + "v1/cash/info"
    /**
     * Read by InviteApi.queryTasks, which sends inviteCode as a query parameter only when it is
     * not null.
     */
    @JvmStatic
    val inviteTasksUrl get() = baseUrl + "v1/invite/tasks"
    /**
     * Read by InviteApi.reportInvite, which posts userId and inviteCode as a JSON body.
     */
    @JvmStatic
    val inviteReportUrl get() = baseUrl + "v1/invite/report"
    @JvmStatic
    val liveRoomListUrl get() = baseUrl + "v1/live/list"
    @JvmStatic
    val searchFriendUrl get() = baseUrl + "v1/friend/search"
    @JvmStatic
    val locationSuggestUrl get() = baseUrl + "v1/friend/location_suggest"
    @JvmStatic
    val followListUrl get() = baseUrl + "v1/user/follow_list"
    /** The user's contacts of one kind for the send-to lists: recent_more, friend or following. */
    @JvmStatic
    fun contactListUrl(type: String) = baseUrl + "v1/contacts/" + type
    /** A user's followers or followed users (type follower or following), chosen here: the code names none. */
    @JvmStatic
    fun followingListUrl(type: String) = baseUrl + "v1/follow/" + type
    /**
     * Upper-case and camel-case names build their addresses the same way; the case makes no
     * difference in behaviour.
     */
    @JvmStatic
    val CONTACT_SUGGEST get() = baseUrl + "v1/friend/contact_suggest"
    @JvmStatic
    val GAME_LIST get() = baseUrl + "v1/game/list"
    @JvmStatic
    val HASHTAG_DETAIL get() = baseUrl + "v1/hashtag/detail"
    @JvmStatic
    val effectDetail get() = baseUrl + "v1/effect/detail"
    @JvmStatic
    val MESSAGE_MERGE_LIST get() = baseUrl + "v1/message/merge_list"
    @JvmStatic
    val SEARCH_SUGGEST get() = baseUrl + "v1/search/suggest"
    @JvmStatic
    val MUSIC_SEARCH_SUGGESTION get() = baseUrl + "v1/search/music_suggest"
    @JvmStatic
    val NOTIFICATION_CHANNEL get() = baseUrl + "v1/notification/channel"
    @JvmStatic
    val UPDATE_VIDEO_INFO get() = baseUrl + "v1/video/update"
    /**
     * Read by RequestApi.pinVideo, which posts videoId and pin.
     */
    @JvmStatic
    val PIN_VIDEO get() = baseUrl + "v1/video/pin"
    /**
     * Read by RequestApi.report, which posts without any callback for the answer.
     */
    @JvmStatic
    val REPORT_VIDEO get() = baseUrl + "v1/video/report"
    /**
     * Read by RequestApi.deleteVideo; a success reaches its callback as null.
     */
    @JvmStatic
    val DELETE_VIDEO get() = baseUrl + "v1/video/delete"
    @JvmStatic
    val TYPEFACE_LIST get() = baseUrl + "v1/edit/typefaces"
    // the music library
    @JvmStatic
    val MUSIC_RECOMMEND get() = baseUrl + "v1/music/recommend"
    @JvmStatic
    val MUSIC_PLAYLISTS get() = baseUrl + "v1/music/playlists"
    @JvmStatic
    val MUSIC_FAVOURITES get() = baseUrl + "v1/music/favourites"
    @JvmStatic
    val MUSIC_CATEGORY get() = baseUrl + "v1/music/category"
    @JvmStatic
    val MUSIC_SEARCH get() = baseUrl + "v1/music/search"
    @JvmStatic
    val MUSIC_SONGS get() = baseUrl + "v1/music/songs"
    // comments
    @JvmStatic
    val commentListUrl get() = baseUrl + "v1/comment/list"
    @JvmStatic
    val commentDetailUrl get() = baseUrl + "v1/comment/detail"
    @JvmStatic
    val commentRepliesUrl get() = baseUrl + "v1/comment/replies"
    @JvmStatic
    val sendCommentUrl get() = baseUrl + "v1/comment/send"
    @JvmStatic
    val replyCommentUrl get() = baseUrl + "v1/comment/reply"
    @JvmStatic
    val deleteCommentUrl get() = baseUrl + "v1/comment/delete"
    @JvmStatic
    val likeCommentUrl get() = baseUrl + "v1/comment/like"
    /**
     * ADD_FAVOURITE and addFavourite build the same address, as do REMOVE_FAVOURITE and
     * removeFavourite, so callers using either name reach one endpoint.
     */
    @JvmStatic
    val ADD_FAVOURITE get() = baseUrl + "v1/favourite/add"
    @JvmStatic
    val addFavourite get() = baseUrl + "v1/favourite/add"
    @JvmStatic
    val REMOVE_FAVOURITE get() = baseUrl + "v1/favourite/remove"
    @JvmStatic
    val removeFavourite get() = baseUrl + "v1/favourite/remove"
    @JvmStatic
    val FAVOURITE_STATUS get() = baseUrl + "v1/favourite/status"
    /**
     * Builds the same address as FAVOURITE_STATUS.
     */
    @JvmStatic
    val hashTagUserStatus get() = baseUrl + "v1/favourite/status"
    @JvmStatic
    val AUDIO_INFO get() = baseUrl + "v1/audio/info"
    @JvmStatic
    val DEEP_LINK_MATERIAL get() = baseUrl + "v1/deeplink/material"
    @JvmStatic
    val FOLLOW_SUGGEST_URL get() = baseUrl + "v1/follow/suggest"
    @JvmStatic
    val FOLLOW_URL get() = baseUrl + "v1/follow/update"
    @JvmStatic
    val LANGUAGE_TAGS get() = baseUrl + "v1/language/tags"
    @JvmStatic
    val PROFILE_UPDATE get() = baseUrl + "v1/user/profile_update"
    @JvmStatic
    val UPDATE_SETTINGS get() = baseUrl + "v1/user/settings"
    @JvmStatic
    val SUGGEST_HASHTAG get() = baseUrl + "v1/suggest/hashtag"
    @JvmStatic
    val SUGGEST_MENTION get() = baseUrl + "v1/suggest/mention"
    @JvmStatic
    val TRIGGER_URL get() = baseUrl + "v1/trigger"
    @JvmStatic
    val shareConfigUrl get() = baseUrl + "v1/share/config"
    /** The remote config, ConfigBean's JSON (chosen here: the code names none). */
    @JvmStatic
    val appConfigUrl get() = baseUrl + "v1/app/config"
    // face swap
    @JvmStatic
    val FACE_SWAP_GENERATE get() = baseUrl + "v1/face_swap/generate"
    @JvmStatic
    val FACE_SWAP_RESULT get() = baseUrl + "v1/face_swap/result"
    @JvmStatic
    val FACE_SWAP_CANCEL get() = baseUrl + "v1/face_swap/cancel"

    // publisher
    @JvmStatic
    val publisherInfoUrl get() = baseUrl + "v1/publisher/info"
    @JvmStatic
    val publisherVideosUrl get() = baseUrl + "v1/publisher/videos"
    @JvmStatic
    val publisherLikesUrl get() = baseUrl + "v1/publisher/likes"
    @JvmStatic
    val removeFollowerUrl get() = baseUrl + "v1/publisher/remove_follower"
    @JvmStatic
    val blockUrl get() = baseUrl + "v1/publisher/block"

    // content pages, favourites and search (chosen here: the code names none)
    /** The videos of a sound (feed type 2), hashtag (3) or effect (4). */
    @JvmStatic
    fun contentFeedUrl(type: Int) = baseUrl + when (type) {
        // Only 2 and 4 are matched; 3 and every other value, such as 0 or 5, fall to the hashtag
        // feed.
        2 -> "v1/audio/feed"
        4 -> "v1/effect/feed"
        else -> "v1/hashtag/feed"
    }

    /** The user's favourite videos, hashtags, sounds or effects. */
    @JvmStatic
    fun favouriteListUrl(kind: String) = baseUrl + "v1/favourite/" + kind

    @JvmStatic
    val searchGeneralUrl get() = baseUrl + "v1/search/general"
    @JvmStatic
    val searchVideosUrl get() = baseUrl + "v1/search/videos"

    /** News of the people followed (the four-tab host's badge). */
    @JvmStatic
    val followingNewsUrl get() = baseUrl + "v1/news/following"

    /** A video's like or share, counted. */
    @JvmStatic
    val updateCountUrl get() = baseUrl + "v1/video/count"
}

