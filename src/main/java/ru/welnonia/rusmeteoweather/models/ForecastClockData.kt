/*
 * Holds one forecast time slot, with every value kept as a string ready to show.
 */
package ru.welnonia.rusmeteoweather.models

/**
 * windDirection and pressureData have no defaults, so every construction must pass them.
 */
data class ForecastClockData(
    var dateClock: String = "",
    var weatherName: String = "",
    var tempNightDay: String = "",
    var precipPercent: String= "",
    var humidityPercent: String= "",
    var windSpeed: String= "",
    var windDirection: String,
    var pressureData: String
)
