/*
 * An IOException subclass that adds nothing, so callers can catch it separately by type.
 */
package com.mx.welvilor.utils;

import java.io.IOException;

public class StatusCodeException extends IOException {
}
