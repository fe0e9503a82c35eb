/*
 * Internal callback interface that delivers a single boolean result.
 */
package com.zenrolix

internal interface BooleanCallback {
    fun onResult(bool: Boolean)
}
