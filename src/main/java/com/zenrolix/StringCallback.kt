package com.zenrolix

/**
 * Callback that receives a single string result.
 */
internal interface StringCallback {
    fun onResult(string: String)
}
