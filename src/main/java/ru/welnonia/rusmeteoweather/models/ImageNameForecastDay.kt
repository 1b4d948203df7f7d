/*
 * Wraps one image name string in a data class, which has no default and must be given.
 */
package ru.welnonia.rusmeteoweather.models

data class ImageNameForecastDay(
    var imageName: String
)
