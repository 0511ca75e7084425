package com.mx.quavefen.cloud.core.auth;

/**
 * Names two STS versions as plain constants with no behavior.
 */
public enum SessionCredentialProvider$StsVersion {
    VERSION_2,
    VERSION_3
}
