package features

/** The app's feature switches. */
object FeatureFlags {
    /** Whether screens show a full-screen shimmer while they load. */
    @JvmStatic
    var loadingShimmerEnabled: Boolean = true

    @JvmStatic
    fun isLoadingShimmerEnabled(): Boolean = loadingShimmerEnabled
}
