package app.launcher

/** What a screen host shows: its onboarding state and whether sheets raise their elevation in steps. */
class HostContent(private val onboardingHost: OnboardingHost, private val animateElevation: Boolean) {
    fun getOnboardingHost() = onboardingHost
    fun shouldAnimateElevation() = animateElevation
}
