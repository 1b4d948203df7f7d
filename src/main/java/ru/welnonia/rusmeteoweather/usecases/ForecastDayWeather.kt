/*
 * Parses the raw text of a ten-day forecast page into tokens and fills a list of ForecastDayData,
 * one entry per day, plus a shared list of icon names. The array from replaceStringToArrayForecast
 * is read purely by position. findDataBeginDayForecast finds a start index. Each call of
 * findForecastDayData or findDorecastDayTempData then scans forward for tokens containing a
 * marker, reads the token biasArray places later and stores it through addForecastDayData. For
 * each day, a call with howElement 0 has to come first, because only that element creates the
 * day's entry. When the marker is the tooltip attribute, each match also feeds
 * addImageNameForecastData, which appends to the file-level imageNameForecastDay list.
 */
package ru.welnonia.rusmeteoweather.usecases

import android.util.Log
import ru.welnonia.rusmeteoweather.models.ForecastDayData
import ru.welnonia.rusmeteoweather.models.ImageNameForecastDay

/**
 * Holds icon names collected while tooltip tokens are scanned, one per match in scan order.
 * Nothing in this file clears it, so each scan appends after whatever earlier scans left.
 */
internal var imageNameForecastDay = mutableListOf<ImageNameForecastDay>()

class ForecastDayWeather {

    // Works like the hourly tokenizer but keeps double quotes in ordinary tags, which is why
    // markers such as div class="top" are matched with their quotes. The data-title opening and
    // the data-container and img-responsive pieces become "Z", so a tooltip's text lands in a
    // token of its own.
    fun replaceStringToArrayForecast(dataForecastInRusmeteo: String):Array<String> {
        var tempStringForecastInRusmeteo: String = dataForecastInRusmeteo
        tempStringForecastInRusmeteo = tempStringForecastInRusmeteo.replace("°", "")
        // The longer newline-plus-spaces runs must be replaced before the bare "\n" below.
        // Otherwise the indentation would survive as separate tokens and shift every positional
        // offset.
        tempStringForecastInRusmeteo = tempStringForecastInRusmeteo.replace("\n           ", "Z")
        tempStringForecastInRusmeteo = tempStringForecastInRusmeteo.replace(" \n         ", "Z")
        // This runs after the 11-space form because its pattern is a prefix of that one. Run first, it would
        // turn a newline with 11 spaces into "Z" plus one stray space.
        tempStringForecastInRusmeteo = tempStringForecastInRusmeteo.replace("\n          ", "Z")
        // Any newline left after the indented forms also becomes a separator.
        tempStringForecastInRusmeteo = tempStringForecastInRusmeteo.replace("\n", "Z")
        tempStringForecastInRusmeteo = tempStringForecastInRusmeteo.replace("data-title=\"", "Z")
        tempStringForecastInRusmeteo = tempStringForecastInRusmeteo.replace("\" data-container=\"body\"", "Z")
        tempStringForecastInRusmeteo = tempStringForecastInRusmeteo.replace("class=\"img-responsive\" ", "Z")

        // At each position Kotlin's split tries the delimiters in the listed order. So "<p>" is
        // cut as a single delimiter rather than as "<" and ">" with an empty token between them.
        return tempStringForecastInRusmeteo.split("<p>","<",">", "Z").toTypedArray()
    }

    // Находим начало 10 дневного прогноза
    fun findDataBeginDayForecast(dataArrayForecast: Array<String>, text: String): Int {
        // Index 0 is never compared, so a return value of 0 can only mean "not found". The array
        // needs at least two elements or dataArrayForecast[1] throws.
        var icount: Int = 1
        while ((dataArrayForecast[icount] != text) && (icount < (dataArrayForecast.size - text.length))) {
            icount++
        }
        // The scan stops at the array size minus the length of text, and stopping there returns 0.
        // With 500 tokens and a 20-character marker, a match is reported only at indices 1 to 479.
        if (icount == (dataArrayForecast.size - text.length)) return 0 else return icount // icount = ноиер элемента массива где начитается информация о первом дне прогноза
    }

