package app.launcher

/** Which source serves each tip step, and the tips posted and still enabled, in posting order. */
class OnboardingEvents {
    private val sources = HashMap<OnboardingStep, ModelSource>()
    private val posted = LinkedHashMap<OnboardingStep, ModelSource>()

    /** The tips to show now. */
    val shown: Map<OnboardingStep, ModelSource>
        get() = posted

    fun register(step: OnboardingStep, source: ModelSource) {
        sources[step] = source
    }

    /** Posts [step]: it is shown while [source] enables it, and dropped once it no longer does. */
    fun show(step: OnboardingStep, source: ModelSource) {
        sources[step] = source
        if (source.isEnabled(step)) posted[step] = source else posted.remove(step)
    }
}
