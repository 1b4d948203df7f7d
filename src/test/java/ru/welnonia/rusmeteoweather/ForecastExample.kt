package ru.welnonia.rusmeteoweather

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.welnonia.rusmeteoweather.usecases.RusmeteoWeather

// The library's example: loads both forecasts from the URLs it is given and prints them.
// mvn -q test -Dtest=ForecastExample -Dday.url=... -Dclock.url=...
@RunWith(RobolectricTestRunner::class)
class ForecastExample {
    @Test
    fun printForecasts() {
        val rusmeteoWeather = RusmeteoWeather()
        rusmeteoWeather.loadDayForecastData(System.getProperty("day.url")).forEach { println(it) }
        println("day forecast valid: ${rusmeteoWeather.checkValidDayData()}")
        rusmeteoWeather.loadClockForecastData(System.getProperty("clock.url")).forEach { println(it) }
        println("clock forecast valid: ${rusmeteoWeather.checkValidClockData()}")
    }
}
