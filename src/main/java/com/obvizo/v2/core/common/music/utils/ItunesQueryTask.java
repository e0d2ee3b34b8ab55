/*
 * Runs one iTunes search for a stream title on a background thread and hands the result to a
 * listener on the main thread. doInBackground first splits the title into artist and song as a
 * fallback, then replaces that fallback with the first search hit if there is one. Any network or
 * parsing failure keeps the fallback, so the result is always a one-item MetadataList. The only
 * exception is an empty title, for which onPostExecute reports mError instead. The listener must
 * be set before the task finishes, or the result is dropped.
 */
package com.obvizo.v2.core.common.music.utils;

import android.os.AsyncTask;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Looks a stream title ("Artist - Song") up in the iTunes search API for its cover, purchase link
 * and duration. Without a match the title itself gives the artist and the song.
 */
public class ItunesQueryTask extends AsyncTask<Void, Void, MetadataList> {

    /**
     * limit=1 asks for at most one result, so only results.get(0) is ever read.
     */
    private static final String SEARCH_URL = "https://itunes.apple.com/search?media=music&entity=song&limit=1&term=";

    private final String mStreamTitle;
    private IMetadataListener mListener;
    private String mError;

    public ItunesQueryTask(String streamTitle) {
        mStreamTitle = streamTitle;
    }

    public void setMetadataListener(IMetadataListener listener) {
        mListener = listener;
    }

    @Override
    protected MetadataList doInBackground(Void... voids) {
        if (mStreamTitle == null || mStreamTitle.trim().isEmpty()) {
            mError = "No stream title";
            return null;
        }
        // Example: "Artist - Song" gives separator 6, artist "Artist" and song "Song". With no
        // separator, or one at index 0, the artist stays null and the whole trimmed title is the
        // song.
        int separator = mStreamTitle.indexOf(" - ");
        String artist = separator > 0 ? mStreamTitle.substring(0, separator).trim() : null;
        String song = separator > 0 ? mStreamTitle.substring(separator + 3).trim() : mStreamTitle.trim();
        IceCastMetadata metadata = new IceCastMetadata(mStreamTitle, song, artist, null, null, 0);
        HttpURLConnection connection = null;
        try {
            // The whole stream title, not the split parts, is URL-encoded as the search term.
            connection = (HttpURLConnection) new URL(SEARCH_URL + URLEncoder.encode(mStreamTitle, "UTF-8")).openConnection();
            try (InputStream in = connection.getInputStream()) {
                JsonNode results = new ObjectMapper().readTree(in).path("results");
                if (results.size() > 0) {
                    JsonNode track = results.get(0);
                    // Each field falls back to the split title when the hit lacks it. A missing
                    // artwork gives an empty string, not null, and the cover URL asks for 600x600
                    // instead of 100x100 by plain text replacement.
                    metadata = new IceCastMetadata(mStreamTitle,
                            track.path("trackName").asText(song),
                            track.path("artistName").asText(artist),
                            track.path("artworkUrl100").asText("").replace("100x100", "600x600"),
                            track.path("trackViewUrl").asText(null),
                            track.path("trackTimeMillis").asLong(0));
                }
            }
        } catch (Exception e) {
            // The song is still shown, from the stream title alone.
        } finally {
            if (connection != null) connection.disconnect();
        }
        MetadataList list = new MetadataList(1);
        list.add(metadata);
        return list;
    }

    @Override
    protected void onPostExecute(MetadataList result) {
        if (mListener == null) {
            return;
        }
        if (result != null) {
            mListener.onIceCastMetadata(result);
        } else {
            mListener.onError(mError, false);
        }
    }
}
