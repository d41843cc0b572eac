/*
 * Click listener for the settings screen whose int action selects the effect. The actions finish
 * the screen, open one of several activities, or load a web page by URL. Others ask to confirm
 * account deletion, let the user choose the subtitle position, or test the network.
 * SettingsActivity creates one instance per tile with a fixed code, and codes 0 to 10 are each
 * used by one tile.
 */
package com.calvenex.subcat.ui.settings;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.calvenex.subcat.R;
import com.calvenex.subcat.ui.browser.ActionDialogListener;
import com.calvenex.subcat.ui.browser.BrowserDialogClickListener;
import com.calvenex.subcat.ui.web.WebViewActivity;

public final class SettingsClickListener implements View.OnClickListener
{
	public final int action;
	public final SettingsActivity activity;
	
	public SettingsClickListener(SettingsActivity activity, int action)
	{
		this.action = action;
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		SettingsActivity activity;
		switch(action)
		{
			case 0:
                activity = this.activity;
				activity.finish();
				break;
			case 1:
                activity = this.activity;
				activity.startActivity(new Intent(activity, AboutActivity.class));
				break;
			case 2: 
                activity = this.activity;
				Intent intent = new Intent(activity, WebViewActivity.class);
				// Cases 2 and 3 differ only in the url extra passed to WebViewActivity.
				intent.putExtra("url", "https://docs.example/as/91");
				activity.startActivity(intent);
				break;
			case 3:
                activity = this.activity;
				intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("url", "https://docs.example/as/89");
				activity.startActivity(intent);
				break;
			case 4:
                activity = this.activity;
				String msg = activity.getString(R.string.delete_account_confirm);
				
				final AlertDialog.Builder dialog =
					new AlertDialog.Builder(activity)
					.setTitle(activity.getString(R.string.delete_account));
				dialog.setMessage(msg);
				dialog.setPositiveButton(
					activity.getString(R.string.confirm_delete_btn),
					new ActionDialogListener(3, activity));
				dialog.setNegativeButton(activity.getString(R.string.cancel), null);
				dialog.show();
				break;
			case 5:
                activity = this.activity;
				activity.startActivity(new Intent(activity, AppLanguageActivity.class));
				break;
			case 6:
                activity = this.activity;
				activity.startActivity(new Intent(activity, TargetLanguageActivity.class));
				break;
			case 7:
                activity = this.activity;
				activity.startActivity(new Intent(activity, SubtitleSizeActivity.class));
				break;
			case 8:
                activity = this.activity;
				activity.startActivity(new Intent(activity, MaxSubtitleLinesActivity.class));
				break;
			case 9: 
                activity = this.activity;
				String[] posNames = new String[]{
					activity.getString(R.string.subtitle_position_top),
					activity.getString(R.string.subtitle_position_middle),
					activity.getString(R.string.subtitle_position_bottom)};
				// Maps a dialog index to the stored position: index 0 (top) stores 2, index 1
				// (middle) stores 1 and index 2 (bottom) stores 0.
				final int[] posValues = new int[]{2, 1, 0};
				// The same array turns the stored value back into an index because the mapping is
				// its own inverse; for example, stored 0 selects index 2, and a stored value
				// outside 0 to 2 throws ArrayIndexOutOfBoundsException.
				final int checkedIdx =
								(new int[]{2, 1, 0})[activity.prefs().getSubtitlePosition()];
				AlertDialog.Builder positionDialog =
					(new AlertDialog.Builder(activity)
							.setTitle(activity.getString(R.string.subtitle_position)));
				// BrowserDialogClickListener receives posValues and code 5 for the chosen index.
				positionDialog.setSingleChoiceItems((CharSequence[])posNames, checkedIdx, new BrowserDialogClickListener(activity, 5, posValues));
				positionDialog.setNegativeButton(activity.getString(R.string.cancel), null);
				positionDialog.show();
				break;
			// Reached by code 10 and by any other code that matches no case.
			default:
            // Test network connectivity
                activity = this.activity;
				android.widget.Toast.makeText(
						activity, 
						activity.getString(R.string.testing_network), 
						android.widget.Toast.LENGTH_SHORT).show();
				// The test runs on a new thread so the click returns at once; NetworkTestTask
				// receives code 24 and the activity.
				new Thread(new NetworkTestTask(24, activity)).start();
				break;
		}
	}
}
