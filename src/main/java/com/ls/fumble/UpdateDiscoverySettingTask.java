package com.ls.fumble;

import android.content.Context;
import android.os.Bundle;

/**
 * Posts a settings or form bundle to base_url plus the given endpoint, as GetsSartTask does.
 */
public abstract class UpdateDiscoverySettingTask extends GetsSartTask {

	public UpdateDiscoverySettingTask(Context context, Bundle bundle, String url) {
		super(context, bundle, url);
	}
}
