package z;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Shim: ContextCompat.getSystemService under this obfuscated name. */
public final class d_2 {
    private d_2() {
    }

    public static <T> T b(Context context, Class<T> serviceClass) {
        return ContextCompat.getSystemService(context, serviceClass);
    }
}
