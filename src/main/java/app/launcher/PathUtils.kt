package app.launcher

import android.graphics.Path
import androidx.core.graphics.PathParser

object PathUtils {
    /** Parses SVG path data (icon shapes use a 100x100 box). */
    fun parse(pathData: String): Path = PathParser.createPathFromPathData(pathData)
}
