package app.tasks;

import android.view.LayoutInflater;

import contextaware.ContextReadyListener;

/**
 * When the context is ready, installs the compat delegate as layout factory, consumes its saved
 * state, then calls onCreate on the delegate.
 */
public final class LayoutFactoryInstaller implements ContextReadyListener {
    public final CompatActivity host;

    public LayoutFactoryInstaller(CompatActivity host) {
        this.host = host;
    }

    @Override
    public final void onContextReady() {
        CompatActivity activity = this.host;
        CompatDelegate delegate = activity.getDelegate();
        CompatDelegateImpl delegateImpl = (CompatDelegateImpl) delegate;

        LayoutInflater from = LayoutInflater.from(delegateImpl.context);

        // Install the delegate as view factory unless another factory is already set
        if (from.getFactory() == null) {
            from.setFactory2(delegateImpl);
        } else {
            boolean alreadyInstalled = from.getFactory2() instanceof CompatDelegateImpl;
        }

        activity.savedStateController.registry.consumeRestoredState("androidx:appcompat");

        delegate.onCreate();
    }
}
