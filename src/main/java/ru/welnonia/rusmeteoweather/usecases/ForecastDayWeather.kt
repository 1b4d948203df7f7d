package ru.welnonia.rusmeteoweather.usecases

import ru.welnonia.rusmeteoweather.models.ImageNameForecastDay

/**
 * Module-wide mutable state: every caller in the module shares this one list.
 */
internal var imageNameForecastDay = mutableListOf<ImageNameForecastDay>()
