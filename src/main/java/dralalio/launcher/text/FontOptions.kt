package dralalio.launcher.text

import java.io.File

/** Font picker option for a font type (default, medium, round or custom). */
data class FontTypeOption(val type: Int)

/** Font picker option for a stored font file. */
data class FontFileOption(val file: File)
