package check;

import android.widget.CompoundButton;

import com.calvenex.subcat.data.local.PreferenceManager;
import com.calvenex.subcat.ui.purchase.PurchaseActivity;

/**
 * The purchase footer's agreement box: the choice is kept on the screen and in the preferences, so
 * PurchaseActivity reads it back on its next start.
 */
public final class AgreeCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final PurchaseActivity activity;
    public final int mode;

    public AgreeCheckListener(PurchaseActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.agreeChecked = checked;
        ((PreferenceManager) activity.preferenceManager.getValue()).setPayAgreeChecked(checked);
    }
}
