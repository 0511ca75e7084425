package shared.app.core.common

import com.mx.welvilor.module.HashTagBean
import com.mx.welvilor.network.HttpClient

/** The answer of a hashtag or effect page's header request. */
abstract class HashTagResponseCallback : HttpClient.HttpCallback<HashTagBean>
