/*
 * Stand-in for the weather site that RusmeteoWeather downloads from, which can't be reached here.
 * A small HTTP server on 127.0.0.1 that renders a ten-day page and an hourly page from a plain
 * forecast data file (forecast.txt beside this file), in the markup that the library's parsers read,
 * with the values shown as a site shows them (sign and ° on temperatures, % on percentages).
 * Arguments: the data file and the port (0 = any free port). Started by the README's command.
 */
package stubs

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

const val DAY_PATH = "/ten-days"
const val CLOCK_PATH = "/hourly"

private fun degrees(temperature: String) = (if (temperature.startsWith("-")) temperature else "+$temperature") + "°"

private fun tooltip(title: String) = "data-toggle=\"tooltip\" data-title=\"$title\" data-container=\"body\""

fun dayPage(days: List<List<String>>): String = buildString {
    append("<html><head><meta charset=\"utf-8\"></head><body>\n")
    append("<div class=\"forecast-short-10__pt__line\"></div><div class=\"legend\"></div><p>Осадки</div><p></div>\n")
    for (d in days) {
        val holiday = if (d[0] == "Сб" || d[0] == "Вс") " holiday" else ""
        append("<div class=\"top\"><div class=\"day-week$holiday\">${d[0]}</div><div class=\"date\">${d[1]}</div></div>")
        append("<div class=\"temp\" style=\"margin-top:4px\">${degrees(d[2])}</div><div class=\"low-temp\">${degrees(d[3])}</div>")
        append("<img class=\"img-responsive\" ${tooltip(d[4])} src=\"w.png\">")
        append("<div class=\"precip\"></div><p>${d[5]}%</div><p></div>")
        append("<div class=\"forecast-short-10__wind-speed__chart\"><div><div><span>${d[6]}</span></div></div></div>\n")
    }
    for (d in days) {
        listOf("Ночью", "Утром", "Днём", "Вечером").forEachIndexed { part, title ->
            append("<th class=\"forecast-10-day__day_temp\" ${tooltip(title)}>${degrees(d[7 + part])}</th>\n")
        }
    }
    append("</body></html>\n")
}

fun clockPage(hours: List<List<String>>): String = buildString {
    append("<html><head><meta charset=\"utf-8\"></head><body>\n")
    append("<table class=\"table hourly-forecast__weather\"><thead><tr><th>Время</th><th>Погода</th></tr></thead><tbody>\n")
    for (h in hours) {
        append("<tr><td class=\"time-hour\">${h[0]}</td><td class=\"weather-hour\"><img class=\"icon\" ${tooltip(h[1])} src=\"w.png\"></td>")
        // The site's "feels like" cell; the data file has no such field, so it shows the temperature.
        append("<td class=\"temp-hour\">${degrees(h[2])}</td><td class=\"temp-like\">${degrees(h[2])}</td><td class=\"precip-hour\">${h[3]}%</td>")
        append("<td class=\"wind-hour\">${h[5]}</td><td class=\"wind-dir\">${h[6]}</td><td class=\"humidity-hour\">${h[4]}%</td><td class=\"pressure-hour\">${h[7]}</td></tr>\n")
    }
    append("</tbody></table></body></html>\n")
}

fun forecastRows(dataFile: File): List<List<String>> =
    dataFile.readLines(Charsets.UTF_8).filter { it.isNotBlank() && !it.startsWith("#") }.map { it.split(";") }

fun startForecastSite(dataFile: File, port: Int): HttpServer {
    val rows = forecastRows(dataFile)
    val pages = mapOf(DAY_PATH to dayPage(rows.filter { it.size == 11 }), CLOCK_PATH to clockPage(rows.filter { it.size == 8 }))
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    for ((path, page) in pages) {
        server.createContext(path) { exchange ->
            val body = page.toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
    }
    server.start()
    return server
}

fun main(args: Array<String>) {
    val server = startForecastSite(File(args[0]), args[1].toInt())
    val base = "http://127.0.0.1:${server.address.port}"
    println("day.url=$base$DAY_PATH")
    println("clock.url=$base$CLOCK_PATH")
}
