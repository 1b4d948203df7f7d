package ru.welnonia.rusmeteoweather.usecases

import android.os.Environment
import android.util.Log
import java.io.BufferedReader
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.welnonia.rusmeteoweather.models.ForecastClockData
import ru.welnonia.rusmeteoweather.models.ForecastDayData

//библиотека для загрузки и обработки погоды
class RusmeteoWeather() {

// переменные, которые характеризуют погоду почасовую и дневную
    private var forecastDayData:MutableList<ForecastDayData> = ArrayList()                      // дневная погода
    private var forecastDayWeather = ForecastDayWeather()                                       // утилита парсинга дневной погоды
    private val forecastClockWeather= ForecastClockWeather()                                    // утилита парсинга почасовой декогы
    private var forecastClockData:MutableList<ForecastClockData> = ArrayList()                     // час погода
    /**
     * These flags describe only the most recent load call.
     */
    private var validForecastDayData:Boolean=false
    private var validForecastClockData=false
    private var clockJob: Job = Job()                                           //блок получения погоды на час
    private val clockScope = CoroutineScope(Dispatchers.IO + clockJob)
    private var dayJob: Job = Job()                                        //блок получения погоды на день
    private val dayScope = CoroutineScope(Dispatchers.IO + dayJob)
    /**
     * This keeps the list instance that existed at construction. Reassigning forecastClockData
     * later does not update this property.
     */
    var rusForecastClockData:List<ForecastClockData> = forecastClockData        //переменная на загрузкуи почасовой погоды
    /**
     * This keeps the list instance that existed at construction. Reassigning forecastDayData later
     * does not update this property.
     */
    var rusForecastDayData:List<ForecastDayData> = forecastDayData                      //переменная для загрузки дневной погоды



    fun checkValidDayData():Boolean{
        return validForecastDayData
    }
    fun checkValidClockData():Boolean{
        return validForecastClockData
    }

//ЗАГРУЗЧИК ПРОГНОЗА НА ДЕНЬ

    fun loadDayForecastData(myURL:String):List<ForecastDayData>{
        var counterArrayData:Int=0
// буфер выгружает
// находим значение погоды
// вытаскиваем в массив данные по дням
        var rawDataForecast=loadForecastDayData(myURL)
        forecastDayData = ArrayList()
        // A response of 100 characters or fewer, including an empty one from a failed read, is
        // treated as a failed download.
        if(rawDataForecast.length>100) {
            var dataArrayForecast = replaceStringToArrayDayForecast(rawDataForecast)
            counterArrayData = findDataBeginDayForecast(dataArrayForecast)
            // Zero means the start marker for the forecast block was not found.
            if (counterArrayData != 0) {
                //находим строчки с данными погоды и разбиваем по дням
                forecastDayData = findForecastDayData(dataArrayForecast, "div class=\"top\"", 0, counterArrayData, 0, forecastDayData)
                forecastDayData = findForecastDayData(dataArrayForecast, "div class=\"date", 1, counterArrayData, 1, forecastDayData)
                forecastDayData = findForecastDayData(dataArrayForecast, "div class=\"temp\" style=\"margin-top:", 1, counterArrayData, 2, forecastDayData)
                forecastDayData = findForecastDayData(dataArrayForecast, "div class=\"low-temp\"", 1, counterArrayData, 3, forecastDayData)
                forecastDayData = findForecastDayData(dataArrayForecast, "data-toggle=\"tooltip\" ", 1, counterArrayData, 4, forecastDayData)
                forecastDayData = findForecastDayData(dataArrayForecast, "/div", 2, counterArrayData, 5, forecastDayData)
                forecastDayData = findForecastDayData(dataArrayForecast, "div class=\"forecast-short-10__wind-speed__chart\"", 7, counterArrayData, 6, forecastDayData)
                forecastDayData = findForecastDayTempData(dataArrayForecast, "th class=\"forecast-10-day__day_temp\" data-toggle=\"tooltip\"", 3, counterArrayData, 7, forecastDayData)
                validForecastDayData=true
            } else {
                validForecastDayData=false
                // On failure a placeholder with eleven empty fields is appended, so the returned
                // list is never empty.
                forecastDayData.add(ForecastDayData("", "", "", "", "", "", "", "", "", "", ""))
            }
        }
        else
        {
            Log.e("Forecast","Error day forecast")
            validForecastDayData=false
            forecastDayData.add(ForecastDayData("", "", "", "", "", "", "", "", "", "", ""))
        }
        return forecastDayData
    }

    private fun replaceStringToArrayDayForecast(rawData:String):Array<String>{
        return forecastDayWeather.replaceStringToArrayForecast(rawData)
    }

    private fun findDataBeginDayForecast(dataArrayForecast:Array<String>):Int{
        return forecastDayWeather.findDataBeginDayForecast(dataArrayForecast, "div class=\"forecast-short-10__pt__line\"")
    }

    private fun findForecastDayData(dataArrayForecast:Array<String>, textFind:String, biasArray:Int, counterArrayData:Int,howElement:Int,  forecastDayData:MutableList<ForecastDayData>):MutableList<ForecastDayData>{
        return forecastDayWeather.findForecastDayData(dataArrayForecast, textFind, biasArray, counterArrayData, howElement, forecastDayData)
    }

    private fun findForecastDayTempData(dataArrayForecast:Array<String>, textFind:String, biasArray:Int, counterArrayData:Int,howElement:Int,  forecastDayData:MutableList<ForecastDayData>):MutableList<ForecastDayData>{
        return forecastDayWeather.findDorecastDayTempData(dataArrayForecast, textFind, biasArray, counterArrayData, howElement, forecastDayData)
    }

