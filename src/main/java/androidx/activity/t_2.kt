package androidx.activity

import kotlin.jvm.internal.Lambda

/**
 * Zero-argument action that passes the back press to the dispatcher's onBackPressed.
 */
class t_2(private val dispatcher: OnBackPressedDispatcher) : Lambda<Unit>(0), () -> Unit {
    public override operator fun invoke() {
        dispatcher.onBackPressed()
    }

}
