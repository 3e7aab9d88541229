// Stand-in for the Sesame bridge library's shortcut action (the library is not available); written from its callers.
package ninja.sesame.lib.bridge.v1

import android.content.Intent

class ShortcutAction(val intent: Intent)
