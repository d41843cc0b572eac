/*
 * Switch listener for the settings screen that writes the new checked state to one boolean
 * preference, chosen by its action code.
 */
package com.calvenex.subcat.ui.settings;

import android.widget.CompoundButton;

public final class SettingsToggleListener implements CompoundButton.OnCheckedChangeListener
{
	public final int action;
	public final SettingsActivity activity;
	
	public SettingsToggleListener(SettingsActivity activity, int action)
	{
		this.action = action;
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean on)
	{
		// Codes 0, 1 and 2 set auto-clear cache, show subtitles and show original subtitles; every
		// other code, including 3, sets the onomatopoeia filter.
		switch(action)
		{
			case 0:
                SettingsActivity activity = this.activity;

			    activity.prefs().setAutoClearCache(on);
				break;
			case 1:
				activity = this.activity;

				activity.prefs().setShowSubtitles(on);
				break;
			case 2:
				activity = this.activity;

				activity.prefs().setShowOriginalSubtitles(on);
				break;
			default:
				activity = this.activity;

				activity.prefs().setFilterOnomatopoeia(on);
				break;
		}
	}
}
