/*
 * Holds one forecast day as strings, with separate night, morning, day and evening temperatures
 * next to tempDay and tempNight.
 */
package ru.welnonia.rusmeteoweather.models

/**
 * Every field defaults to an empty string, so a call with no arguments builds a valid blank day.
 */
data class ForecastDayData (

    var weekDay: String = "",
    var dateMonth: String = "",
    var tempDay: String = "",
    var tempNight: String = "",
    var weatherName: String = "",
    var precipPercent: String="",
    var windSpeed: String="",
    var temperatureNight: String="",
    var temperatureMorning: String="",
    var temperatureDay: String="",
    var temperatureEvening: String=""
)
