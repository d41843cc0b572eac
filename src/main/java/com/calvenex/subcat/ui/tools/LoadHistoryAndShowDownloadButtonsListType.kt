package com.calvenex.subcat.ui.tools

import com.google.gson.reflect.TypeToken
import com.calvenex.subcat.data.model.SubtitleRecord

// Gson 解析字幕记录列表所用的类型
class LoadHistoryAndShowDownloadButtonsListType : TypeToken<List<SubtitleRecord>>()
