package appcore.app.main.utils

/** The answer to a runtime permission request, for callers that extend it as a class. */
abstract class PermissionCallback : com.mx.welvilor.utils.PermissionCallback
