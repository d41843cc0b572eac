package com.calvenex.subcat.util;

import java.util.List;

import kotlin.collections.l_2;
import kotlin.collections.q_2;

/**
 * Each store pairs a display name with installer package names; a store may own several, as OPPO
 * does.
 */
public enum AppStore {
    HUAWEI("华为应用市场", l_2.s0("com.huawei.appmarket")),
    OPPO("OPPO 应用商店", l_2.t0(new String[]{"com.heytap.market", "com.oppo.market"})),
    VIVO("vivo 应用商店", l_2.s0("com.bbk.appstore")),
    XIAOMI("小米应用商店", l_2.s0("com.xiaomi.market")),
    HONOR("荣耀应用市场", l_2.s0("com.hihonor.appmarket")),
    SAMSUNG("三星应用商店", l_2.s0("com.sec.android.app.samsungapps")),
    GOOGLE_PLAY("Google Play", l_2.s0("com.android.vending")),
    MEIZU("魅族应用商店", l_2.s0("com.meizu.mstore")),
    TENCENT("应用宝", l_2.s0("com.tencent.android.qqdownloader")),
    BAIDU("百度手机助手", l_2.s0("com.baidu.appsearch")),
    QIHOO360("360 手机助手", l_2.s0("com.qihoo.appstore")),
    UNKNOWN("未知", q_2.a);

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
