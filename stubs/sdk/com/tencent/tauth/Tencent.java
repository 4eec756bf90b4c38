package com.tencent.tauth;

/**
 * Stand-in for the Tencent (QQ) open SDK, which no registry serves: the app only declares a field
 * of this type.
 */
public class Tencent {
}
