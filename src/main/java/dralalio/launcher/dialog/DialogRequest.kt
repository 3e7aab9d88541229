package dralalio.launcher.dialog

// A dialog as a request to show, and what it shows.
typealias LauncherDialog<T> = DialogBinding<T>
typealias DialogContent = DialogSpec

/** A dialog made by its factory once a host is there to show it. */
class DialogRequest(private val factory: (DialogRequest, DialogHost) -> DialogBinding<out DialogSpec>) : DialogSpec() {
    override fun createBinding(host: DialogHost): DialogBinding<out DialogSpec> = factory(this, host)
}
