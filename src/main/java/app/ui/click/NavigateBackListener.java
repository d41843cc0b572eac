package app.ui.click;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

/**
 * Back and clear clicks shared by several screens. Kind 8 clears the EditText given as target;
 * every other kind finishes the Activity given as target.
 */
public final class NavigateBackListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public NavigateBackListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 8) {
            ((EditText) target).setText("");
        } else {
            ((Activity) target).finish();
        }
    }
}
