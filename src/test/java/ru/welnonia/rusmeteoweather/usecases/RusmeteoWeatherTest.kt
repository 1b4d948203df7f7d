/*
 * Checks RusmeteoWeather's ten-day and hourly loading against pages that startForecastSite serves
 * on a local port, built from stubs/forecast.txt. Each test starts its own server first and stops
 * it afterwards. The expected lists are built from the same data file as the pages, so both come
 * from one source.
 */
package ru.welnonia.rusmeteoweather.usecases

import android.os.Environment
import com.sun.net.httpserver.HttpServer
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.welnonia.rusmeteoweather.models.ForecastClockData
import ru.welnonia.rusmeteoweather.models.ForecastDayData
import ru.welnonia.rusmeteoweather.models.ImageNameForecastDay
import stubs.CLOCK_PATH
import stubs.DAY_PATH
import stubs.forecastRows
import stubs.startForecastSite

@RunWith(RobolectricTestRunner::class)
class RusmeteoWeatherTest {
    /**
     * The path is relative to the directory the tests run from.
     */
    private val dataFile = File("stubs/forecast.txt")
    private val rows = forecastRows(dataFile)
    private lateinit var site: HttpServer
    private lateinit var dayUrl: String
    private lateinit var clockUrl: String

    // The ten-day parser strips only °: a temperature keeps the site's sign, a percentage its %.
    private fun signed(temperature: String) = if (temperature.startsWith("-")) temperature else "+$temperature"
    /**
     * Rows with 11 fields are ten-day rows and rows with 8 fields are hourly rows. Fields 2, 3 and
     * 7–10 are temperatures, so "5" is expected as "+5" and "-3" stays "-3".
     */
    private val days = rows.filter { it.size == 11 }.map { d ->
        ForecastDayData(d[0], d[1], signed(d[2]), signed(d[3]), d[4], d[5] + "%", d[6], signed(d[7]), signed(d[8]), signed(d[9]), signed(d[10]))
    }
    // The hourly parser strips °, % and +, which gives the data file's values back.
    private val hours = rows.filter { it.size == 8 }.map { h -> ForecastClockData(h[0], h[1], h[2], h[3], h[4], h[5], h[6], h[7]) }

    @Before
    fun startSite() {
        // Port 0 lets the system pick a free port, so both URLs are built from the port the server
        // actually bound.
        site = startForecastSite(dataFile, 0)
        dayUrl = "http://127.0.0.1:${site.address.port}$DAY_PATH"
        clockUrl = "http://127.0.0.1:${site.address.port}$CLOCK_PATH"
    }

    @After
    fun stopSite() = site.stop(0)

    @Test
    fun loadsTenDaysAndTheirIconNames() {
        // imageNameForecastDay is package-level and keeps growing across loads, so it is emptied
        // first to hold only this load's ten names.
        imageNameForecastDay.clear()
        val rusmeteoWeather = RusmeteoWeather()
        assertEquals(days, rusmeteoWeather.loadDayForecastData(dayUrl))
        assertTrue(rusmeteoWeather.checkValidDayData())
        // The last entry is "0", which is what a description without an icon mapping gives.
        assertEquals(listOf("weatherforecast_o5", "weatherforecast_s3", "weatherforecast_s7", "weatherforecast_d6", "weatherforecast_o6",
            "weatherforecast_o1", "weatherforecast_o2", "weatherforecast_s6", "weatherforecast_t1", "0"), imageNameForecastDay.map { it.imageName })
    }

    @Test
    fun loadsTwentyFourHours() {
        val rusmeteoWeather = RusmeteoWeather()
        assertEquals(hours, rusmeteoWeather.loadClockForecastData(clockUrl))
        assertTrue(rusmeteoWeather.checkValidClockData())
    }

    @Test
    fun namesIconOfKnownDescriptionAndZeroOfUnknown() {
        // The call returns the list it appended to, so the second call adds to the same list:
        // "Гроза" gives weatherforecast_g2 and "Град" gives "0".
        val names = ForecastDayWeather().addImageNameForecastData("Гроза", mutableListOf())
        ForecastDayWeather().addImageNameForecastData("Град", names)
        assertEquals(listOf(ImageNameForecastDay("weatherforecast_g2"), ImageNameForecastDay("0")), names)
    }

    @Test
    fun saveFileAppendsIndexedTokensToDownloads() {
        val rusmeteoWeather = RusmeteoWeather()
        // The numbering restarts at 0 on each call, and each call appends to bufferAll.txt.
        rusmeteoWeather.saveFile(arrayOf("div", "Ясно"))
        rusmeteoWeather.saveFile(arrayOf("/div"))
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "bufferAll.txt")
        assertEquals("0 div\n1 Ясно\n0 /div\n", file.readText())
    }

    @Test
    fun failedOrShortResponseOrOtherPageGivesOnePlaceholderAndFalse() {
        // No context is registered for this path, so the server answers it with an error status.
        val missingPage = "http://127.0.0.1:${site.address.port}/missing"
        val shortPage = File.createTempFile("short", ".html").apply { writeText("<html><body></body></html>"); deleteOnExit() }.toURI().toString()
        val rusmeteoWeather = RusmeteoWeather()
        // Passing clockUrl here checks that a page with the wrong layout fails the same way as a
        // missing page.
        for (url in listOf(missingPage, shortPage, clockUrl)) {
            assertEquals(listOf(ForecastDayData()), rusmeteoWeather.loadDayForecastData(url))
            assertFalse(rusmeteoWeather.checkValidDayData())
        }
        for (url in listOf(missingPage, shortPage, dayUrl)) {
            // The failure placeholder sets windDirection and pressureData to empty strings, so it
            // is compared with those two fields given explicitly.
            assertEquals(listOf(ForecastClockData(windDirection = "", pressureData = "")), rusmeteoWeather.loadClockForecastData(url))
            assertFalse(rusmeteoWeather.checkValidClockData())
        }
        // A failed download leaves the instance able to load again.
        assertEquals(days, rusmeteoWeather.loadDayForecastData(dayUrl))
        assertEquals(hours, rusmeteoWeather.loadClockForecastData(clockUrl))
    }

    @Test
    fun secondLoadOnOneInstanceGivesThatLoadOnly() {
        // The first load's result is discarded, and the second load must replace it rather than
        // add to it.
        val rusmeteoWeather = RusmeteoWeather()
        rusmeteoWeather.loadDayForecastData(dayUrl)
        assertEquals(days, rusmeteoWeather.loadDayForecastData(dayUrl))
        assertTrue(rusmeteoWeather.checkValidDayData())
        rusmeteoWeather.loadClockForecastData(clockUrl)
        assertEquals(hours, rusmeteoWeather.loadClockForecastData(clockUrl))
        assertTrue(rusmeteoWeather.checkValidClockData())
    }
}
