/*
 * An empty FileProvider subclass; it behaves exactly like FileProvider.
 */
package com.mx.welvilor.router.autoInstall;

import androidx.core.content.FileProvider;

public class TakaFileProvider extends FileProvider {
}
