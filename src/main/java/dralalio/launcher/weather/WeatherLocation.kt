package dralalio.launcher.weather

/** Stored weather location coordinates. */
data class WeatherLocation(val latitude: Float, val longitude: Float)
