/*
 * String names for video codecs, gathered as interface constants.
 */
package com.mx.welvilor.module;

public interface CodecType {
    String AV1 = "av1";
    String H264 = "h264";
    String H265 = "h265";
    String H266 = "h266";
}
