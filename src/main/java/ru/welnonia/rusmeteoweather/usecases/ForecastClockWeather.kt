/*
 * Turns the raw text of an hourly forecast page into a token array and reads ForecastClockData
 * entries out of it by position. replaceStringToArrayForecast builds the tokens and
 * findDataBeginClockForecast gives a start index. findClockForecast then creates up to 29 entries
 * with only their first field set, and each findForecastClockData call writes one more field into
 * those same entries. Every read takes the token biasArray places after a token containing the
 * marker text, so changing any replace rule shifts every offset.
 */
package ru.welnonia.rusmeteoweather.usecases

import android.util.Log

import ru.welnonia.rusmeteoweather.models.ForecastClockData

class ForecastClockWeather {

    /**
     * Units and signs are stripped, separator runs become "Z", and the text is split on "<p>",
     * "<", ">" and "Z". Adjacent separators give empty tokens, and those still count as positions
     * for every offset used later.
     */
    fun replaceStringToArrayForecast(dataForecastInRusmeteo: String): Array<String> {
        var tempStringForecastInRusmeteo = dataForecastInRusmeteo

        tempStringForecastInRusmeteo = tempStringForecastInRusmeteo.replace("°", "", false)
        tempStringForecastInRusmeteo = tempStringForecastInRusmeteo.replace("%", "", false)
        tempStringForecastInRusmeteo = tempStringForecastInRusmeteo.replace("+", "", false)
        // Quotes go first, so the attribute patterns below are written without them and would not
        // match otherwise.
        tempStringForecastInRusmeteo = tempStringForecastInRusmeteo.replace("\"", "", false)
        // This must run before the plain " - " removal below, which would otherwise break this
        // pattern and leave the unit inside a value token.
        tempStringForecastInRusmeteo = tempStringForecastInRusmeteo.replace(" м/с - ", "Z", false)
        tempStringForecastInRusmeteo =
                tempStringForecastInRusmeteo.replace("\n           ", "Z", false)
        tempStringForecastInRusmeteo =
                tempStringForecastInRusmeteo.replace(" \n         ", "Z", false)
        // The 10-space form comes after the 11-space one because it is a prefix of it.
        tempStringForecastInRusmeteo =
                tempStringForecastInRusmeteo.replace("\n          ", "Z", false)
        tempStringForecastInRusmeteo = tempStringForecastInRusmeteo.replace(" - ", "", false)
        tempStringForecastInRusmeteo =
                tempStringForecastInRusmeteo.replace("data-toggle=tooltip ", "Z", false)
        tempStringForecastInRusmeteo =
                tempStringForecastInRusmeteo.replace(" data-container=body", "Z", false)
        // The attribute name is kept with a Z after it, so the title text after it becomes a token
        // of its own.
        tempStringForecastInRusmeteo =
                tempStringForecastInRusmeteo.replace("data-title=", "data-title=Z", false)

        return tempStringForecastInRusmeteo.split("<p>", "<", ">", "Z").toTypedArray()
    }

    /**
     * Looks for an exact match starting at index 1. When there is none, the result is 0.
     */
    fun findDataBeginClockForecast(dataArrayForecast: Array<String>, text: String): Int {
        var icount = 1
        while (icount < dataArrayForecast.size && !dataArrayForecast[icount].equals(text)) {
            icount++
        }
        // A match at index 5, for example, returns 13, which points 8 tokens past the match rather
        // than at it.
        return if (icount < dataArrayForecast.size) icount + 8 else 0
    }

    fun findClockForecast(
            dataArrayForecast: Array<String>,
            text: String,
            biasArray: Int,
            counterArrayData: Int
    ): MutableList<ForecastClockData> {
        var tempforecastClockData = mutableListOf<ForecastClockData>()
        var i = counterArrayData
        // Any lookup failure stops collecting; entries found so far are kept
        try {
            // After each match the next search starts 1 token later, 21 tokens later when
            // biasArray is 15, or 22 when it is 20.
            for (y in 1..29) {
                while (!dataArrayForecast[i].contains(text)) {
                    i++
                }

                // Only the first field is filled here. findForecastClockData fills the others into
                // these same entries.
                tempforecastClockData.add(
                        ForecastClockData(
                                dataArrayForecast[i + biasArray],
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                ""
                        )
                )
                i++
                if (biasArray == 15) {
                    i += 20
                }
                if (biasArray == 20) {
                    i += 21
                }
            }
        } catch (e: Exception) {

            Log.d("cweath error data ", e.localizedMessage)
        }
        return tempforecastClockData
    }

    fun findForecastClockData(
            dataArrayForecast: Array<String>,
            text: String,
            biasArray: Int,
            counterArrayData: Int,
            counter: Int,
            weatherType: Int,
            tempFCD: MutableList<ForecastClockData>
    ): MutableList<ForecastClockData> {
        // The given list is changed in place and returned. Entry y-1 must already exist, or the
        // index error ends the loop through the catch.
        var tempforecastClockData = tempFCD

        var i = counterArrayData

        try {
            for (y in 1..counter) {
                while (!dataArrayForecast[i].contains(text)) {
                    i++
                }

                // weatherType picks the field. A value outside 1 to 7 writes nothing but still
                // moves the cursor.
                when (weatherType) {
                    1 -> tempforecastClockData.get(y - 1).weatherName = dataArrayForecast[i + biasArray]
                    2 -> tempforecastClockData.get(y - 1).tempNightDay = dataArrayForecast[i + biasArray]
                    3 -> tempforecastClockData.get(y - 1).precipPercent = dataArrayForecast[i + biasArray]
                    4 -> tempforecastClockData.get(y - 1).humidityPercent = dataArrayForecast[i + biasArray]
                    5 -> tempforecastClockData.get(y - 1).windSpeed = dataArrayForecast[i + biasArray]
                    6 -> tempforecastClockData.get(y - 1).windDirection = dataArrayForecast[i + biasArray]
                    7 -> tempforecastClockData.get(y - 1).pressureData = dataArrayForecast[i + biasArray]
                }

                i++
                if (biasArray == 15) {
                    i += 20
                }
                if (biasArray == 20) {
                    i += 21
                }
            }
        } catch (e: Exception) {

            Log.d("dweath error data ", e.localizedMessage)
        }
        return tempforecastClockData
    }
}
