package androidx.activity

import kotlin.jvm.internal.Lambda

/**
 * Same effect as t_2: calls the dispatcher's onBackPressed with no arguments.
 */
class v_2(private val dispatcher: OnBackPressedDispatcher) : Lambda<Unit>(0), () -> Unit {
    public override operator fun invoke() {
        dispatcher.onBackPressed()
    }

}