    // рапределение данных по массивам в зависимости от даты/ночь/день.
    private fun addForecastDayData (
        howDay: Int, // какой день
        howElement: Int, // какой элемент данных
        elementData: String, // само значение элемента данных
        tempFDD: MutableList<ForecastDayData> // переменная-массив где хранятся данные о прогнозе в этот день
    ): MutableList<ForecastDayData> {

        val tempforecastDayData = tempFDD

        // Element 0 inserts a new blank entry at position howDay, moving any entry already there
        // one place on, and then sets weekDay. Every other element writes one field of the
        // existing entry. So element 0 must come first for each day, and howDay may not exceed the
        // list size, or the insert or index read throws. Values outside 0 to 10 change nothing.
        // The list that was passed in is the one changed and returned.
        when (howElement) {
            0 -> {tempforecastDayData.add(howDay, ForecastDayData("","","","","","","","","","","")); tempforecastDayData[howDay].weekDay = elementData} //день недели
            1 -> tempforecastDayData[howDay].dateMonth = elementData //число/месяц
            2 -> tempforecastDayData[howDay].tempDay = elementData // temp day
            3 -> tempforecastDayData[howDay].tempNight = elementData // temp night
            4 -> tempforecastDayData[howDay].weatherName = elementData //погода
            5 -> tempforecastDayData[howDay].precipPercent = elementData // precipitation
            6 -> tempforecastDayData[howDay].windSpeed = elementData // wind speed
            7 -> tempforecastDayData[howDay].temperatureNight = elementData // градусы ночь
            8 -> tempforecastDayData[howDay].temperatureMorning = elementData // градусы утром
            9 -> tempforecastDayData[howDay].temperatureDay = elementData // градусы днем
            10 -> tempforecastDayData[howDay].temperatureEvening = elementData // градусы вечером

        }
        return tempforecastDayData
    }

