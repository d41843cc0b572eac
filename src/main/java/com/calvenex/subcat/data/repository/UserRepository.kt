/*
 * Wraps the calls on ApiClient.apiService for login, profile, points and account deletion, and
 * keeps login state in the shared PreferenceManager instance. The token that verifyCode stores is
 * the one that fetchUserInfo, deductPoints and deleteAccount send later, so a successful
 * verifyCode must come first. The profile is cached as Gson JSON by saveUserInfo and read back by
 * getLocalUserInfo. Each network method returns thrown exceptions and unsuccessful responses as
 * Result.failure instead of throwing.
 */
package com.calvenex.subcat.data.repository

import com.google.gson.Gson
import com.calvenex.subcat.data.api.ApiClient
import com.calvenex.subcat.data.local.PreferenceManager
import com.calvenex.subcat.data.model.UserInfo

/**
 * 用户信息仓库 --- 管理用户信息的本地存储和远程请求
 */
class UserRepository {

    private val apiService = ApiClient.apiService
    private val prefs = PreferenceManager.getInstance()
    private val gson = Gson()

    /**
     * 发送手机验证码
     */
    suspend fun sendCode(phone: String): Result<Boolean> {
        return try {
            val response = apiService.sendCode(mapOf("phone" to phone))
            if (response.isSuccessful) {
                Result.success(true)
            } else {
                // When the body or its msg is null, the fixed text is used, so the failure always
                // carries a message.
                Result.failure(Exception(response.body()?.msg ?: "Send code failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * 校验验证码，返回 Token
     */
    suspend fun verifyCode(phone: String, code: String): Result<String> {
        return try {
            val response = apiService.verifyCode(mapOf("phone" to phone, "code" to code))
            if (response.isSuccessful) {
                val loginData = response.body()?.data
                // A successful response with no token gives "" here, which is still returned as
                // Result.success but stores nothing, so callers must check the string as well as
                // isSuccess.
                val token = loginData?.token ?: ""
                if (token.isNotEmpty()) {
                    prefs.token = token
                    prefs.isLogin = true
                }
                Result.success(token)
            } else {
                Result.failure(Exception(response.body()?.msg ?: "Verify failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * 获取用户信息并本地存储
     */
    suspend fun fetchUserInfo(): Result<UserInfo> {
        return try {
            val token = prefs.token
            // With no stored token the method fails at once and makes no request.
            if (token.isEmpty()) {
                return Result.failure(Exception("No token"))
            }
            val response = apiService.getUserInfo(token)
            if (response.isSuccessful) {
                val userInfo = response.body()?.data
                if (userInfo != null) {
                    // This also sets isLogin to true, so a fetched profile marks the user as
                    // logged in.
                    saveUserInfo(userInfo)
                    Result.success(userInfo)
                } else {
                    Result.failure(Exception("Fetch user info failed"))
                }
            } else {
                Result.failure(Exception("Fetch user info failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * 获取本地用户信息
     */
    fun getLocalUserInfo(): UserInfo? {
        val json = prefs.userInfoJson
        if (json.isNotEmpty()) {
            try {
                // Malformed stored JSON is treated like a missing cache and gives null.
                return gson.fromJson(json, UserInfo::class.java)
            } catch (e: Exception) {
                return null
            }
        }
        return null
    }

    /**
     * 保存用户信息
     */
    fun saveUserInfo(userInfo: UserInfo) {
        val json = gson.toJson(userInfo)
        prefs.userInfoJson = json
        prefs.isLogin = true
    }

    /**
     * 获取是否已登录
     */
    val isLoggedIn: Boolean
        get() = prefs.isLogin && prefs.token.isNotEmpty()

    /**
     * 获取 Token
     */
    fun getToken(): String = prefs.token

    /**
     * 获取或生成用户 UUID
     */
    fun getUserUuid(): String {
        var uuid = prefs.userUuid
        // The UUID is made on first use and saved, so later calls return that same value until the
        // stored field is emptied.
        if (uuid.isEmpty()) {
            uuid = java.util.UUID.randomUUID().toString()
            prefs.userUuid = uuid
        }
        return uuid
    }

    /** The same UUID for Kotlin callers that read it as a property. */
    val userUuid: String
        @JvmName("userUuid") get() = getUserUuid()

    /**
     * 登出
     */
    fun logout() {
        prefs.clearUserData()
    }

    /**
     * 扣除积分
     */
    suspend fun deductPoints(): Result<Boolean> {
        return try {
            val response = apiService.createVideoTask(prefs.token)
            // Both an HTTP success and a body code of 200 are needed. A success response with any
            // other code counts as a failed deduction.
            if (response.isSuccessful && response.body()?.code == 200) {
                Result.success(true)
            } else {
                Result.failure(Exception("Deduct failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * 注销账号
     */
    suspend fun deleteAccount(): Result<Boolean> {
        return try {
            val response = apiService.deleteAccount(prefs.token)
            if (response.isSuccessful) {
                // Local data is cleared only after the server confirms. On failure the local login
                // stays in place.
                logout()
                Result.success(true)
            } else {
                Result.failure(Exception("Delete failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * 格式化 VIP 类型字符串
     */
    fun getVipTypeLabel(vipType: String): String {
        // Unknown types map to "", so callers can test for an empty label.
        return when (vipType) {
            "subcat_1month" -> "标准版月卡"
            "subcat_1year" -> "标准版年卡"
            "subcat_pro_1month" -> "专业版Pro月卡"
            "subcat_promax_1month" -> "专业版月卡"
            else -> ""
        }
    }
}
