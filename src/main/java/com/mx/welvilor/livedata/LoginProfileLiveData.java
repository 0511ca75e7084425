/*
 * Carries MessageInfo messages for the login profile flow. Both methods use postValue, so they can
 * be called off the main thread, and observers receive the value on the main thread.
 */
package com.mx.welvilor.livedata;

import androidx.lifecycle.LiveData;

import com.mx.welvilor.module.MessageInfo;

public class LoginProfileLiveData extends LiveData<MessageInfo> {


    /**
     * Builds a navigation message with an empty source and the BackNext direction as its payload.
     */
    public void postNavigation(String targetSource, BackNext backNext) {
        MessageInfo info = new MessageInfo("", targetSource, backNext);
        postValue(info);
    }

    public void postInfo(MessageInfo info) {
        postValue(info);
    }

    public enum BackNext {
        BACK, NEXT, FINISH
    }

}
