package appcore.app.main.fragment

import shared.app.core.feed.ContentFeedFragment

/** An effect page's videos (the "effect_id" argument). */
class EffectFragment : ContentFeedFragment("effect_id", 4)
