package com.torvitec.monetize.v2.track;

import java.util.HashMap;

final class FeedbackMap extends HashMap<String, Object> {
    final FeedbackData feedbackData;

    FeedbackMap(FeedbackData feedbackData) {
        this.feedbackData = feedbackData;
        // Stores and prepares the feedback data before the throw below.
        feedbackData.prepare();
        // Construction never completes: it always ends with a NullPointerException.
        throw null;
    }

}
