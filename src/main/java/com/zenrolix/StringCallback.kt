/*
 * Callback interface that delivers a single string result.
 */
package com.zenrolix

interface StringCallback {
    fun onResult(string: String)
}
