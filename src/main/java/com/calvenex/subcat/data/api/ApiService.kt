/*
 * Declares the Retrofit endpoints the app calls, covering code-based login, audio upload URLs, SRT
 * tasks and time deduction, subtitle records, video links, account deletion, multipart
 * transcription and Alipay purchase. Each method is a suspend function that returns Retrofit's
 * Response, so a non-2xx status does not throw; callers must check the status and the nullable
 * body themselves. The /api/private paths take the token as an Authorization argument, and
 * Retrofit leaves out any header or query parameter whose value is null.
 */
package com.calvenex.subcat.data.api

import com.calvenex.subcat.data.model.ApiResponse
import com.calvenex.subcat.data.model.CreateTaskResponse
import com.calvenex.subcat.data.model.LoginResponse
import com.calvenex.subcat.data.model.PresignedUrlResponse
import com.calvenex.subcat.data.model.SubtitleRecord
import com.calvenex.subcat.data.model.TaskStatusResponse
import com.calvenex.subcat.data.model.TranscriptionStatusResponse
import com.calvenex.subcat.data.model.UserInfo
import com.calvenex.subcat.data.model.VideoUrlResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ApiService {
    /**
     * The map becomes the JSON request body through the converter the Retrofit instance is built
     * with, and the result payload is left untyped.
     */
    @POST("/api/user/send_code")
    suspend fun sendCode(@Body body: Map<String, String>): Response<ApiResponse<Any?>?>

    @POST("/api/user/verify_code")
    suspend fun verifyCode(@Body body: Map<String, String>): Response<ApiResponse<LoginResponse?>?>

    /**
     * Unlike most calls here, the body is read straight into PresignedUrlResponse rather than
     * wrapped in ApiResponse.
     */
    @GET("/api/private/transcribe_to_srt/upload_audio_url")
    suspend fun getUploadAudioUrl(@Header("Authorization") token: String?): Response<PresignedUrlResponse?>

    @POST("/api/private/transcribe_v2/create_video_task")
    suspend fun createVideoTask(@Header("Authorization") token: String?): Response<ApiResponse<Any?>?>

    @GET("/api/private/user/info")
    suspend fun getUserInfo(@Header("Authorization") token: String?): Response<ApiResponse<UserInfo?>?>

    @POST("/api/private/transcribe_to_srt/create_task")
    suspend fun createSrtTask(@Header("Authorization") token: String?, @Body body: Map<String, String>): Response<ApiResponse<CreateTaskResponse?>?>

    /**
     * The response is typed as Any?, so callers can rely only on the HTTP status and not on a
     * parsed shape.
     */
    @POST("/api/private/transcribe_to_srt/deduct")
    suspend fun deductTime(@Header("Authorization") token: String?, @Body body: Map<String, Int?>): Response<kotlin.Any?>

    @GET("/api/private/transcribe_to_srt/status")
    suspend fun getSrtTaskStatus(@Header("Authorization") token: String?, @Query("task_id") taskId: String?): Response<TaskStatusResponse?>

    // 注意：接口路径为 anonymous_subtitles_info，但参数名保持 user_uuid
    @GET("/api/private/transcribe_to_srt/anonymous_subtitles_info")
    suspend fun getSubtitleRecords(
        @Header("Authorization") token: String?,
        @Query("user_uuid") userUuid: String?,
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 50
    ): Response<ApiResponse<List<SubtitleRecord?>?>?>

    // 删除用户的字幕记录
    @DELETE("/api/private/transcribe_to_srt/delete_subtitles_info")
    suspend fun deleteSubtitleRecords(@Header("Authorization") token: String?, @Query("user_uuid") userUuid: String?): Response<kotlin.Any?>

    @FormUrlEncoded
    @POST("/api/video/url")
    suspend fun getVideoUrl(@Field("url") url: String?): Response<ApiResponse<VideoUrlResponse?>?>

    @DELETE("/api/private/user/delete_account")
    suspend fun deleteAccount(@Header("Authorization") token: String?): Response<kotlin.Any?>

    /**
     * The three text parts take their names from the annotations, but the file part has none, so
     * the MultipartBody.Part passed in must carry its own form-data name; a null part is left out
     * of the request.
     */
    @Multipart
    @POST("/api/transcribe_v2/create_task")
    suspend fun createTranscriptionTask(
        @Part("audio_num") audioNum: RequestBody?,
        @Part("source_language") sourceLanguage: RequestBody?,
        @Part("target_language") targetLanguage: RequestBody?,
        @Part file: MultipartBody.Part?
    ): Response<ApiResponse<CreateTaskResponse?>?>

    @GET("/api/transcribe_v2/status")
    suspend fun getTranscriptionStatus(
        @Query("task_id") taskId: String?,
        @Query("source_language") sourceLanguage: String?,
        @Query("target_language") targetLanguage: String?
    ): Response<TranscriptionStatusResponse?>

    /**
     * The result is an untyped map inside a non-null ApiResponse, so callers must read the payment
     * fields out by key.
     */
    @POST("/api/alipay/buy_product")
    suspend fun buyProductAlipay(
        @Header("Authorization") accessToken: String?,
        @Body body: Map<String, String>
    ): Response<ApiResponse<Map<String, Any>>>
}
