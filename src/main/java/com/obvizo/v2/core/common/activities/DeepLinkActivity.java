/*
 * Entry point for links from outside the app: it reads the externalLinkIntentData extra and lets
 * GBLinksManager try to handle it as an internal link. When that returns false, it starts the main
 * navigation intent instead. A missing or empty extra, a null navigation intent or any exception
 * closes the activity.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;

public class DeepLinkActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.deep_link_activity);

        Intent intent=getIntent();
        String urlIntent = intent.getStringExtra("externalLinkIntentData");
        if (urlIntent == null || urlIntent.length() == 0) {
            finish();
            return;
        }

        try {
            // When the link is handled internally, this activity is not finished here.
            if (!GBLinksManager.instance().processInternalLink(urlIntent, GBLinkContextBundle.createExternContext(this, urlIntent))) {
                Intent navigationIntent = NavigationAndDetailsFactory.getNavigationIntent(this, null);
                if (navigationIntent != null) {
                    startActivity(navigationIntent);
                }
                else {
                    finish();
                }
            }
        }
        catch (Exception e)
        {
            finish();
        }
    }
}
