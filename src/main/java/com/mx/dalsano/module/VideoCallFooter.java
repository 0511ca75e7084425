/*
 * Holds one footer string, set at construction.
 */
package com.mx.dalsano.module;

public class VideoCallFooter {
    public String footerText;

    public VideoCallFooter(String footerText) {
        this.footerText = footerText;
    }
}
