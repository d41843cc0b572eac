/*
 * Lists app stores, each with a display name and the installer package names that identify it. The
 * enum only holds this data and does no matching itself, so any lookup has to scan each entry's
 * package list.
 */
package com.calvenex.subcat.util;

import java.util.List;

import kotlin.collections.CollectionsKt;

public enum AppStore {
    HUAWEI("华为应用市场", CollectionsKt.listOf("com.huawei.appmarket")),
    /**
     * One store can map to several installer packages, here two, so a match against either package
     * gives the same entry.
     */
    OPPO("OPPO 应用商店", CollectionsKt.listOf(new String[]{"com.heytap.market", "com.oppo.market"})),
    VIVO("vivo 应用商店", CollectionsKt.listOf("com.bbk.appstore")),
    XIAOMI("小米应用商店", CollectionsKt.listOf("com.xiaomi.market")),
    HONOR("荣耀应用市场", CollectionsKt.listOf("com.hihonor.appmarket")),
    SAMSUNG("三星应用商店", CollectionsKt.listOf("com.sec.android.app.samsungapps")),
    GOOGLE_PLAY("Google Play", CollectionsKt.listOf("com.android.vending")),
    MEIZU("魅族应用商店", CollectionsKt.listOf("com.meizu.mstore")),
    TENCENT("应用宝", CollectionsKt.listOf("com.tencent.android.qqdownloader")),
    BAIDU("百度手机助手", CollectionsKt.listOf("com.baidu.appsearch")),
    QIHOO360("360 手机助手", CollectionsKt.listOf("com.qihoo.appstore")),
    /**
     * Fallback entry with an empty package list, so a lookup by installer package can never land
     * on it.
     */
    UNKNOWN("未知", CollectionsKt.emptyList());

    private final String displayName;
    private final List<String> installerPackages;

    AppStore(String displayName, List installerPackages) {
        this.displayName = displayName;
        this.installerPackages = installerPackages;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final List getInstallerPackages() {
        return this.installerPackages;
    }
}
