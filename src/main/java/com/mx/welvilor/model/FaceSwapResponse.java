/*
 * Public fields for a face-swap project result: status text, video location and checksum, and
 * frame, size and timing numbers.
 */
package com.mx.welvilor.model;

public class FaceSwapResponse {
    public String code;
    public String message;
    public String projectId;
    public String status;
    public String videoMd5;
    public String videoUrl;
    public int duration;
    public int frame;
    public String modelId;
    public int height;
    public int width;
    public int fps;
    public int leftSecs;
}
