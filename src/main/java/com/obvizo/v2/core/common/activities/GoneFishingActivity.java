/*
 * Full-screen page whose background color and image come from the app settings: the not-found
 * background color and the disabled image bitmap loaded through the data manager. The static
 * starter launches it from any context with no extras.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

/**
 * The {@code GoneFishingActivity} class displays the GoneFishing page
 */

public class GoneFishingActivity extends Activity {

	public static void startGoneFishingActivity(Context context)  {
		Intent i = new Intent(context, GoneFishingActivity.class);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gone_fishing_activity);
		View container  = (View)findViewById(R.id.main_container);
		ImageView main = (ImageView)findViewById(R.id.gone_fishing_imageview);

		container.setBackgroundColor(Settings.getGbsettingsNotfoundBackgroundcolor());
		Bitmap bitmap = DataManager.instance().getSettingsBitmap(Settings.getDisabledimageImageurl());
		main.setImageBitmap(bitmap);
	}
}
