/*
 * Holds the live status of several publishers as one list.
 */
package com.mx.welvilor.model;

import java.util.ArrayList;

public class LiveStatusList {

    public ArrayList<ChatLiveStatus> liveStatusList;
}
