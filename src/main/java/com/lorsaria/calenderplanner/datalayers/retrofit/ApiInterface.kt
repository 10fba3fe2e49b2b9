/*
 * A Retrofit interface declaring one GET call that fetches ad data for a given app key.
 */
package com.lorsaria.calenderplanner.datalayers.retrofit

import com.common.module.model.AdDataResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiInterface {

    @GET("/app/getAds")
    fun getServerAdsUsingAppKey(@Query("appKey") appKey: String): Call<AdDataResponse>
}
