package features

/** The app's feature switches. */
object FeatureFlags {
    /** Screens show a full-screen shimmer while they load. */
    @JvmStatic
    fun isLoadingShimmerEnabled(): Boolean = true
}
