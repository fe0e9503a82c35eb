/*
 * Pairs a request code with its activity or fragment.
 */
package com.zenrolix

data class PermissionPayload(
    val requestCode: Int,
    val activityOrFragment: ActivityOrFragment
)
