package app.launcher

/**
 * Throws IllegalArgumentException naming the step when isPositive is false.
 */
internal fun requirePositiveStep(isPositive: Boolean, step: Number) {
    require(isPositive) { "Step must be positive, was: $step." }
}
