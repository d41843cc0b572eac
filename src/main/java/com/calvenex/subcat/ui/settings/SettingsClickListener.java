package com.calvenex.subcat.ui.settings;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.calvenex.subcat.R;
import com.calvenex.subcat.ui.browser.ActionDialogListener;
import com.calvenex.subcat.ui.browser.BrowserDialogClickListener;
import com.calvenex.subcat.ui.web.WebViewActivity;

/**
 * Action codes: 0 back, 1 about, 2 agreement, 3 privacy, 4 delete account, 5 app language, 6
 * target language, 7 size, 8 max lines, 9 position. Any other code runs the network test.
 */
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
		SettingsActivity this_;
		int i;
        SettingsActivity settingsActivity2;
		switch(action)
		{
			case 0:
                i = SettingsActivity.ZERO;
                this_ = this.activity;

				this_.finish();
				break;
			case 1:
                i = SettingsActivity.ZERO;
                this_ = this.activity;

				settingsActivity2 = this_;
				
				this_.startActivity(new Intent(settingsActivity2, AboutActivity.class));
				break;
			case 2: 
                i = SettingsActivity.ZERO;
                this_ = this.activity;

				settingsActivity2 = this_;
				Intent intent = new Intent(settingsActivity2, WebViewActivity.class);
				// The page address is passed under the "url" extra key.
				intent.putExtra("url", "https://docs.example/as/91");
				this_.startActivity(intent);
				break;
			case 3:
                i = SettingsActivity.ZERO;
                this_ = this.activity;

				settingsActivity2 = this_;
				intent = new Intent(settingsActivity2, WebViewActivity.class);
				intent.putExtra("url", "https://docs.example/as/89");
				this_.startActivity(intent);
				break;
			case 4:
                i = SettingsActivity.ZERO;
                this_ = this.activity;

				settingsActivity2 = this_;
				String msg = settingsActivity2.getString(R.string.delete_account_confirm);
				
				final AlertDialog.Builder dialog =
					new AlertDialog.Builder(settingsActivity2)
					.setTitle(this_.getString(R.string.delete_account));
				dialog.setMessage(msg);
				// Only the confirm button carries an action; cancel passes no listener.
				dialog.setPositiveButton(
					this_.getString(R.string.confirm_delete_btn),
					new ActionDialogListener(3, this_));
				dialog.setNegativeButton(this_.getString(R.string.cancel), null);
				dialog.show();
				break;
			case 5:
                i = SettingsActivity.ZERO;
                this_ = this.activity;

				settingsActivity2 = this_;
				this_.startActivity(new Intent(settingsActivity2, AppLanguageActivity.class));
				break;
			case 6:
                i = SettingsActivity.ZERO;
                this_ = this.activity;
				settingsActivity2 = this_;
				this_.startActivity(new Intent(settingsActivity2, TargetLanguageActivity.class));
				break;
			case 7:
                i = SettingsActivity.ZERO;
                this_ = this.activity;

				settingsActivity2 = this_;
				this_.startActivity(new Intent(settingsActivity2, SubtitleSizeActivity.class));
				break;
			case 8:
                i = SettingsActivity.ZERO;
                this_ = this.activity;

				settingsActivity2 = this_;
				this_.startActivity(new Intent(settingsActivity2, MaxSubtitleLinesActivity.class));
				break;
			case 9: 
                i = SettingsActivity.ZERO;
                this_ = this.activity;

				String[] posNames = new String[]{
					this_.getString(R.string.subtitle_position_top),
					this_.getString(R.string.subtitle_position_middle),
					this_.getString(R.string.subtitle_position_bottom)};
				// Row i (top, middle, bottom) maps to stored value {2,1,0}[i]. The same table
				// inverts it: stored 0 (bottom) gives index 2. A stored value outside 0 to 2
				// throws here.
				final int[] posValues = new int[]{2, 1, 0};
				final int checkedIdx =
								(new int[]{2, 1, 0})[this_.prefs().getSubtitlePosition()];
				AlertDialog.Builder dialog3 =
					(new AlertDialog.Builder(this_)
							.setTitle(this_.getString(R.string.subtitle_position)));
				dialog3.setSingleChoiceItems((CharSequence[])posNames, checkedIdx, new BrowserDialogClickListener(this_, 5, posValues));
				dialog3.setNegativeButton(this_.getString(R.string.cancel), null);
				dialog3.show();
				break;
			// Code 10 and any unlisted code land here.
			default:
            // Test network connectivity
                i = SettingsActivity.ZERO;
                this_ = this.activity;
                
				settingsActivity2 = this_;
				
				// The toast is shown on the calling thread before the check starts on a new one.
				android.widget.Toast.makeText(
						settingsActivity2, 
						settingsActivity2.getString(R.string.testing_network), 
						android.widget.Toast.LENGTH_SHORT).show();
				new Thread(new NetworkTestTask(24, settingsActivity2)).start();
				break;
		}
	}
}
