package com.zenrolix

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import androidx.fragment.app.Fragment as FragmentV4

/**
 * Represents various Activity/Fragment types and provides a uniform way to make calls in SDKs components that rely on that type information.
 */
class ActivityOrFragment(
    /**
     * android.app.Activity
     */
    val activity: Activity?,
    /**
     * android.app.Fragment
     */
    val fragment: Fragment?,
    /**
     * androidx.fragment.app.Fragment
     */
    val fragmentV4: FragmentV4?
) {
    init {
        if (activity == null && fragment == null && fragmentV4 == null) {
            throw MedraException(
                "At least one of the following must not be null: android.app.Activity, android.app.Fragment, androidx.fragment.app.Fragment.",
                MedraException.ErrorCause.INVALID_INPUT
            )
        }
    }

    /**
     * Makes the corresponding android.app.Activity#requestPermissions(java.lang.String[],int) or android.app.Fragment#requestPermissions(java.lang.String[],int) call based on this object data.
     */
    fun requestPermissions(permissions: Array<String>, requestCode: Int) {
        when {
            activity != null -> activity.requestPermissions(permissions, requestCode)

            // Pass the request to a fragment only if it's attached to an activity.
            fragment != null && fragment.activity != null -> fragment.requestPermissions(permissions, requestCode)

            fragmentV4 != null && fragmentV4.activity != null -> fragmentV4.requestPermissions(permissions, requestCode)
        }
    }

    /**
     * Makes the corresponding android.app.Activity#startActivityForResult(android.content.Intent,int) or android.app.Fragment#startActivityForResult(android.content.Intent,int) call based on this object data.
     */
    fun startActivityForResult(intent: Intent, requestCode: Int) {
        when {
            activity != null -> activity.startActivityForResult(intent, requestCode)

            fragment != null && fragment.activity != null -> fragment.startActivityForResult(intent, requestCode)

            fragmentV4 != null && fragmentV4.activity != null -> fragmentV4.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Obtains the android.app.Activity from this object.
     */
    fun requireActivity(): Activity {
        return activity
            ?: fragment?.activity
            ?: fragmentV4?.requireActivity()
            ?: throw MedraException(
                "At least one of the following must not be null: android.app.Activity, android.app.Fragment, androidx.fragment.app.Fragment.",
                MedraException.ErrorCause.INVALID_INPUT
            )
    }

    /**
     * Initializes a new instance of the #ActivityOrFragment, wrapping the android.app.Activity instance.
     */
    constructor(activity: Activity) : this(activity, null, null)

    /**
     * Initializes a new instance of the #ActivityOrFragment, wrapping the android.app.Fragment instance.
     */
    constructor(fragment: Fragment) : this(null, fragment, null)

    /**
     * Initializes a new instance of the #ActivityOrFragment, wrapping the androidx.fragment.app.Fragment instance.
     */
    constructor(fragmentV4: FragmentV4) : this(null, null, fragmentV4)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ActivityOrFragment

        if (activity != other.activity) return false
        if (fragment != other.fragment) return false
        if (fragmentV4 != other.fragmentV4) return false

        return true
    }

    override fun hashCode(): Int {
        var result = activity?.hashCode() ?: 0
        result = 31 * result + (fragment?.hashCode() ?: 0)
        result = 31 * result + (fragmentV4?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ActivityOrFragment(activity=$activity, fragment=$fragment, fragmentV4=$fragmentV4)"
    }
}