    // Находим данные температуры прогноза
    fun findDorecastDayTempData (
        dataArrayForecast: Array<String>,
        text: String,
        biasArray: Int,
        counterArrayData: Int,
        howElement: Int,  // -дата = 0; погода = 4; W = 6; temp = 2; temp
        tempFDD: MutableList<ForecastDayData>): MutableList<ForecastDayData> {  // для дат начинается с 3 (0) для времени 8 (5)
        //icount = ноиер элемента массива где начитаются данные о температуре
        // data-title="Ощущается как"
        var tempforecastDayData = tempFDD
        // Matches are counted from 1 to 40, four consecutive matches per day for ten days.
        var y: Int = 1 //для отсчета 40 элементов массива для получения информации о погоде

        var i: Int = counterArrayData

        try {
            // If the scan ends early, the remaining days are left as they were. With howElement 0
            // those days are never created.
            while (y <= 40) {
                // Matching is by substring, and the value is read at i+biasArray. If no token matches,
                // the index runs off the array and the catch below ends the scan.
                while (dataArrayForecast[i].contains(text) != true ) i++
                when (y) {
                    // Match y goes to day (y-1)/4 and element howElement plus (y-1)%4. With
                    // howElement 7, matches 1 to 4 fill elements 7 to 10 of day 0, and match 6
                    // writes temperatureMorning (8) of day 1. With howElement 0, only the first
                    // match of a day inserts an entry; the next three write dateMonth, tempDay and
                    // tempNight.
                    1 -> tempforecastDayData = addForecastDayData(0, howElement, dataArrayForecast[i+biasArray], tempforecastDayData) // дата + день недели
                    //в день
                    in 2..4 -> tempforecastDayData = addForecastDayData(0, howElement + y - 1, dataArrayForecast[i+biasArray], tempforecastDayData)
                    // ночью
                    5 -> tempforecastDayData = addForecastDayData(1, howElement, dataArrayForecast[i+biasArray], tempforecastDayData)
                    in 6..8 -> tempforecastDayData = addForecastDayData(1,  howElement + y - 5, dataArrayForecast[i+biasArray], tempforecastDayData)
                    //диапазоны температур и тдд в день
                    9 -> tempforecastDayData = addForecastDayData(2,  howElement, dataArrayForecast[i+biasArray], tempforecastDayData)
                    in 10..12 -> tempforecastDayData = addForecastDayData(2, howElement + y - 9, dataArrayForecast[i+biasArray], tempforecastDayData)
                    //диапазоны температур и тдд ночью
                    13 -> tempforecastDayData = addForecastDayData(3,  howElement, dataArrayForecast[i+biasArray], tempforecastDayData)
                    in 14..16 -> tempforecastDayData = addForecastDayData(3, howElement + y - 13, dataArrayForecast[i+biasArray], tempforecastDayData)
                    // форекаст утром
                    17 -> tempforecastDayData = addForecastDayData(4,  howElement, dataArrayForecast[i+biasArray], tempforecastDayData)
                    in 18..20 -> tempforecastDayData = addForecastDayData(4, howElement + y - 17, dataArrayForecast[i+biasArray], tempforecastDayData)
                    // форекаст днем
                    21 -> tempforecastDayData = addForecastDayData(5,  howElement, dataArrayForecast[i+biasArray], tempforecastDayData)
                    in 22..24 -> tempforecastDayData = addForecastDayData(5, howElement + y - 21, dataArrayForecast[i+biasArray], tempforecastDayData)
                    //temperature morning today
                    25 -> tempforecastDayData = addForecastDayData(6,  howElement, dataArrayForecast[i+biasArray], tempforecastDayData)
                    //temperature Znaweniya
                    in 26..28 -> tempforecastDayData = addForecastDayData(6, howElement + y - 25, dataArrayForecast[i+biasArray], tempforecastDayData)
                    //temperature day today
                    29 -> tempforecastDayData = addForecastDayData(7,  howElement, dataArrayForecast[i+biasArray], tempforecastDayData)
                    //temperature Znaweniya
                    in 30..32 -> tempforecastDayData = addForecastDayData(7, howElement + y - 29, dataArrayForecast[i+biasArray], tempforecastDayData)
                    //temperature evening today
                    33 -> tempforecastDayData = addForecastDayData(8,  howElement, dataArrayForecast[i+biasArray], tempforecastDayData)
                    //temperature Znaweniya
                    in 34..36 -> tempforecastDayData = addForecastDayData(8, howElement + y - 33, dataArrayForecast[i+biasArray], tempforecastDayData)
                    //temperature night tommorow
                    37 -> tempforecastDayData = addForecastDayData(9,  howElement, dataArrayForecast[i+biasArray], tempforecastDayData)
                    //temperature Znaweniya
                    in 38..40 -> tempforecastDayData = addForecastDayData(9, howElement + y - 37, dataArrayForecast[i+biasArray], tempforecastDayData)
                }
                // The cursor moves one token past the match. For the tooltip marker, that next
                // token has its quotes removed in the caller's own array and is turned into an
                // icon name, and then 14 more tokens are skipped. The next search therefore starts
                // 15 tokens after the match.
                y++
                i++
                if (text === "data-toggle=\"tooltip\" ") {
                    //убираем двойные кавычки
                    dataArrayForecast[i] = dataArrayForecast[i].replace("\"", "")
                    // записываем информацию для подгрузки иконки
                    addImageNameForecastData(dataArrayForecast[i], imageNameForecastDay)
                    i += 14
                }
            }
        }
        catch (e : Exception) {Log.d("bweath error data ", e.localizedMessage)}

        // Days filled before an index error ended the scan stay in the list as they are.
        return tempforecastDayData
    }

