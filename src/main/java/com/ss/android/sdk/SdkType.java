/*
 * BaseSdk's three-argument constructor picks ONLINE; TEST must be passed explicitly.
 */
package com.ss.android.sdk;

/**
 * The SDK environment a game runs against.
 */
public enum SdkType {
    ONLINE,
    TEST
}
