package app.launcher

import android.content.ComponentName
import android.os.UserHandle

/** An item that stands for an app component. */
interface AppItem {
    val componentKey: ComponentKey?
}

/** A component and the user profile it belongs to. */
data class ComponentKey(val componentName: ComponentName, val user: UserHandle?)
