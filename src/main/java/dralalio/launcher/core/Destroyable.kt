package dralalio.launcher.core

/** Something the component releases when it is destroyed. */
interface Destroyable {
    fun destroy()
}
