/*
 * Defines the Moshi factory that builds a StringMatcher from the JSON "type" label, "list" for
 * ListMatcher and "regex" for RegexMatcher. An unrecognised label yields null, which Cache.status
 * treats as an unconfigured matcher.
 */
@file:JvmName("ParserKt")

package com.npaw.balancer.models.cdn

import com.npaw.balancer.models.cdn.Parser.ListMatcher
import com.npaw.balancer.models.cdn.Parser.RegexMatcher
import com.npaw.balancer.models.cdn.Parser.StringMatcher

import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

internal val parserStringMatcherJsonAdapterFactory: PolymorphicJsonAdapterFactory<StringMatcher> =
    PolymorphicJsonAdapterFactory.of(StringMatcher::class.java,
        "type").withSubtype(ListMatcher::class.java,
        "list").withSubtype(RegexMatcher::class.java, "regex").withDefaultValue(null)
