package app.launcher

/** Where a premium prompt was opened from; the settings screen is told it. */
enum class PremiumSource {
    FEATURE_PREVIEW,
}
