/*
 * Click handler that moves a ViewFlipper to a fixed child chosen by its action code. Codes 0 to 4
 * step forward to children 1 to 5, and 5, 6, 7, 8 or any other code returns to child 0. Each
 * button gets its own instance and code, which is how a multi-step flow is wired.
 */
package com.calvenex.subcat.ui.tools;

import android.view.View;
import android.widget.ViewFlipper;

public final class FlipperClickListener implements View.OnClickListener {
    public final int action;
    public final ViewFlipper flipper;

    public FlipperClickListener(ViewFlipper flipper, int action) {
        this.action = action;
        this.flipper = flipper;
    }

    @Override
    public void onClick(View v) {
        ViewFlipper flipper = this.flipper;
        switch (action) {
            case 0:
                // ViewFlipper's setDisplayedChild treats an index at or past the child count as
                // child 0, so a flipper with fewer children wraps back to the start.
                flipper.setDisplayedChild(1);
                return;
            case 1:
                flipper.setDisplayedChild(2);
                return;
            case 2:
                flipper.setDisplayedChild(3);
                return;
            case 3:
                flipper.setDisplayedChild(4);
                return;
            case 4:
                flipper.setDisplayedChild(5);
                return;
            case 5:
                flipper.setDisplayedChild(0);
                return;
            case 6:
                flipper.setDisplayedChild(0);
                return;
            case 7:
                flipper.setDisplayedChild(0);
                return;
            case 8:
                flipper.setDisplayedChild(0);
                return;
            default:
                flipper.setDisplayedChild(0);
                return;
        }
    }
}
