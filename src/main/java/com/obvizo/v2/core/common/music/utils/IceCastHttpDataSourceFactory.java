/*
 * Builds ExoPlayer data sources that ask an HTTP stream for in-band ICY metadata and remove it
 * from the audio. Each source reads the metadata interval from a response header. It then passes
 * at most that many audio bytes, reads one metadata block, and repeats. Titles found in the blocks
 * go to the shared factory, which reports only changed, non-empty titles. Each such title is
 * wrapped in a one-item list and posted to the listener on the main thread. The Builder sets the
 * user agent, the listener and an already known title.
 */
package com.obvizo.v2.core.common.music.utils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Creates HTTP sources for IceCast / Shoutcast streams: the ICY metadata blocks are taken out of
 * the audio data, and each new stream title is handed to the listener on the main thread.
 */
public class IceCastHttpDataSourceFactory implements DataSource.Factory {

    private static final String ICY_METAINT = "icy-metaint";
    /**
     * DOTALL lets a title span line breaks, and the lazy group stops at the first quote followed
     * by a semicolon. For example, StreamTitle='Artist - Song';StreamUrl=''; yields Artist - Song.
     */
    private static final Pattern STREAM_TITLE = Pattern.compile("StreamTitle='(.*?)';", Pattern.DOTALL);

    private final String mUserAgent;
    private final IMetadataListener mListener;
    /**
     * Shared by every source from this factory, so a title repeated after a new source is opened
     * is still suppressed.
     */
    private String mLastTitle;

    private IceCastHttpDataSourceFactory(Builder builder) {
        mUserAgent = builder.mUserAgent;
        mListener = builder.mListener;
        mLastTitle = builder.mLastTitle;
    }

    @Override
    public DataSource createDataSource() {
        return new IceCastDataSource();
    }

    /**
     * Synchronized on the factory, so concurrent sources read and update mLastTitle one at a time.
     */
    private synchronized void onStreamTitle(final String title) {
        // Titles are sent again every interval: only a change is reported.
        if (title.isEmpty() || title.equals(mLastTitle) || mListener == null) {
            return;
        }
        // The title is stored before the post, so a repeat that arrives before the listener runs
        // is already dropped.
        mLastTitle = title;
        final MetadataList list = new MetadataList(1);
        // Only the title comes from the block; the other fields are null and the last one is 0.
        list.add(new IceCastMetadata(title, null, null, null, null, 0));
        // Posting to the main looper means the listener always runs on the main thread, after this
        // read call has returned.
        new Handler(Looper.getMainLooper()).post(() -> mListener.onIceCastMetadata(list));
    }

    public static class Builder {
        private final String mUserAgent;
        private IMetadataListener mListener;
        private String mLastTitle;

        public Builder(String userAgent) {
            mUserAgent = userAgent;
        }

        public Builder setIcyMetadataChangeListener(IMetadataListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * The title already known, which is then not reported again.
         */
        public Builder setLastMetadataInstance(String lastTitle) {
            mLastTitle = lastTitle;
            return this;
        }

        public IceCastHttpDataSourceFactory build() {
            return new IceCastHttpDataSourceFactory(this);
        }
    }

    private class IceCastDataSource implements DataSource {

        /**
         * Each source has its own HTTP connection, created with the factory's user agent.
         */
        private final HttpDataSource mUpstream = new DefaultHttpDataSource.Factory().setUserAgent(mUserAgent).createDataSource();
        private int mMetaInterval;
        private int mBytesUntilMetadata;

        @Override
        public void addTransferListener(TransferListener transferListener) {
            mUpstream.addTransferListener(transferListener);
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            // The Icy-MetaData header asks the server to interleave metadata blocks. It must be
            // set before open sends the request.
            mUpstream.setRequestProperty("Icy-MetaData", "1");
            long length = mUpstream.open(dataSpec);
            List<String> metaInt = findHeader(mUpstream.getResponseHeaders());
            // A missing header means no metadata, so reads pass straight through. A non-numeric
            // value throws NumberFormatException from open.
            mMetaInterval = metaInt == null || metaInt.isEmpty() ? 0 : Integer.parseInt(metaInt.get(0).trim());
            mBytesUntilMetadata = mMetaInterval;
            // With metadata, the server's length would include the removed blocks, so the length
            // is reported as unknown instead.
            return mMetaInterval > 0 ? C.LENGTH_UNSET : length;
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws IOException {
            if (mMetaInterval <= 0) {
                return mUpstream.read(buffer, offset, readLength);
            }
            // At a boundary, a whole block is consumed before any more audio. If the stream ends
            // inside the block, end of input is returned.
            if (mBytesUntilMetadata == 0) {
                if (!readMetadata()) {
                    return C.RESULT_END_OF_INPUT;
                }
                mBytesUntilMetadata = mMetaInterval;
            }
            // A read never crosses the next boundary. With an interval of 16000 and 100 bytes
            // left, a request for 4096 reads at most 100.
            int read = mUpstream.read(buffer, offset, Math.min(readLength, mBytesUntilMetadata));
            // End of input leaves the counter unchanged and is returned as it is.
            if (read > 0) {
                mBytesUntilMetadata -= read;
            }
            return read;
        }

        /**
         * Reads one metadata block: a length byte (in 16 bytes units), then the text.
         */
        private boolean readMetadata() throws IOException {
            byte[] lengthByte = new byte[1];
            if (!readFully(lengthByte)) {
                return false;
            }
            // The length byte is masked to 0..255 and multiplied by 16, so a block is 0 to 4080
            // bytes long; for example, 2 gives 32 bytes.
            byte[] block = new byte[(lengthByte[0] & 0xFF) * 16];
            if (!readFully(block)) {
                return false;
            }
            // A zero length byte means this interval carries no metadata, so nothing is parsed.
            if (block.length > 0) {
                // Bytes after the closing quote and semicolon, such as padding, do not change the
                // match.
                Matcher matcher = STREAM_TITLE.matcher(new String(block, StandardCharsets.UTF_8));
                if (matcher.find()) {
                    // Leading and trailing spaces are trimmed before the change check in
                    // onStreamTitle.
                    onStreamTitle(matcher.group(1).trim());
                }
            }
            return true;
        }

        private boolean readFully(byte[] target) throws IOException {
            int done = 0;
            while (done < target.length) {
                int read = mUpstream.read(target, done, target.length - done);
                // The loop is needed because one upstream read may return fewer bytes than were
                // asked for.
                if (read == C.RESULT_END_OF_INPUT) {
                    return false;
                }
                done += read;
            }
            return true;
        }

        private List<String> findHeader(Map<String, List<String>> headers) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                // Header names are compared ignoring case, because HTTP header names are
                // case-insensitive.
                if (ICY_METAINT.equalsIgnoreCase(entry.getKey())) {
                    return entry.getValue();
                }
            }
            return null;
        }

        @Override
        public Uri getUri() {
            return mUpstream.getUri();
        }

        /**
         * The metadata interval is left out: the blocks are already taken out of the data here.
         */
        @Override
        public Map<String, List<String>> getResponseHeaders() {
            // Works on a new map, so the upstream's header map is not modified.
            Map<String, List<String>> headers = new HashMap<>(mUpstream.getResponseHeaders());
            // Iterates over a copy of the keys, so removing entries from headers does not disturb
            // the loop.
            for (String key : new HashMap<>(headers).keySet()) {
                if (ICY_METAINT.equalsIgnoreCase(key)) {
                    headers.remove(key);
                }
            }
            return headers;
        }

        @Override
        public void close() throws IOException {
            mUpstream.close();
        }
    }
}
