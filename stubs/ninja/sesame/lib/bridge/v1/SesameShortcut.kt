// Stand-in for the Sesame bridge library's shortcut (the library is not available); written from its callers.
package ninja.sesame.lib.bridge.v1

class SesameShortcut(val id: String, val displayLabel: String?)
