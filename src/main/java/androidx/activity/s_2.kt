package androidx.activity

import kotlin.jvm.internal.Lambda

/**
 * Progress events land here; inProgressCallback stays as the gesture start set it.
 */
class s_2(private val dispatcher: OnBackPressedDispatcher) : Lambda<Unit>(1), (BackEventCompat) -> Unit {
    public override operator fun invoke(backEvent: BackEventCompat) {
        dispatcher.onBackPressedCallbacks.lastOrNull { it.isEnabled }
    }

}
