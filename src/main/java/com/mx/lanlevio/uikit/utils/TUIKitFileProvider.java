/*
 * Extends AndroidX FileProvider with no overrides, so all behaviour is inherited.
 */
package com.mx.lanlevio.uikit.utils;

import androidx.core.content.FileProvider;

public class TUIKitFileProvider extends FileProvider {
}
