package androidx.activity

import kotlin.jvm.internal.Lambda

// Back gesture cancelled: no callback is in progress any more
class u_2(private val dispatcher: OnBackPressedDispatcher) : Lambda<Unit>(0), () -> Unit {
    public override operator fun invoke() {
        dispatcher.onBackPressedCallbacks.lastOrNull { it.isEnabled }
        // Cleared every time, even when the lookup above finds no enabled callback.
        dispatcher.inProgressCallback = null
    }

}
