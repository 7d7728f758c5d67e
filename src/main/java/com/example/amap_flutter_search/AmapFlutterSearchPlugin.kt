/*
 * Exposes AMap POI search to Flutter over the "amap_flutter_search" channel. onAttachedToEngine
 * registers this object as the handler and keeps the application context, and onMethodCall routes
 * "setApi", "searchByKeyword" and "searchByAround". Both search paths ask for the first page of up
 * to 20 results and start an asynchronous PoiSearch. In the listener, each PoiItem becomes a map
 * of province, address, city, name and location, and the pending Result is answered with that list
 * as a JSON string, or with an error carrying AMap's code when the search fails.
 */
package com.example.amap_flutter_search

import android.app.Activity
import android.content.Context
import androidx.annotation.NonNull

import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.core.ServiceSettings
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.google.gson.Gson

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class AmapFlutterSearchPlugin: FlutterPlugin,  MethodCallHandler, ActivityAware {
  private lateinit var channel : MethodChannel
  /**
   * Application context captured in onAttachedToEngine; both searches build their PoiSearch with
   * it, so attachment must happen before any search call.
   */
  private lateinit var context: Context
  private var activity: Activity? = null

  override fun onAttachedToEngine(
          @NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding
  ) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "amap_flutter_search")
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext
  }

  override fun onMethodCall(
          @NonNull call: MethodCall,
          @NonNull result: Result
  ) {
    if(call.method == "setApi"){
      var key = call.argument<String>("android")
      // A missing or empty "android" argument answers false without touching ServiceSettings; only
      // a non-empty key is applied and answered with true.
      if(key == null || key.isEmpty()){
        result.success(false)
        return
      }
      //设置Android端在线Key，只要使用了在线SDK检索功能，就需要设置
      ServiceSettings.getInstance().setApiKey(key)
      result.success(true)
    } else if(call.method == "searchByKeyword"){
      // Absent arguments fall back to empty strings, so searchByKeyword always receives non-null
      // values, e.g. a call with only "keyword" searches with cityCode "".
      var keyword = call.argument<String>("keyword") ?: ""
      var cityCode = call.argument<String>("city") ?: ""
      searchByKeyword(keyword,cityCode,result)
    } else if(call.method == "searchByAround"){
      var keyword = call.argument<String>("keyword")
      // Latitude and longitude must both be present, because the non-null assertion throws if
      // either is absent; keyword may stay null and is passed through as is.
      var latitude = call.argument<Double>("latitude")!!
      var longitude = call.argument<Double>("longitude")!!
      // Arguments go in longitude-then-latitude order to match searchByAround's parameters, which
      // reorder them into LatLonPoint(latitude, longitude).
      searchByAround(keyword,longitude,latitude,result)
    } else{
      result.notImplemented()
    }
  }
  /**
   * The Result is answered only from the listener once the asynchronous search finishes, so
   * onMethodCall returns before any reply is sent.
   */
  private fun searchByKeyword(keyWord:String,cityCode:String,result: Result){
    var query = PoiSearch.Query(keyWord,"",cityCode)
    query.pageSize = 20 // 设置每页最多返回多少条poiitem
    query.pageNum = 1 //设置查询页码
    var poiSearch = PoiSearch(this.context,query)
    poiSearch.setOnPoiSearchListener(object :PoiSearch.OnPoiSearchListener{
      override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {
      }
      // A null result or null pois list yields "[]". Missing text fields become the Char '-' and
      // missing coordinates become 0, so a POI without a point serializes its location as
      // {"latitude":0,"longitude":0}.
      override fun onPoiSearched(poiResult: PoiResult?, resultCode: Int) {
        // A failed search (bad key, network, quota) answers AMap's error code, not an empty list.
        if (resultCode != AMapException.CODE_AMAP_SUCCESS) {
          result.error(resultCode.toString(), "POI search failed", null)
          return
        }
        var data:MutableList<Map<String,Any>> = mutableListOf<Map<String,Any>>()
        poiResult?.pois?.forEach {
           data.add(mapOf("province" to (it?.provinceName ?: '-'),
                            "address" to (it?.adName ?: '-'),
                            "city" to (it?.cityName ?: '-'),
                            "name" to (it?.title ?: '-'),
                            "location" to mapOf("latitude" to (it?.latLonPoint?.latitude ?: 0),"longitude" to (it?.latLonPoint?.longitude ?: 0))
                          )
           )
        }
        // Gson turns the list of maps into a JSON array string, so the Dart side receives one
        // String, not structured values.
        result.success(Gson().toJson(data))
      }
    })
    poiSearch.searchPOIAsyn()
  }
  private fun searchByAround(keyWord:String?,longitude:Double,latitude:Double,result: Result){
    //keyWord表示搜索关键字
    var query = PoiSearch.Query(keyWord,"")
    query.pageSize = 20 // 设置每页最多返回多少条poiitem
    query.pageNum = 1 //设置查询页码
    var poiSearch = PoiSearch(this.context,query)
    var point = LatLonPoint(latitude,longitude)
    // The bound limits the keyword query to a circle of radius 1000 around the given point.
    poiSearch.bound = PoiSearch.SearchBound(point, 1000) //设置周边搜索的中心点以及半径
    poiSearch.setOnPoiSearchListener(object :PoiSearch.OnPoiSearchListener{
      override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {
      }
      // Builds the same map shape as searchByKeyword, so both methods return JSON that the Dart
      // side can parse the same way.
      override fun onPoiSearched(poiResult: PoiResult?, resultCode: Int) {
        if (resultCode != AMapException.CODE_AMAP_SUCCESS) {
          result.error(resultCode.toString(), "POI search failed", null)
          return
        }
        var data:MutableList<Map<String,Any>> = mutableListOf<Map<String,Any>>()
        poiResult?.pois?.forEach {
          data.add(mapOf("province" to (it?.provinceName ?: '-'),
                  "address" to (it?.adName ?: '-'),
                  "city" to (it?.cityName ?: '-'),
                  "name" to (it?.title ?: '-'),
                  "location" to mapOf("latitude" to (it?.latLonPoint?.latitude ?: 0),"longitude" to (it?.latLonPoint?.longitude ?: 0))
                  )
          )
        }
        result.success(Gson().toJson(data))
      }
    })// 设置查询结果的监听，搜索结果回调在此方法中处理
    poiSearch.searchPOIAsyn()
  }
  override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
    // Clearing the handler stops new calls from being routed here; searches already started still
    // answer the Result they captured.
    channel.setMethodCallHandler(null)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    // Held only between attach and detach; onDetachedFromActivity sets it back to null.
    activity = binding.activity
  }

  override fun onDetachedFromActivityForConfigChanges() {
    TODO("Not yet implemented")
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    TODO("Not yet implemented")
  }

  override fun onDetachedFromActivity() {
    activity = null
  }
}
