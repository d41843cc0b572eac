package androidx.activity

import kotlin.jvm.internal.Lambda

// Back gesture started: the last enabled callback becomes the one in progress
class r_2(private val dispatcher: OnBackPressedDispatcher) : Lambda<Unit>(1), (BackEventCompat) -> Unit {
    public override operator fun invoke(backEvent: BackEventCompat) {
        // Only enabled callbacks count; if none is enabled, inProgressCallback becomes null.
        dispatcher.inProgressCallback = dispatcher.onBackPressedCallbacks.lastOrNull { it.isEnabled }
    }

}
