package dralalio.launcher.util

/** Turns resource and file names into display text: separators become spaces, the start is capitalised. */
object TextFormatter {
    /** With [capitalizeWords] every word starts upper case, else only the first. */
    fun format(text: CharSequence?, capitalizeWords: Boolean): CharSequence {
        val words = text?.toString().orEmpty().replace('_', ' ').replace('-', ' ').split(' ').filter { it.isNotEmpty() }
        return words.mapIndexed { i, word -> if (capitalizeWords || i == 0) word.replaceFirstChar { it.uppercaseChar() } else word }
            .joinToString(" ")
    }
}

/** File names shown as display names. */
object FileNames {
    fun toDisplayName(name: CharSequence?, capitalizeWords: Boolean): CharSequence = TextFormatter.format(name, capitalizeWords)
}
