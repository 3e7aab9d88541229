package app.launcher

import androidx.lifecycle.MutableLiveData

/** The tips posted by their sources, in posting order; home shows those that their source still enables. */
class OnboardingEvents {
    private val posted = LinkedHashMap<OnboardingStep, ModelSource>()
    /** Set at each post, so home shows the tips anew. */
    val changes = MutableLiveData<Unit>()

    /** The tips to show now. */
    val shown: Map<OnboardingStep, ModelSource>
        get() = posted

    /** A step registered by its source is posted as a shown one is. */
    fun register(step: OnboardingStep, source: ModelSource) = show(step, source)

    /** Posts [step]: it is shown while [source] enables it, and dropped once it no longer does. */
    fun show(step: OnboardingStep, source: ModelSource) {
        if (source.isEnabled(step)) posted[step] = source else posted.remove(step)
        changes.value = Unit
    }
}
