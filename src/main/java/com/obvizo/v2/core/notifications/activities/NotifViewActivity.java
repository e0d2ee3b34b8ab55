/*
 * Shows a full-screen view for a Geopush passed in the launch intent. The background comes from
 * settings keyed by the alert id and is blurred when it is a bitmap; the title shows the push
 * message. Cancel closes the screen. The open button reports an "opened" ping, then routes to an
 * internal link or the internal browser. onStart and onStop keep a shared application counter and
 * stats tracking in step, so tracking stops only when no counted screen is started.
 */
package com.obvizo.v2.core.notifications.activities;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.Blur;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.geopush.Geopush;
import com.obvizo.v2.core.geopush.GeopushManager;
import com.obvizo.v2.data.Settings;

import java.lang.ref.WeakReference;

public class NotifViewActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notifview_activity);
		
		// The Geopush from the "geopush" extra feeds both the background key below and the open
		// button handler, which captures it as final.
		final Geopush gp = getIntent().getParcelableExtra("geopush");
		RoundedImageView logo = (RoundedImageView) findViewById(R.id.logo);
		TextView title = (TextView)findViewById(com.facebook.core.R.id.title);
		TextView subtitle = (TextView)findViewById(R.id.subtitle);
		GBButton cancel = (GBButton)findViewById(com.facebook.login.R.id.cancel_button);
		GBButton ok = (GBButton)findViewById(R.id.open_button);
		
		String url;
		// Builds the per-alert settings key, e.g. id 42 gives "alertId42", which selects a custom
		// background image URL for that alert.
		final String nname = "alertId" + gp.getId();
		url = Settings.getGbsettingsNotifviewCustombackgroundsBackgroundimageImageUrl(nname);
		Drawable backgroundDrawable = DataManager.getDefaultDrawable(url, 
				Settings.getGbsettingsNotifviewBackgroundcolor());

		// Blur works on a Bitmap with radius 15, so only bitmap drawables are blurred; any other
		// drawable, such as a plain color, is shown unchanged.
		if (backgroundDrawable instanceof BitmapDrawable) {
			BitmapDrawable background = (BitmapDrawable) backgroundDrawable;
			((ImageView)findViewById(R.id.notifview_background))
					.setImageBitmap(Blur.fastblur(this, background.getBitmap(), 15));
		} else {
			((ImageView)findViewById(R.id.notifview_background)).setImageDrawable(backgroundDrawable);
		}
		
		logo.setImageBitmap(DataManager.instance().getBitmapFromResources(R.drawable.icon));
		logo.setImageRadius(0.3f);
		
		title.setTextColor(Settings.getGbsettingsNotifviewTextfontColor());
		title.setText(gp.getMessage());

		cancel.styleButton(Settings.getGbsettingsNotifviewCancelbuttonbackgroundcolor(), 
				null, Settings.getGbsettingsNotifviewCancelbuttontextcolor());
		cancel.setText(Settings.getGbsettingsNotifviewCancelText());

		ok.styleButton(Settings.getGbsettingsNotifviewOkbuttonbackgroundcolor(), 
				null, Settings.getGbsettingsNotifviewOkbuttontextcolor());
		ok.setText(Settings.getGbsettingsNotifviewOkbuttontext());

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ping is sent before navigating, with the numeric id turned into a string by
				// concatenation.
				GeopushManager.getInstance().doGeopushPing(gp.getId() + "", "opened");

				String sectionId = gp.getSectionId();
				String urlId = gp.getItemId();

				String geo_url = gp.getUrl();
				if(Utils.isStringValid(sectionId)) {
					geo_url = "obvizo://section=" + sectionId;
					if(Utils.isStringValid(urlId))
						geo_url += ("&item=" + urlId);
				} else if(!Utils.isStringValid(geo_url)) {
					geo_url = "obvizo://root";
				}

				// The link manager gets the first try; only when it reports the link as unhandled
				// is the URL opened in the internal browser. This screen is not finished here.
				if(!GBLinksManager.instance().processInternalLink(geo_url,
						GBLinkContextBundle.createWebviewContext(NotifViewActivity.this, geo_url,null)))
					IntentUtils.openInternalBrowser(null, geo_url, new WeakReference<>(NotifViewActivity.this));
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Incremented on every start and decremented in onStop; global tracking is started only if
		// it is not already running.
		GBApplication.incrementCounter();
		if (StatsManager.getInstance().getIfStatManagerIsTracking() == false) {
			StatsManager.getInstance().startTracking();
		}
		StatsManager.getInstance().startTrackingExternStats(this);
	}

	@Override
	public void onStop() {
		GBApplication.decrementCounter();
		// Global tracking stops only when the shared counter drops to zero, while extern stats are
		// stopped for this activity every time.
		if (GBApplication.getCounterStateForBackground() == 0) {
			StatsManager.getInstance().stopTracking();
		}	
		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}
}
