/*
 * Pairs a source folder with a file name, identifying one model file to copy.
 */
package com.garmebex.ttpic.openapi.initializer;

public class ModelInfo {
    public String assetsDir;
    public String fileName;

    public ModelInfo(String assetsDir, String fileName) {
        this.assetsDir = assetsDir;
        this.fileName = fileName;
    }
}
