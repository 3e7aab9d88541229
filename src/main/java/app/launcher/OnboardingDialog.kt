package app.launcher

import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.dialog.AlertSheet
import dralalio.launcher.dialog.DialogBinding
import dralalio.launcher.dialog.DialogHost
import dralalio.launcher.dialog.DialogRequest
import dralalio.launcher.dialog.DialogSpec

/** The sheet an onboarding step opens: what the step is about, with a button to close it. */
fun OnboardingDialog(host: DialogHost, request: DialogRequest): DialogBinding<out DialogSpec> =
    AlertSheet(LauncherApplication.instance, true) {
        it.setPrefixTextRes(R.string.onboarding_bundle_title)
        it.setMessageResources(R.string.onboarding_prompt_summary)
        it.setPositiveAction()
    }.createBinding(host)
