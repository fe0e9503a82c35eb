/*
 * Empty final class with no members, holding no state and no behaviour.
 */
package com.zenrolix;

public final class SdkMarker {}
