package dralalio.launcher.weather

/** Preview list of weather chips. */
class WeatherPreviewAdapter {
    /** One preview chip: the formatted temperature and the icon drawable. */
    data class ChipClickListener(val temperature: String, val iconRes: Int)
}
