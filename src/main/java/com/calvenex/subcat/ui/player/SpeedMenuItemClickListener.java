/*
 * Applies a speed picked from a popup menu. The item id is used directly as an index into the
 * activity's speedOptions, so menu items must carry ids that are valid indices into that array.
 * The speed is stored in playbackSpeed, applied through setPlaybackSpeed, and shown in the speed
 * label as, for example, "1.5x".
 */
package com.calvenex.subcat.ui.player;

import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class SpeedMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    public final PlayerActivity activity;

    public SpeedMenuItemClickListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {

        PlayerActivity playerActivity = this.activity;
        Intrinsics.checkNotNullParameter(playerActivity, "this$0");

        int itemId = menuItem.getItemId();
        float speed = playerActivity.speedOptions[itemId];
        playerActivity.playbackSpeed = speed;
        playerActivity.setPlaybackSpeed(speed);
        TextView textView = playerActivity.tvSpeed;
        if (textView != null) {
            textView.setText(playerActivity.playbackSpeed + "x");
            // Returning true marks the menu click as handled.
            return true;
        }
        Intrinsics.throwUninitializedPropertyAccessException("tvSpeed");
        throw null;
    }
}
