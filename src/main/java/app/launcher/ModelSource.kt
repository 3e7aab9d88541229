package app.launcher

/** Decides whether a step is shown and makes its tip. */
interface ModelSource {
    fun isEnabled(step: OnboardingStep): Boolean

    fun createTip(step: OnboardingStep, owner: OnboardingItemOwner): OnboardingItem
}
