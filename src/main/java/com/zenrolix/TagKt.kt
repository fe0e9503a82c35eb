/*
 * Log tag: full class name for anonymous classes, else simple name.
 */
package com.zenrolix

internal fun Any.logTagOf(): String = (if (javaClass.isAnonymousClass) javaClass.name else javaClass.simpleName)
