package app.launcher

/** The tips the launcher can show: onboarding steps, changelog, default-launcher and update prompts. */
enum class OnboardingStep {
    LEFT_ALPHABET_ONBOARDING,
    HIDE_APPS_ONBOARDING,
    NOTIFICATION_ONBOARDING,
    ONBOARDING_BUNDLE,
    SEARCH_GESTURE_CHANGED,
    FAMILIARIZE_ONBOARDING,
    SETTINGS_ONBOARDING,
    CHANGELOG,
    SET_DEFAULT_LAUNCHER,
    UPDATE_LAUNCHER
}
