/*
 * Handles taps from two bottom sheets: one starts playback of a typed address or opens a system
 * file picker, and the other gates a purchase on an agreement checkbox. The constructor only
 * stores the slots; onClick does the work and hands it to coroutines in the owning fragment's or
 * activity's lifecycle scope.
 */
package app.ui.click;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.calvenex.subcat.R;
import com.calvenex.subcat.ui.home.HomeFragment;
import com.calvenex.subcat.ui.home.PlayVideoCoroutine;
import com.calvenex.subcat.ui.purchase.PurchaseActivity;
import com.calvenex.subcat.ui.purchase.PurchaseFlowCoroutine;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;


/**
 * One listener serves two click actions chosen by kind; the four slots are cast per kind, so
 * each caller must pass them in that kind's order and types, or onClick throws ClassCastException.
 * Any kind other than 1 runs the purchase branch.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Holds the bottom sheet when kind is 1, and the agreement checkbox otherwise.
     */
    public final Object first;

	public final Object second;

	public final Object third;

	public final Object fourth;

	public final int kind;

	public ActionClickListener(Object first, Object second, Object third, Object fourth, int kind) {
		this.kind = kind;
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
	}

	@Override
	public final void onClick(View view) {
		switch (this.kind) {
		    case 1:
			    BottomSheetDialog dialog = (BottomSheetDialog)this.first;
			    String type = (String)this.second;
			    EditText editText = (EditText)this.third;
			    HomeFragment fragment = (HomeFragment)this.fourth;
			    // The sheet closes before the type check, so a blank address still closes it and
			    // does nothing else.
			    dialog.dismiss();
			    if (Intrinsics.areEqual(type, "url")) {
				    // Input made only of spaces trims to length 0 and is ignored.
				    String enteredUrl = StringsKt.trim(editText.getText().toString()).toString();
				    if (enteredUrl.length() > 0) {
					    Toast.makeText(fragment.requireContext(), fragment.getString(R.string.loading), 0).show();
					    // The fragment's lifecycle scope cancels this coroutine once the
					    // fragment's lifecycle is destroyed.
					    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PlayVideoCoroutine(enteredUrl, fragment, null));
				    }
			    } else {
				    Intent intent = new Intent("android.intent.action.GET_CONTENT");
				    intent.setType("*/*");
				    String[] strArr = {"video/*", "audio/mpeg", "audio/mp3", "application/vnd.rn-realmedia-vbr", "application/vnd.rn-realmedia", "application/x-rmvb", "application/octet-stream"};
				    // The wildcard type lets the picker open, and this extra narrows what it
				    // offers to the listed types.
				    intent.putExtra("android.intent.extra.MIME_TYPES", strArr);
				    intent.addCategory("android.intent.category.OPENABLE");
				    // The chosen file returns through the fragment's activity-result callback with
				    // request code 1001.
				    fragment.startActivityForResult(intent, 1001);
			    }
			    break;
		    default:
			    CheckBox agreementBox = (CheckBox)this.first;
			    PurchaseActivity activity = (PurchaseActivity)this.second;
			    BottomSheetDialog dialog2 = (BottomSheetDialog)this.third;
			    String productId = (String)this.fourth;
			    // If the box is unchecked, the sheet stays open and a one-button alert asks the
			    // user to accept the agreement, so no purchase starts.
			    if (agreementBox.isChecked()) {
				    dialog2.dismiss();
				    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PurchaseFlowCoroutine(activity, productId, null));
			    } else {
				    AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("请阅读并同意服务协议");
				    builder.setMessage("支付前请勾选同意《会员服务协议》");
				    builder.setPositiveButton("我知道了", null);
				    builder.show();
			    }
			    break;
		}
	}
}