    fun saveFile(dataArrayForecast:Array<String>)
    {
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path
        try {
            val fileWriter =
                FileWriter("$path/bufferAll.txt",true)
            dataArrayForecast.forEachIndexed { index, _ ->
                fileWriter.write("$index ${dataArrayForecast[index]}\n")
            }
            fileWriter.close()
        }catch (exception:Exception){
            // Write errors are only printed, and the caller is not told.
            println(exception.message)
        }
        }


 // загрузчик прогноза - почасовой
 fun loadClockForecastData(myURL:String):List<ForecastClockData>{
     // Each field pass is limited to 24 entries, one per hour.
     val counterData:Int=24
     var counterArrayData:Int=0
// буфер выгружает
// находим значение погоды
// вытаскиваем в массив данные по часам
     var rawDataForecast=loadForecastClockData(myURL)
     forecastClockData = ArrayList()
     if(rawDataForecast.length>100) {
         var dataArrayForecast = replaceStringToArrayClockForecast(rawDataForecast)
         counterArrayData = findDataBeginClockForecast(dataArrayForecast)
         if (counterArrayData!=0) {
             // This builds the hourly list first. The passes below fill field slots 1 to 7 of
             // those entries.
             forecastClockData = findClockForecast(dataArrayForecast, counterArrayData)
             //находим строчки с данными погоды и разбиваем по часам
             forecastClockData =findForecastClockData(dataArrayForecast,"data-title=",1,counterArrayData,counterData,1,forecastClockData) // окно времени
             forecastClockData =findForecastClockData(dataArrayForecast,"td class=temp-hour",1,counterArrayData,counterData,2,forecastClockData)
             // The same marker is used with biases 5, 17 and 21 to fill three different fields.
             forecastClockData =findForecastClockData(dataArrayForecast,"td class=temp-like",5,counterArrayData,counterData,3,forecastClockData)
             forecastClockData =findForecastClockData(dataArrayForecast,"td class=temp-like",17,counterArrayData,counterData,4,forecastClockData)
             forecastClockData =findForecastClockData(dataArrayForecast,"td class=wind-hour",1,counterArrayData,counterData,5,forecastClockData)
             forecastClockData =findForecastClockData(dataArrayForecast,"td class=wind-hour",5,counterArrayData,counterData,6,forecastClockData)
             forecastClockData =findForecastClockData(dataArrayForecast,"td class=temp-like",21,counterArrayData,counterData,7,forecastClockData)

            validForecastClockData =true
        }
         else {
             validForecastClockData = false
             // On failure a placeholder with eight empty fields is appended, so the returned list
             // is never empty.
             forecastClockData.add(ForecastClockData("", "", "", "", "", "", "", ""))
         }
     }
     else{
        validForecastClockData =false
         Log.e("Forecast","error clock forecast")
        forecastClockData.add(ForecastClockData("", "", "", "", "", "", "", ""))
     }
  return forecastClockData
}

//разбиение на составляющие массивы данных почасового прогноза
    private fun replaceStringToArrayClockForecast(rawData:String):Array<String>{
    return forecastClockWeather.replaceStringToArrayForecast(rawData)
}

    private fun findDataBeginClockForecast(dataArrayForecast:Array<String>):Int{
    return     forecastClockWeather.findDataBeginClockForecast(dataArrayForecast, "table class=table hourly-forecast__weather")
}

    private fun findClockForecast(dataArrayForecast:Array<String>, counterArrayData:Int):MutableList<ForecastClockData>{
        return forecastClockWeather.findClockForecast(dataArrayForecast,"td class=time-hour",1, counterArrayData)
    }

    private fun findForecastClockData(dataArrayForecast:Array<String>, textFind:String, biasArray:Int, counterArrayData:Int,counterData:Int,weatherType:Int, forecastClockData:MutableList<ForecastClockData>):MutableList<ForecastClockData>{
    return forecastClockWeather.findForecastClockData(dataArrayForecast, textFind, biasArray, counterArrayData, counterData, weatherType, forecastClockData )
}

//загрузчик данных дневных с сайта
    private fun loadForecastDayData(myUrl:String):String{
        var bufferString:String=""
        dayJob = dayScope.launch { bufferString=getUrlData(myUrl) }  // launch a new coroutine in background and continue
       // The calling thread spins until this download has finished.
       while(dayJob.isActive){}
        return bufferString
    }

//загрузчик данных почасового прогноза
    private fun loadForecastClockData(myUrl:String):String{
        var bufferString:String=""
        clockJob = clockScope.launch { bufferString=getUrlData(myUrl) }  // launch a new coroutine in background and continue
        // The calling thread spins until this download has finished.
        while(clockJob.isActive){}
        return bufferString
    }


    /**
     * The read blocks. It is only called inside launches on Dispatchers.IO.
     * A failed connection or read gives an empty string, which the loaders report as a failed download.
     */
    internal suspend fun getUrlData(myUrl: String): String {
        var bufferString :String=""
        try {
        // specify the url
        val url = URL(myUrl)

        // establish a connection
        val connection = url.openConnection()
        // reading from the URL line by line
            BufferedReader(InputStreamReader(connection.getInputStream())).use { inp ->
                var line = inp.readLine()
                while (line != null) {
                    // Lines are joined without separators, so line breaks from the page are
                    // dropped before the text is split into an array.
                    bufferString += line
                    line = inp.readLine()
                }
            }
        }catch (exception:IOException){
            bufferString=""
        }
        return bufferString

    }




}
