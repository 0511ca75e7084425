/*
 * Payload of a video-call message, filled by VideoCallCustomMsg, with accept stored as 0 or 1.
 */
package com.mx.dalsano.module;

public class VideoCallRequest {
    public int action;
    public String version;
    public String reason;
    public int accept;
    public int verified;
    public long timestamp;
    public String publisherId;//媒体发布者
    public String sender;
    public String name;
    public String avatar;
    public int vcType;
}
