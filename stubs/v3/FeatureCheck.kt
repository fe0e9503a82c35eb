// Stand-in for Google Play services' availability check: no feature of it is available here.
package v3

object FeatureCheck {
    fun isEnabled(name: String): Boolean = false
}