    // Находим данные прогноза по дням
    fun findForecastDayData (
        dataArrayForecast: Array<String>,
        text: String,
        biasArray: Int,
        counterArrayData: Int,
        howElement: Int,  // -дата = 0; погода = 4; W = 6; temp = 2; temp
        tempFDD: MutableList<ForecastDayData>): MutableList<ForecastDayData> {  // для дат начинается с 3 (0) для времени 8 (5)
        var tempforecastDayData = tempFDD
        var y: Int = 1 //для отсчета 10 дней прогноза
        var z : Int = 1 // для поиска второго блока /div

        var i: Int = counterArrayData

        try {
            while (y <= 10) {
                // Matching is by substring, so the marker can be part of a longer token.
                while (dataArrayForecast[i].contains(text) != true ) i++
                // ищем блок, за которым следует день недели
                if (text === "div class=\"top\"") {
                    // For the top marker, the cursor keeps moving until a match has a day-week
                    // div, plain or holiday, two tokens after it. i += 3 then places it just past
                    // that div, and the value is read biasArray tokens from there.
                    while (!dataArrayForecast[i].contains(text) || ((dataArrayForecast[i + 2] != "div class=\"day-week\"") && (dataArrayForecast[i + 2] != "div class=\"day-week holiday\"")) ) {
                        i++
                    }
                    i += 3
                }

                // для поиска второго \ text
                if (text === "/div") {
                    // The pattern is /div at i, i+3 and i+6. z starts at 1 and is raised only when
                    // the pattern holds, so on the first day the first such position is passed
                    // over and the second one is used. z is never reset, so every later day stops
                    // at the first position it finds.
                    while (!((dataArrayForecast[i] == text) && (dataArrayForecast[i + 3] == text) && (dataArrayForecast[i + 6] == text)) || (++z <= 2)) {
                        i++
                    }
                }
                // Match y goes to day y-1, one field per call.
                when (y) {
                    1 -> tempforecastDayData = addForecastDayData(0, howElement, dataArrayForecast[i+biasArray], tempforecastDayData)
                    2 -> tempforecastDayData = addForecastDayData(1, howElement, dataArrayForecast[i+biasArray], tempforecastDayData)
                    3 -> tempforecastDayData = addForecastDayData(2, howElement, dataArrayForecast[i+biasArray], tempforecastDayData)
                    4 -> tempforecastDayData = addForecastDayData(3, howElement, dataArrayForecast[i+biasArray], tempforecastDayData)
                    5 -> tempforecastDayData = addForecastDayData(4, howElement, dataArrayForecast[i+biasArray], tempforecastDayData)
                    6 -> tempforecastDayData = addForecastDayData(5, howElement, dataArrayForecast[i+biasArray], tempforecastDayData)
                    7 -> tempforecastDayData = addForecastDayData(6, howElement, dataArrayForecast[i+biasArray], tempforecastDayData)
                    8 -> tempforecastDayData = addForecastDayData(7, howElement, dataArrayForecast[i+biasArray], tempforecastDayData)
                    9 -> tempforecastDayData = addForecastDayData(8, howElement, dataArrayForecast[i+biasArray], tempforecastDayData)
                    10 -> tempforecastDayData = addForecastDayData(9, howElement, dataArrayForecast[i+biasArray], tempforecastDayData)

                }
                // This is the same advance as in findDorecastDayTempData: 15 tokens past the match
                // for the tooltip marker, and one token otherwise.
                y++
                i++
                if (text === "data-toggle=\"tooltip\" ") {
                    //убираем двойные кавычки
                    dataArrayForecast[i] = dataArrayForecast[i].replace("\"", "")
                    // записываем информацию для подгрузки иконки
                    addImageNameForecastData(dataArrayForecast[i], imageNameForecastDay)
                    i += 14
                }
            }
        }
        catch (e : Exception) {Log.d("bweath error data ", e.localizedMessage)}

        return tempforecastDayData
    }
// добавляем данные с именем погоды
    fun addImageNameForecastData (
        dataForecast: String?,
        imageNameForecastDay: MutableList<ImageNameForecastDay>
    ): MutableList<ImageNameForecastDay> {
        val tempArrayImagesName = imageNameForecastDay
        // The text is compared exactly and case-sensitively. A null becomes the string "null"
        // through toString and, like any unlisted or padded text, adds "0". Every branch appends
        // exactly one name and returns the same list.
        when (dataForecast.toString()) {
            "Ясно" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_o1"))
                return tempArrayImagesName
            }
            "Пасмурно" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_o6"))
                return tempArrayImagesName
            }
            "Переменная облачность" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_o4"))
                return tempArrayImagesName
            }
            "Облачно" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_o5"))
                return tempArrayImagesName
            }
            "Облачно с прояснениями" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_o3"))
                return tempArrayImagesName
            }
            "Небольшой дождь" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_d3"))
                return tempArrayImagesName
            }
            "Дождь" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_d4"))
                return tempArrayImagesName
            }
            "Ливень" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_d5"))
                return tempArrayImagesName
            }
            "Дождь/Кратковременный снег" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_d6"))
                return tempArrayImagesName
            }
            "Дождь. Ветер" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_d41"))
                return tempArrayImagesName
            }
            "Местами кратковременный дождь" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_d2"))
                return tempArrayImagesName
            }
            "Местами возможны дожди, грозы" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_g1"))
                return tempArrayImagesName
            }
            "Кратковременные дожди" -> {
                // Names repeat across labels: d2 serves four labels, and d6 serves four
                // rain-with-snow labels.
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_d2"))
                return tempArrayImagesName
            }
            "Кратковременные грозовые дожди" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_d2"))
                return tempArrayImagesName
            }
            "Возможен дождь, переходящий в снег" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_d6"))
                return tempArrayImagesName
            }
            "Возможен небольшой дождь" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_d2"))
                return tempArrayImagesName
            }
            "Возможен дождь, гроза" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_g1"))
                return tempArrayImagesName
            }
            "Дождь/Ледяной дождь" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_d7"))
                return tempArrayImagesName
            }
            "Небольшой ледяной дождь" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_d7"))
                return tempArrayImagesName
            }
            "Ледяной дождь" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_d8"))
                return tempArrayImagesName
            }
            "Снег" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_s4"))
                return tempArrayImagesName
            }
            "Небольшой мокрый снег" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_d6"))
                return tempArrayImagesName
            }
            "Мокрый снег" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_s7"))
                return tempArrayImagesName
            }
            "Снег. Ветер" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_s5"))
                return tempArrayImagesName
            }
            "Изморозь" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_d9"))
                return tempArrayImagesName
            }
            "Гроза" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_g2"))
                return tempArrayImagesName
            }
            "Местами кратковременный снег" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_s1"))
                return tempArrayImagesName
            }
            "Местами грозы" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_g2"))
                return tempArrayImagesName
            }
            "Сильные грозы" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_g4"))
                return tempArrayImagesName
            }
            "Грозы" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_g3"))
                return tempArrayImagesName
            }
            "Возможен небольшой снег" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_s1"))
                return tempArrayImagesName
            }
            "Небольшой снег. Ветер" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_s3"))
                return tempArrayImagesName
            }
            "Небольшой снег" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_s3"))
                return tempArrayImagesName
            }
            "Снегопад" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_s6"))
                return tempArrayImagesName
            }
            "Порывистый снег" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_s5"))
                return tempArrayImagesName
            }
            "Кратковременный снег" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_s2"))
                return tempArrayImagesName
            }
            "Дождь со снегом" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_d6"))
                return tempArrayImagesName
            }
            "Малооблачно" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_o2"))
                return tempArrayImagesName
            }
            "Моросящий ветер" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_d1"))
                return tempArrayImagesName
            }
            "Возможен снег" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_s2"))
                return tempArrayImagesName
            }
            "Туман" -> {
                tempArrayImagesName.add(ImageNameForecastDay("weatherforecast_t1"))
                return tempArrayImagesName
            }
            else -> {
                // Unmatched text still adds an entry, so every scanned tooltip match adds exactly
                // one name.
                tempArrayImagesName.add(ImageNameForecastDay("0"))
                return tempArrayImagesName
            }
        }
    }
}
