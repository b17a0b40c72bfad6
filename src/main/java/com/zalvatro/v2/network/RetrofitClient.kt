package com.zalvatro.v2.network

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {
    @GET("account")
    suspend fun checkLink(): CheckLinkResponse

    @GET("sections")
    suspend fun getSections(): SectionsResponse

    @GET("messages/unread")
    suspend fun getUnreadCount(): UnreadResponse

    @GET("channels")
    suspend fun getChannels(): List<LiveTvChannel>

    @GET("sections/{id}/items")
    suspend fun getSectionItems(@Path("id") sectionId: String): List<MovieItem>

    @GET("series/{id}/items")
    suspend fun getSeriesItems(@Path("id") seriesId: String): List<MovieItem>

    @GET("search")
    suspend fun search(@Query("q") text: String): List<SearchResultItem>

    @GET("events")
    suspend fun getEvents(): List<EventItem>
}

object RetrofitClient {
    // La dirección del servidor es un ajuste: la propiedad del sistema zalvatro.server.
    val baseUrl: String = System.getProperty("zalvatro.server") ?: "http://localhost:8080/"

    val api: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
