/*
 * Connects a Flutter method channel named "ads" to the TTAdSdk ad library with mediation turned
 * on. It answers calls that start the SDK and show splash, reward and full-screen ads.
 * onMethodCall picks a branch by method name, and the SDK work then finishes in listener
 * callbacks. Those callbacks either answer the pending Result or, for reward ads, post a message
 * through AdsManager. Every ad call reads the activity held in act, so those calls work only after
 * onAttachedToActivity has run. "init" configures and starts the SDK, and the other calls get an
 * ad manager from it without checking isSdkReady themselves.
 */
package com.belnorio.ads

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig
import com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import org.json.JSONException
import org.json.JSONObject

class AdsPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {

  val TAG = "DFFFF"

  /**
   * Assigned in onAttachedToEngine. Because it is lateinit, onDetachedFromEngine relies on that
   * attach having happened first.
   */
  private lateinit var channel : MethodChannel
  private lateinit var context : Context
  /**
   * Kept because onAttachedToActivity receives only the activity binding. It needs this engine
   * binding to reach the platform view registry and the binary messenger.
   */
  private lateinit var plugBinding : FlutterPlugin.FlutterPluginBinding
  /**
   * lateinit, assigned in onAttachedToActivity and again when the activity is recreated. The
   * "splash", "reward" and "dialog" calls read it, so they throw UninitializedPropertyAccessException
   * if they arrive before an activity is attached.
   */
  lateinit var act : Activity

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // The Dart side must use the same channel name, or none of its calls reach onMethodCall.
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "ads")
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext
    plugBinding = flutterPluginBinding
    // The banner channel is handed to AdsManager and held only there.
    val bannerChannel = MethodChannel(
      flutterPluginBinding.binaryMessenger,
      "ads/banner_view_channel"
    )
    AdsManager.getInstance().setChannel(bannerChannel)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    // Each branch answers Flutter in its own way. "init" answers true or false later, from the SDK
    // start callback. "splash" answers true at once. "dialog" answers from the full-screen load
    // callbacks. "reward" never touches result, and its outcome arrives only as reward_ad_close
    // messages.
    if (call.method == "init") {
      // Stays null if parsing throws, and that null is then passed as is to setCustomLocalConfig.
      var jsonObject: JSONObject? = null
      try {
        // A fixed JSON literal with a "cypher" field and a "message" field. It is parsed again on
        // every "init" call and handed to the mediation config as its local config.
        jsonObject = JSONObject("{\"cypher\":2,\"message\":\"2fyEHzCi2Yc5rQRKQGiSs2yBEBor2GInjux1gs6imx22cSraOPvhPAxejIGY7xzcemH+BSUl+X6ENRgBAopx7ialzUgxJ6aoddSBzpvQfr0N3WdkoB0CHbsBWbNk5Emucx9TQ039m8LtsYhUKGKCz1X7/eLujtY8/OcUe8rY9qyaXkCLWRriOCwtTIUbrccq0YD8vPZt4BCu9IjwIRMa8CiP59fdIVZ68s/kTu2+ZyxVEZaA3c/C90KaId0w2oeQWTvfISDdjgRE1m8EIVk1dCSK2vUfrxVX9ed5LX7sjh9kelNhGhJqHhh3p2aoKatSDFNthyJi5ajb3mULX23QEhy8us6Wb6Ttu/7YIHfzMWkh7p7+dbkMQtbrjQ/JtSuQOKHs/k6LYaiitgOiXs4VRdQ8h9sx0TBH57msE6BxX2ucwPg0eRS2n6x9o3mQsi/jzRD+2Skkcb7cE6d45sjyGObtMy51lMuJzSUilv6OhuFZxfEO3SjzIyNaIqhbGxxtCg/8Uiac22QgLrAUNWqk2u91EyROIT/gvBYrbPSG/l0wCPgjGXB0U8+cBJVAss4H9J+LTJ0eAhfov2HNlRLvmh3AlZuFVIZUh2fVmVlFU/a05gItbBWHOfkCq2PE5Tt5FcjmKvYE74G/xcTBhyd0LCOcokVbe6HLTrhEIGOZROutqko5CO4vPXhruhY9XbYIX4oKcndDkRYXWCA1VN9heLlCMWNm8GEW13AsJM+wAnwdZ0xY+s9Xyp0A0YLfj7LgwrFEmMaDnm4attouTUwm/CUq5Wv63+jycZXrWrG+4O7AsdPEax+TI24u89KpnStywDI8xrb1GJFGB0n8SyEUNwFTH+Ipg9WB3p9kVx9bPmaWBmgd6kcDBndtRQKMvusFALmA0GZw26//M3eZV7Vqie1cOEJUEpMGkuquPFRc1dBpgYKfnmuhrXfHrUOG3UYCOzB6HNYOKhP0T3OMzaKMkyS6nDeDsH3yc8tVf1VZIW86KPxbPscU+BJCSqKNIrXo8swn/0LwRE9pog1M7SfX3sG/SHaQmhAGeUl5gvf9DL1G4JbFgz9yvw/LwLlPnVCE+G2+zOVQbd7jhyiUF97b/jE6aTsWg2EFCyo6YV2+vQvWsg56cmYfBRVY7QnDmYrmvEdPUGsai8/B9qlhrcXMHNIJQD/GmnElBGOZWSZkKpJGbrvhDHqxEOVXiQdIuhh4Fz5goaL0wy+TJjMX0nMooxFdG7w9hvAAq8zBQQTqYu8z2xKkQcL6ZqtxPtq3oDjo8ajXuTMRcHNOl+sOIirsY/HA4WYAGFt2ScA3BhtnNQYvF4A+FjVGoZMIv20BPCIcfFUVc+1oWFXZbwOelQztXhnd9NeFCP3QHfcYa6KBu5cGPsYgBYQbPoUQy4Sk1I6XG1O8E7OjCAFgdgA7p0TtwDhIqGYb702MgGlLd33Jogv2s0RvkvyS9mDksVTUrdmNCaxOJyZhWJOFxQf/9eFWZcJJQWuKz/aXO6u0SjmYCB6vnVv8kwRQ0mVKB1s40ps8lhQsz+KixaGLMHGFUW2SLa96JVmI1kkxNtNDyz3WgnNd3Bdv6JecokWqVP6H/F8YvQKSsOc7ii3zU2iDVa/Wuimzp8ch4HvTfG6pH/I+KkPjFJ2ko0zzPMk7btKfmfHBrGl0zq163f3I4TQ6X0+WBF2ZCARdNZmgTfeL31+8FMBYQRaa8VwrAZHtPfA1i+no9WMFwO8dHyqtDlqgPNGgp6BJULfcIYJ6hiRcS+iGmbm+o47ydD0WY3j04sP8zH1oFWqgliauW/hLAmQOpBVI66gTCWj0co4LZ03Cw4whbNZ1PMYp6B9tXR+IrSSI1NJfHT14dz/yIjQWzMZ0kaRxOtveg65nhLUA7N1EvDgndn/l+ubUFLUej9HFjURaOkF3rqWbTpghRZAOntRkpLsrUgTamLnSnCoZ2luDe1O3GljJS5LhoCSU0/006Qfeij1eML9jlzK6oVE2xKvPzB7bbVU37utq7O+TmMaswgIdFVv0UFCOAX8AJ+y/qa/IgUUnVfleiYuugXBMpm3ZFOrfZgWNfVeuyOwBSUJcSkv+iXdhISTV2MQBpPEMIRsY2LyG4wb7ANVrGS/G8+Tlt1JdFeeg8IWk8PPXzoab0qwuIKKY5F9kVXK5qU88y7CF1hSabZO7MzSutKb8dFySnL8xhb1Wq4nOd9f6jEsXHKnmJBscYLCAvkPuBnHhoVUzXD8peOIefvflMaKHpuLAyZUbKjskh4wBOaN371ivskK6d0AcWW0A9FXWj9E20JEiJeiN6BoOnw4GgHUOrj/HjuobW+EoBOu12vNhwOlA1/AWX8nP7yL0N1O30hoyY1p0956KDloZOUIQiJN3HHqY/DPsxRYhp08MEEX/0VLw8jv50ZbRsQtuN2LkDUlK2dwEOTT8S+YLls9TSsBrlfnCNAYLjP2XWZteGwRol6MZQzq1fzVWNcxVqyCdhJdtecvVD/ku/c3B2oL4rJy08Wgu7HFguVVswDWPTEVoOMfivJM6jSJFHm/5AkuCzYHdsHsnCFnyQGcX/dZCXbOiWSCq90bDkwcMF+XOiD+h2cUjHZqoAN8F2wUtw9iWex102E57KqYagFL9nR4GCfVL4Z2v9ffDEbGJCAWN1RSJqmcle76iaqQJtilt8ScVd40Korb1L2meXanaGHOPf2piXEc2r9wDbJGd9oOhYWOdXr7cd03Y2H5rm561YV5hypd5js6QEZeoBWvOsmxKVOAMPfgOS1ZDnyH060r41BOuWLFYRVBegvobpOu0pW4BMhTqOOhyMh2VCaNvp0y2Y6PLRwdgP0ooz2Buc30Y1CAQEBXnxHYFdZb5R6ypt7+nkmVcNZIEGU19hA3GZJpWvqvGE7aXZWDmlw20GpgFkiv8N6ViG82YdkZx3CQUrX32aldCX+QKwF/kIMLbRp9qI1Gcaj+PO6Drq5nsCar5Kyj9uJgBqHAkURAdZTcr5ZNlwcaA2T6IlFsJWA9ZIr8P3anyxoH9PvYKR0A5jskQyxhR7pFenbZa953b+0aDU8X/jnpUlrRKShUeb1DmofRaBwa3jdlXAeOWH6lynXdyI45vhBfjcCNIdwuX9vuogg6YcP5JvYlbZfgYOU36E/KEyPUwYshTOscCjTmwHfkgBr6cgiNTVT3ZWpqnaAiPh39J4Bn9UyPPZ7VVuoXDnejv4wUe/bsLeuSbKgrbZ3lspXgEkfdEgA78sZppqSJFimN/O7Tc93P5KUVesUvJLWXI2SWvPirFDJQR7HynRy3W88vTDZMlMgP1Cg9qJUiXneAapLvQ8S6chpcg4WKsZGXyiExfmX4J0p6tk/IQ+5ToDUFvH9AFLbFeECZO9B02SfsHM4XIWSjczs6u8gdncakyFYes+gc+HB+LHmQfq5iVNqe0+H/sKVgfDuKa8s7I5hTfWLcgVv9ULgcyYZ7G4N72I2ulj7XyrOGF0tDvL/xUeec5+1gSlQ9aOTz31I0CyXpbGYSbcsOBzOOnPjBUY/aAXTpMkCQ1PgswFzNsOgFyaGpi6ljMviabmOCysso6ilsJGCkpqn4gXKyb+3+9fiE3xu+FIX9Hmc+pE3N+AdRwF8kD0ostq5YYIS8cHLTClmJ3LbKdUtSwWEZ0Y/X1MNn2yv/DXFpWNsjOki8f6PuYiGAm4V5L17WBK5CuS2ugRUdF3r+B72QCHXIq2/CKdKLJz1e0qaQPKDIjDDvV0Zo2rO2jhg5JyY28WbQN/hOUPXJ5bHfKGVAJ7BTVrVCu4OUVRvgfgS9naCiI41Gfs++cqgfl95uSFVOSVElfrvaENlT1KbdAZqWb5/jtj9qffYwrWqpNgj9IfPxRPS6nJO8capzZL88KRMo9J+IvE39AeSDUMHYD25VDAgcez2JYPw0URIAfRKneAXQh4Dz7w4It3T/lcHAwAsKrOW05bK6QOowg3uIhbL6YcD0e/FdCmfiJ/yv7Wg2VtUhf1iLEdZdlidfK18JMvu4buOixQQ+coEIRoJsJn962zzArJepIsSDZFMdThvFA16rXlnoT9Od3JiJC/YwjEm9FB8pN2+ODgjZL1AbbdHXP90iTgnHV+oPU+2LOyTjEhf04Ac5S9zFXWFLn5bk9odpiXa7g/oLZ7XmCbZlmOmTwLrLRdN2p7qwA8FVcaJaO4RkBNQ7T0CzKeScAL06U9KjDwddpistQxIXDovK86A7yWvVhrB417xGTSqub0hLAcDRU7I0hLVj/1xbDqew6Dc+wAnwdZ0xY+s9Xyp0A0YLfj7LgwrFEmMaDnm4attouTUwm/CUq5Wv63+jycZXrWrG+4O7AsdPEax+TI24u89KpnStywDI8xrb1GJFGB0n8SlMuQ3kWl+tch3+cI4Rg1wYZ2yicnCMSESuDNddv4sFiEHDX5GTA2m4fT4DJYvs9OX65kSAXJXiV54pCUcNLJeC6I/XTJCUcok92VVwQ+MrvOGwESOWVASDndjOsGzPNjx2Ashm2CJ+VRMMjjVBj18HFuI66OHNxJKiFeoCOKY1jPg1lqNJUMdLk4A466p3LBtzvRcu2W58RwDWHkBRliPl0YAPes+U2CQUrJaoDvMDiNu8ZIEg/KEJv28zaW6cqT/AMscitEcPhZiXMecKHczSgfIbxFEPVf3zt/Ftp5sh2UQwj95rYcmNH6T2WmDLQUEPO6KVBC2p1/ho9Huje4KNTsGuWsStSNGLqHYIESsjVdLP6ZmE3nHaorTrZ4I7qu667kwNQLQlseFlZyZR192LKnxxvIubf1+HUPxF2mq8PG/LgXqcJ91jRxvWJXyuD7mf1cXU8z8udPBgz4KJNTpgqBXLMNZpV6selKYC0ZYxXDyOzAev080nfKFxvboJf4wRMG/oaHVIx4129iFKeRcmvVgQnXRgAbrQQP/xFp4DskrK7kT74ipoYsKKklUhk2ixbI3YyyNAjt6e35Sdb/XEitejyzCf/QvBET2miDUztJ9fewb9IdpCaEAZ5SXmC9nZScALtovxNbdDrjt2oNhZj2tU5Db0Csu/sD0TqrvLfyvYSq9CxCD5QQcxSLwVwUb69C9ayDnpyZh8FFVjtCcOZiua8R09QaxqLz8H2qWGtxcwc0glAP8aacSUEY5lZJmQqkkZuu+EMerEQ5VeJB0i6GHgXPmChovTDL5MmMxfScyijEV0bvD2G8ACrzMFBBf3+Dk8yfk9p6k/VKAnUrW+gOOjxqNe5MxFwc06X6w4iKuxj8cDhZgAYW3ZJwDcGG2c1Bi8XgD4WNUahkwi/bQBkvgBrqMU9YfKM44iJPBwcP4Yk6Xc4u0cXuLp+XFLAYoG7lwY+xiAFhBs+hRDLhKTUjpcbU7wTs6MIAWB2ADunRO3AOEioZhvvTYyAaUt3fnJVnMecE2btqvCtQGBxPB2f6PJYCYWBpHKxIqqWR97oLgklhDourwXCxKwbMOTGMxXg8VrR0Hjfx/tUt2rWH+lCGzz4k6S8MzR1KOYvFtT+RaYEwQsfM771J57WQoZ2Z+yBQnIH23qKGpHX7OuVz3ayaIEbLrNJwUj5aM5b0LzO+v8mQPioUjIHPpBHeH4nJOrfZgWNfVeuyOwBSUJcSkv+iXdhISTV2MQBpPEMIRsY2LyG4wb7ANVrGS/G8+Tltzr3x9vHASwZUVUJ6CqcBxutu4KBggvyKYpAwPzFw0+wKfKeBZUfAUF/CYO++81DgN3vvMcf8VtL9JcULx6FtKsIy4Mc7kbkPDdShlll90y5QtYJ1IH3rIcJUpjXEZG9yHT1Zt5dI4/Fb/+8tNQmB6bS1xtm8lPzLSS4QL8tbVpuEmuuAsrIq/+tFfpfb7Tidw0mXpwwvzZS+/CSeAzZ7D0oJ8hQE75vj7CTRy+S0pP2DN6vxBKFRXK0KEeOF8qlCg7glaU0BDKqx5ZQbc7ETdB2s5StJ0sNp3jE9ZFLN+SuELI3sHtXNqaXhpqjf3ZnpOw9pTYPnyzn0/x2oCV7yEdAJi4J13n2wy06VSaPqlRiweutMKhCWaNk2FtFMmzfTvbxv0j0oqkUkC6X1q4jaM4xpxNBxReSpAlRdnGNZL1uz3NOoG5NU+f+o9VMncNiP71k6L/SArM0W4PhlEa/U+/NBteXnZXO9cgQ8E7Gbcs2B1X6X9/lxp/PxBSqXgsjKPGmtuHx2B6vwV1DM0oX16bqWdOPxnGcHGo5njAdtTttLn4AoPVSPJbYNujMXDLQ48VemWJbeGmqVBGaWPXl2no5+YJOMBKsUsZPIieKe6MnMpRezoCezGBm5yCpHqOrkEI94scseAdC7hq1ICZN/0wLbmFk9N3pmByULRvS8dWN9YWjWlGRvTDduREhela3hLN8AgU21J5xY+/ELJ0liXDV5ROoG6JEcDRBpJDVy5HknTxdkLLGvkJhiuXKHWEexXWK+FkNAAsvbyY5rtZ9nAJpFlAbRnfKN1dZ5mEc8JKm9zI2UQsc60JGl7NrW55D24FRXFYpJWoRPbLTTtWzQgTH5Dr+lSxv+hMtsXkHxmS23DrVp+fHDNXGidgxqEMv2+Ak1GigJ72yYA8iDxr1bTaA3mltJoNB8ovbebjxbkpoLCDiElq53Hn0l0+CS5HA4+ts9jE3Pb08l52UxADQBqdFDTdpev1grIeaZVUEhj5p8i4AQ4LUbN2HSUW3cmBj+IXNcny4o7J+ugOHokkR7TQSGXiL41VkaQNkmeBkVE/WkCQMzvkOHS7/npacSL01c3mb/KHfvAe4TIMc0hCQK7fcA2yRnfaDoWFjnV6+3HdMyKcF+39AWtWmw/QeTi/hvbFJ0v+1qEcQbU248AJKGi7pxF3E9Ba7+uBdQzp2lFG12Oa9JdAeOoxXtPBdNo4QDNmd0t8iLmIGLOt51Z2OXVoufG1u/hHxca7gWAwi+4en1T2GVker+2WynKcABcTa6WS27kCHNFhzc7Y3tLv+BLig8RWQXOwNV3GAK+6kX+tZgSyc+Y4Bu/mufPw5xsMqzTkpy4jXoDoPNN+3xuVVmMJTKsxcq/u9hPS8EWZWzHmpEETVwyHQ6yZErlxkP4fkEExvbwJXY5tiK0gpsmuh8V5gM8bZ5f1F/UjC2Kq3CbHtqlPFpS6P+NhgnSbmfSLi57BIIwqS+UH+7erSF0624RxI3QlcYBK/+ephw/wqnIL1JBrj2PSqZ7EK4bNJ3/naXMCIKpc34XVto6lvKGgZiU8+lhv3vU3vVuw5hMTVXvVw/PtuXPWHJN1Sp9H4AMArQbTdhy/LnpuAut9m7HNyjNcdfqEMxOyVwvHrFvA/uRm4eO7D2fw2I/xmUiipikouYb/yFYGx5idoddMovyQ6s7RJl69/qsdj8Bkaad26jg9Jcj/E7MqQGl3hhbP3r0NADWPehb0J8pDS2SVYg03XdtW9RDT8wNP00BRusHmtlUdFXCS60+LvgkN149E15XHz+msKN7mYxhGG980BmAS6drR3d4g9/hd3A/KEyb3t8mRcDPWizRXAWZ/AD6ZPYirJW0mrGONMMWZgfWkUN0j0J+cWew8J+q5F27aodNKCr+f2OVp9hb59331v2AKAtywHPh9RXexoxe/5YgngA244fUPTlXSSRsWEsH0Ioqz89/Xipb1E0AC+DnzIoZBLqfP23z9poA1YOwBg7gXh+bFqazUZjSXM7bZkgHHvcQg23wHxML4XAEWHct03grFR7znIj1PYIAZYhZfi1xNpw0lUpGamI708swxYSNBpImBxMcDBUNpHtaakH3cxys9HJgnDyFopDgrsNxInTF9MAdgN01emfwi5oQ2Ri7pglq73L7pgxkoDVoq/Cr0KJ8R7eolxr8572COHsTWEjjz1S1c3+iKE8bMpT3QYh5gXLlkICI0z6mEo2JEooCeMCNHxTHC199udcc6cW1GQTG5ngHzrj8Yjon3V0aa4IS5a6UiKFJTIBOMkpeTVUDjlkQyBuswvigvwYuX6M6lq/+8W3Fmb0+m4W+Endogo1jW+a0smmUya60PT40JGp1lisRhxR/0Y9snwyBjIzl9akUyAtVX3ALQRlGUYcybwaQXqpcBEOzvFYMe5UbGe4bmb5l0XWqyws9jprDz36CZWn3qKPQZhU1KURYpqEeYb8yJnc/ojpbRxr3YxLJ16mk9xoMAqPlPTNxJtzkDiI6gx/+a3od5FXeB+joPor50To7RUnYHd0/PCOG2PLFWJAFN/sQXt5HAdbVk329u3tZJpP1uXozy5YQBHpHfbJ8GBf5H6AFXuGn/YblxOw9z2RsScj8GpIPS6glYCz/z25bf4A9ZSscjiZtcSHz5Nv6rVn1mIhleOLHBHvv6sPcRzjqGhDSp9wyrJv7RGziDA4u982zM1WI7M+mb777a8a0KMUOjJD3UqwlXNt4zMRN2q+iQBI8usMBm133Z9Zk0Kj5KkLzYc0SNKPGww7RD0dKY47rIPTFd5EkceCAotP4CKUO5GUHCgH+6xtP4fgWnWhWVzR7iH60QmiYe9vOQb9D1eCGb0PNB/LmQXwf/P3mxvZ2/W1LXlFeFzXT3JNEI3suaDp4JHHl1kPuidcFMo8zhqpWo9VAkYUAfhEUHSSfAYBx9cyi9RmERoasbOkDGIrT6XSqkGinuVcxffhDXNkLDMxzA6KhKTnqzv4NpxWpJZTAaGL+L+3bX4eSSJPFrnOnvsXRbgeMC4shOoT8/fb4+npmLbRTsNd764SQtYjlk6s9qbp26dQAc3XL6cPO4M9CcTEvwMkNsiYOrvdNs6io0vasjSo0ghEc4kD+P+QJpkIX9kJBM4NfY2qV0YMGKzzdYGFUXdLmJQMcpEhKSIV9YSIugAGBXQqvZnEI6uFGRp4Py1rcD1YlCJIyEGvjDkCg/lm94R2qJ7BGurYkKK+EKn73DG6+l6WbuRo4gYwGY4JuvzvrrqbHtCIowS3KLoz0y8Q7zKAsKVGhfbBUVtZyKBZkcsuFqhgCXdzkMpBWNiK+uw4Zk1ihCP0+psCRf2AxYQ4yguytM7sHZ+S4uU6VNoO/8PAOGZxR3Yhq2PRZdhubGOtHw9TEC+8IOlq6xLYAWKS/sO12M5CZknU4thttOj9xNW+deP6pIDJFIZoFyneqd5XyGcWTfi6u2HdvzKMHT1DlC15z+ScrA/6afiWhsNQfqgZKZHmW82pJemSof6BGsjaopgLJggWHAjtStTSqUFcO2ER/z/0V9reUY/i4pNBdZygprAeoj6ju0u56F5nUESfnd1HM4zgiFhQmqIoDEuPDgbkczl3cmjYUNkcLTJU7M+ukOvLQxDxLZqOdRHkOmkDtpcGH5l64vGBtliis+LFWq1w67iSPTmldubKoKIa3JiUMJI32/lRFm4aUDcTsmcAqsQTP5jx4jjmoOzer2bLG64vsrXu/w==\"}")
      } catch (e: JSONException) {
        Log.d("DFFF", "initAD: json parse failed")
      }
      // Mediation is enabled, multi-process support is off, and getTTCustomController supplies the
      // answers the SDK asks for about device data and privacy.
      TTAdSdk.init(context, TTAdConfig.Builder()
        .appId("YOUR_APP_ID")
        .appName("小打卡")
        .useMediation(true)
        .debug(true)
        .themeStatus(0)
        .supportMultiProcess(false)
        .setMediationConfig(MediationConfig.Builder()
          .setCustomLocalConfig(jsonObject)
          .build())
        .customController(getTTCustomController())
        .build()
      )
      // start is called only after init has been given the config. The pending Result is answered
      // from whichever callback runs.
      TTAdSdk.start(object : TTAdSdk.Callback{

        override fun success() {
          Log.d(TAG, "success: init success " + TTAdSdk.isSdkReady() + "----" + act)
          result.success(true)
        }

        override fun fail(code: Int, msg: String?) {
          // A start failure is sent as success(false) rather than as an error, so Dart always
          // receives a boolean from "init".
          Log.d(TAG, "fail: init failed")
          result.success(false)
        }

      }
    )
    } else if (call.method == "reward") {
      loadRewardVideoAd()
    } else if (call.method == "splash") {
      // The helper is built on the current activity and shown with that activity's display
      // metrics.
      val maskLayerHelper = MaskLayerHelper(act)
      maskLayerHelper.show(act.getResources().getDisplayMetrics())
      // Answered as soon as show returns, without waiting for anything the mask layer does
      // afterwards.
      result.success(true)
    } else if (call.method == "dialog") {
      // The Result is passed down so that the load callbacks, not this method, decide whether to
      // answer true or false.
      loadInterstitialFullAd(result)
    } else {
      result.notImplemented()
    }
  }


  /**
   * Every permission-style query on this controller returns false. The mediation privacy config
   * reports that personal ads are not limited and that programmatic recommendation is allowed.
   */
  private fun getTTCustomController(): TTCustomController {
    return object : TTCustomController() {
      override fun isCanUsePhoneState(): Boolean {
        return false
      }

      override fun isCanUseWifiState(): Boolean {
        return false
      }

      override fun alist(): Boolean {
        return false
      }

      override fun isCanUseWriteExternal(): Boolean {
        return false
      }

      override fun isCanUseAndroidId(): Boolean {
        return false
      }

      override fun isCanUseLocation(): Boolean {
        return false
      }

      override fun getMediationPrivacyConfig(): MediationPrivacyConfig {
          return object : MediationPrivacyConfig() {
              override fun isLimitPersonalAds(): Boolean {
                  return false
              }

              override fun isProgrammaticRecommend(): Boolean {
                  return true
              }
          }
      }

      /**
       * Builds a fresh map on every call, holding only the "motion_info" key with the string "0".
       */
      override fun userPrivacyConfig(): MutableMap<String, Any> {
        val map = mutableMapOf<String, Any>()
        map["motion_info"] = "0"
        return map
      }

    }
  }


  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Only the "ads" handler is cleared. The banner channel handed to AdsManager in
    // onAttachedToEngine is left as it is.
    channel.setMethodCallHandler(null)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    act = binding.activity
    // The view factory is registered only here. onReattachedToActivityForConfigChanges updates act
    // but registers nothing, so the factory keeps the binding from the first attach.
    plugBinding.platformViewRegistry.registerViewFactory(
      "ads/banner_view",
      AdsNativeViewFactory(plugBinding.binaryMessenger, binding)
    )
  }

  override fun onDetachedFromActivityForConfigChanges() {
    Log.d(TAG, "onDetachedFromActivityForConfigChanges: ")
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    Log.d(TAG, "onReattachedToActivityForConfigChanges: ")
    // Refreshes act so later ad calls show on the recreated activity.
    act = binding.activity
  }

  override fun onDetachedFromActivity() {
    Log.d(TAG, "onDetachedFromActivity: ")
  }

  /**
   * Each call builds its own map, and all the listener closures below share it. It starts as not
   * finished with code -1, and each callback overwrites it. It is posted as "reward_ad_close" from
   * three places: onError, the not-ready branch, or onAdClose. For example, if
   * onRewardArrived(true) runs and then the ad closes, the posted map has finish true, code 0 and
   * an empty msg.
   */
  fun loadRewardVideoAd() {
    val map = mutableMapOf<String, Any>()
    map["finish"] = false
    map["code"] = -1;
    map["msg"] = "未完成"
    // A new TTAdNative is created on act for every load, so act must already be set when "reward"
    // arrives.
    TTAdSdk.getAdManager().createAdNative(act).loadRewardVideoAd(AdSlot.Builder()
      .setCodeId("YOUR_REWARD_CODE_ID")
      .setOrientation(1)
      .setMediationAdSlot(MediationAdSlot.Builder()
        .setMuted(false)
        .build())
      .build(), object : TTAdNative.RewardVideoAdListener {

      // A load failure posts straight away, because no ad exists whose close callback could post
      // later.
      override fun onError(code: Int, msg: String?) {
        Log.d("DFFF", "onError: $code---$msg")
        map["finish"] = false
        map["code"] = -1
        map["msg"] = "广告加载异常"
        AdsManager.getInstance().postMessage("reward_ad_close", map)
      }

      // Only logs; showing waits for onRewardVideoCached with the ad.
      override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
        Log.d("DFFF", "onRewardVideoAdLoad: ")
      }

      override fun onRewardVideoCached() {
        Log.d("DFFF", "onRewardVideoCached: ")
      }

      override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
        // A null ad returns without posting, so Dart gets no reward_ad_close message for this
        // call.
        if (ad == null) {
          return
        }
        // An ad that is not ready is reported as a failure at once and never shown.
        if (!ad.mediationManager.isReady()) {
          map["finish"] = false
          map["code"] = -1
          map["msg"] = "广告加载异常"
          AdsManager.getInstance().postMessage("reward_ad_close", map)
        } else {
          // The listener is set before showRewardVideoAd so that the close, skip and reward
          // callbacks all update this same map.
          ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener{
            override fun onAdShow() {}

            override fun onAdVideoBarClick() {}

            override fun onAdClose() {
              Log.d("DFFF", "onAdClose: ")
              // Sends whatever the map holds when the ad closes, so the callbacks that ran during
              // playback decide the outcome.
              AdsManager.getInstance().postMessage("reward_ad_close", map)
            }

            override fun onVideoComplete() {}

            // Only changes the map. The error reaches Dart later, when onAdClose posts it.
            override fun onVideoError() {
              map["finish"] = false
              map["code"] = -1
              map["msg"] = "广告加载异常"
            }

            override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?) {}

            override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, bundle: Bundle?) {
              // A valid reward is the only path that sets finish true with code 0.
              if (isRewardValid) {
                // 奖励有效
                map["finish"] = true
                map["code"] = 0;
                map["msg"] = ""
              } else {
                // 奖励无效
                map["finish"] = false
                map["code"] = -1
                map["msg"] = "奖励验证异常"
              }
            }

            // Overwrites any earlier result. If onRewardArrived(true) ran before a skip, the
            // posted map still ends with finish false and code -1.
            override fun onSkippedVideo() {
              Log.d("DFFF", "onSkippedVideo: ")
              map["finish"] = false
              map["code"] = -1
              map["msg"] = "未完成"
            }

          }

          )
          // act is read at show time, so it may be a newer activity than the one used when the
          // load began.
          ad.showRewardVideoAd(act)  //activity已提前定义
        }
      }

    })
  }

  /**
   * Loads a full-screen video with sound on and shows it as soon as it is cached. The Flutter call
   * is answered from onError or from the cached callback.
   */
  fun loadInterstitialFullAd(result: MethodChannel.Result) {
    Log.d("DFFFF", "loadInterstitialFullAd: ")
    val slot = AdSlot.Builder()
      .setCodeId("YOUR_FULL_SCREEN_CODE_ID")
      .setSupportDeepLink(true)
      .setOrientation(1)
      .setMediationAdSlot(MediationAdSlot.Builder()
        .setMuted(false)
        .build())
      .build()
    TTAdSdk.getAdManager().createAdNative(act)
      .loadFullScreenVideoAd(slot, object : TTAdNative.FullScreenVideoAdListener {

        // Load errors are logged and answered with false.
        override fun onError(code: Int, msg: String?) {
          Log.d("DFFF", "onError:$code---$msg ")
          result.success(false)
        }


        // Only logs; showing and answering wait for the cached callback that carries the ad.
        override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
          Log.d("DFFF", "onFullScreenVideoAdLoad: ")
        }

        override fun onFullScreenVideoCached() {
          Log.d("DFFF", "onFullScreenVideoCached: ")
        }

        // The ad is shown straight from the cache callback. If it is null or not ready,
        // showInterstitialFullAd does nothing and the call is answered with false.
        override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
          Log.d("DFFF", "onFullScreenVideoCached: ")
          showInterstitialFullAd(ad)
          // The answer repeats the guard in showInterstitialFullAd. A null ad gives false, and a
          // ready ad gives true after it has been shown.
          result.success(ad != null && ad.mediationManager.isReady())
        }


      })
  }

  fun showInterstitialFullAd(ad: TTFullScreenVideoAd?) {
    // A null ad or one that is not ready is skipped without any callback or log.
    if (ad != null && ad.mediationManager.isReady()) {
      // The interaction listener is attached before showFullScreenVideoAd so that onAdShow can
      // read the price info of this shown ad.
      ad.setFullScreenVideoAdInteractionListener(object :
        TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

        override fun onAdShow() {
          val mManager: MediationFullScreenManager? = ad.mediationManager
          // Logs only when both the manager and its showEcpm are present. The later ?. calls are
          // therefore always made on a non-null value.
          if (mManager != null && mManager.showEcpm != null) {
            val showEcpm = mManager.showEcpm
            Log.d("DFFF", "onAdShow: " + showEcpm?.ecpm + "----" + showEcpm?.sdkName + "---" + showEcpm?.slotId)
            //show成功后可调用该方法获取广告的价格信息
          }
        }

        override fun onAdVideoBarClick() {}

        // Only logs. The Flutter call has already been answered in the cached callback, so closing
        // sends nothing to Dart.
        override fun onAdClose() {
          Log.d(TAG, "onAdClose: ")
        }

        override fun onVideoComplete() {}

        // Only logs; a skip sends nothing to Dart.
        override fun onSkippedVideo() {
          Log.d(TAG, "onSkippedVideo: ")
        }
      })
      // Shown on whatever act holds at the moment the cached callback runs.
      ad.showFullScreenVideoAd(act) //activity已提前定义
    }
  }

}
