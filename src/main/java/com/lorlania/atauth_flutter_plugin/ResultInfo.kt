/*
 * Carries the outcome of a one-tap authorization as message, status code, request id and token.
 * The success and fail factories copy these fields from a TokenRet, and toJson turns the object
 * into a JSON string.
 */
package com.lorlania.atauth_flutter_plugin

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONCreator
import com.mobile.auth.gatewayauth.model.TokenRet

/**
 * 授权结果
 */
class ResultInfo @JSONCreator constructor(
    val msg: String? = null,
    val code: String? = null,
    val requestId: String? = null,
    val token: String? = null
) {

    /**
     * These are the status codes stored in code. success and fail always set "1" or "0" regardless
     * of what the TokenRet reports, and a null TokenRet leaves msg, requestId and token null.
     */
    companion object {
        const val SUCCESS_CODE = "1"
        const val FAIL_CODE = "0"
        const val USER_CANCELED = "100"
        const val CHOOSE_VERIFICATION_CODE_LOGIN = "101"


        /**
         * 成功
         */
        @JvmStatic
        fun success(tokenRet: TokenRet?) = ResultInfo(
            msg = tokenRet?.msg,
            code = SUCCESS_CODE,
            requestId = tokenRet?.requestId,
            token = tokenRet?.token
        )

        /**
         * 失败
         */
        @JvmStatic
        fun fail(tokenRet: TokenRet?) = ResultInfo(
            msg = tokenRet?.msg,
            code = FAIL_CODE,
            requestId = tokenRet?.requestId,
            token = tokenRet?.token
        )
    }

    /**
     * fastjson serializes through the property getters, so the JSON keys are msg, code, requestId
     * and token.
     */
    fun toJson(): String {
        val json = JSON.toJSONString(this)
        Log.e("ResultInfo", "toJson: $json")
        return json
    }
}
