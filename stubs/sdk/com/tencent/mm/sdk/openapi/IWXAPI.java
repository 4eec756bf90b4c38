package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat open SDK, which no registry serves: the app only declares a field of
 * this type.
 */
public interface IWXAPI {
}
