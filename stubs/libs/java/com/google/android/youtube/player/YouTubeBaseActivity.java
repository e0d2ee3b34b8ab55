// Stand-in for the YouTube Android Player API: the activity base that hosts a player view (a plain Activity).
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
