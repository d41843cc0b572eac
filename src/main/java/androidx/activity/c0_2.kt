package androidx.activity

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to updateEnabledCallbacks; b only tells the merged copies apart, both act the same
class c0_2(val b: Int, receiver: OnBackPressedDispatcher) : FunctionReferenceImpl(0, receiver, OnBackPressedDispatcher::class.java, "updateEnabledCallbacks", "updateEnabledCallbacks()V", 0), () -> Unit {
    /**
     * The cast holds because the reference is bound to the dispatcher given at construction.
     */
    public override fun invoke() {
        (this.receiver as OnBackPressedDispatcher).updateEnabledCallbacks()
    }

}
