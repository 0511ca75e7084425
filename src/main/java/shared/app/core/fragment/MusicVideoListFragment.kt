package shared.app.core.fragment

import shared.app.core.feed.ContentFeedFragment

/** A sound page's videos (the "audio" argument). */
class MusicVideoListFragment : ContentFeedFragment("audio", 2)
