/*
 * Handles taps in several confirmation dialogs that are spread over different screens. The kind
 * value set at construction picks the branch that runs, and owner is cast to the type that branch
 * needs. Kind 0 opens login from the browser, 1 shows the rating prompt from help, 2 switches the
 * main pager, 3 starts account deletion, 4 clears export history, 5 clears subtitle history and 6
 * runs a callback. Any other kind stores a never-ask flag. The which argument is not read, so
 * every button wired to this listener does the same thing. A kind paired with the wrong owner type
 * throws ClassCastException on click.
 */
package com.calvenex.subcat.ui.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.calvenex.subcat.MainActivity;
import com.calvenex.subcat.data.local.ExportHistoryManager;
import com.calvenex.subcat.data.repository.UserRepository;
import com.calvenex.subcat.ui.help.HelpActivity;
import com.calvenex.subcat.ui.home.HomeFragment;
import com.calvenex.subcat.ui.login.LoginStepOneActivity;
import com.calvenex.subcat.ui.settings.DeleteAccountCoroutine;
import com.calvenex.subcat.ui.settings.SettingsActivity;
import com.calvenex.subcat.ui.tools.DeleteSubtitlesInfoTask;
import com.calvenex.subcat.ui.tools.ExportHistoryActivity;
import com.calvenex.subcat.ui.tools.SrtHistoryActivity;

import androidx.recyclerview.widget.RecyclerView;

import java.time.OffsetDateTime;

import kotlinx.coroutines.Dispatchers;

public final class ActionDialogListener implements DialogInterface.OnClickListener {
    /**
     * Selects the switch branch. Any value outside 0 to 6 falls to the default branch, which
     * expects a SharedPreferences owner.
     */
    public final int kind;
    public final Object owner;

    public ActionDialogListener(int dialogKind, Object dialogOwner) {
        this.kind = dialogKind;
        this.owner = dialogOwner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        int dialogKind = this.kind;
        Object owner = this.owner;
        switch (dialogKind) {
            case 0: {
                BrowserFragment browserFragment = (BrowserFragment) owner;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(browserFragment, "this$0");
                browserFragment.startActivity(new Intent(browserFragment.requireContext(), LoginStepOneActivity.class));
                return;
            }
            case 1: {
                HelpActivity helpActivity = (HelpActivity) owner;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(helpActivity, "this$0");
                com.calvenex.subcat.util.RatingPrompt.show(helpActivity);
                return;
            }
            case 2: {
                HomeFragment homeFragment = (HomeFragment) owner;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(homeFragment, "this$0");
                FragmentActivity activity = homeFragment.requireActivity();
                // The pager is switched only when the fragment is hosted by MainActivity; in any
                // other activity the click does nothing.
                if (activity instanceof MainActivity) {
                    ViewPager2 viewPager2 = ((MainActivity) activity).viewPager;
                    // viewPager is a late-initialised property, so reading it before it is set
                    // throws UninitializedPropertyAccessException instead of returning null.
                    if (viewPager2 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                        throw null;
                    }
                    // Jumps to page index 1 with smooth scrolling turned off.
                    viewPager2.setCurrentItem(1, false);
                }
                return;
            }
            case 3: {
                SettingsActivity settingsActivity = (SettingsActivity) owner;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                // Deletion runs in the activity's lifecycle scope, so it is cancelled if the
                // activity is destroyed before it finishes.
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(settingsActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new DeleteAccountCoroutine(settingsActivity, null));
                return;
            }
            case 4: {
                ExportHistoryActivity exportHistoryActivity = (ExportHistoryActivity) owner;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exportHistoryActivity, "this$0");
                ExportHistoryManager exportHistoryManager = ExportHistoryManager.INSTANCE;
                // Stored history is cleared first and the in-memory list second, so the adapter
                // refresh shows an empty list that matches storage.
                exportHistoryManager.clearAll();
                exportHistoryActivity.items.clear();
                RecyclerView.Adapter adapter = exportHistoryActivity.adapter;
                // A missing adapter is skipped, but the empty-state view must have been set or the
                // check below throws.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                View view = exportHistoryActivity.tvEmpty;
                if (view == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvEmpty");
                    throw null;
                }
                // Shows the empty-state label (View.VISIBLE).
                view.setVisibility(0);
                return;
            }
            case 5: {
                SrtHistoryActivity srtHistoryActivity = (SrtHistoryActivity) owner;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(srtHistoryActivity, "this$0");
                String offsetDateTime = OffsetDateTime.now().toString();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(offsetDateTime, "toString(...)");
                // The deletion time is written as ISO-8601 text with offset to a private
                // preferences file before anything else, so it is stored even when no server call
                // follows.
                srtHistoryActivity.getSharedPreferences("srt_delete_all", 0).edit().putString("deleted_at", offsetDateTime).apply();
                String userUuid = ((UserRepository) srtHistoryActivity.userRepositoryLazy.getValue()).getUserUuid();
                String token = srtHistoryActivity.getPreferenceManager().getToken();
                // The server delete is launched only with a non-empty token; without one, only the
                // local records are cleared.
                if (token.length() > 0) {
                    // The task runs on the IO dispatcher in a new scope that is not tied to the
                    // activity, so it can outlive the finish() call below.
                    kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new DeleteSubtitlesInfoTask(srtHistoryActivity, userUuid, token, null));
                }
                srtHistoryActivity.records.clear();
                RecyclerView.Adapter adapter = srtHistoryActivity.adapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // The screen closes straight after clearing, so the user goes back to the previous
                // screen.
                srtHistoryActivity.finish();
                return;
            }
            case 6: {
                kotlin.jvm.functions.Function0 onDisagreed = (kotlin.jvm.functions.Function0) owner;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(onDisagreed, "$onDisagreed");
                onDisagreed.invoke();
                return;
            }
            default:
                ((SharedPreferences) owner).edit().putBoolean("never_ask", true).apply();
                return;
        }
    }
}
