/*
 * Parses a whole in-memory GIF once in read(). It records each frame's geometry, color table,
 * control settings and the offset of its compressed data, and decodes pixels only later. advance()
 * moves a cyclic pointer; getNextFrame() composites that frame onto a full-size ARGB canvas,
 * honoring the previous frame's disposal, and copies the canvas into a bitmap. Call read() first,
 * then advance() before each getNextFrame(). Frames must be visited in order, because each one
 * draws over what the previous one left.
 */
package com.obvizo.v2.core.data.images.helpers.gifdecoder;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Decodes the frames of a GIF (87a/89a): color tables, graphic control extensions (delay,
 * disposal, transparency), the NETSCAPE loop count, interlaced and LZW-compressed image data.
 * Frames are read in order with advance() then getNextFrame().
 */
public class GifDecoder {

    /**
     * Lets callers reuse bitmaps; if it returns null, getNextFrame allocates a new one.
     */
    public interface BitmapProvider {
        Bitmap obtain(int width, int height, Bitmap.Config config);
    }

    public static final int STATUS_OK = 0;
    public static final int STATUS_FORMAT_ERROR = 1;

    /**
     * Limit of the LZW dictionary: codes are at most 12 bits, so the prefix and suffix tables hold
     * 4096 entries.
     */
    private static final int MAX_STACK_SIZE = 4096;

    private static class Frame {
        /**
         * These are the position and size within the screen, the delay in ms, the disposal method,
         * the transparent index, and where the LZW minimum code size byte sits in mData. lct is
         * null when the frame uses the global table.
         */
        int ix, iy, iw, ih, delay, dispose, transIndex, dataOffset;
        boolean interlace, transparency;
        int[] lct;
    }

    private final BitmapProvider mBitmapProvider;
    private final List<Frame> mFrames = new ArrayList<>();
    private byte[] mData;
    private int mPos;
    private int mWidth;
    private int mHeight;
    private int[] mGct;
    /**
     * Stays 1 unless a NETSCAPE2.0 application block sets it.
     */
    private int mLoopCount = 1;
    /**
     * -1 means no frame is selected yet. read() resets it, so advance() must come before the first
     * getNextFrame().
     */
    private int mFramePointer = -1;
    /**
     * Full-screen ARGB pixels, row-major with width mWidth; every frame is composited onto this
     * array.
     */
    private int[] mCanvas;
    /**
     * Copy of the canvas taken before a disposal-3 frame is drawn, and restored before the next
     * frame.
     */
    private int[] mSaved;

    public GifDecoder(BitmapProvider bitmapProvider) {
        mBitmapProvider = bitmapProvider;
    }

    public int getFrameCount() {
        return mFrames.size();
    }

    /**
     * How many times the animation plays (0: forever).
     */
    public int getLoopCount() {
        return mLoopCount;
    }

    public int getDelay(int n) {
        // The delay is in milliseconds; an index outside the frames gives -1.
        return n >= 0 && n < mFrames.size() ? mFrames.get(n).delay : -1;
    }

    public void advance() {
        if (!mFrames.isEmpty()) {
            // Wraps to frame 0 after the last frame, so playback loops. With no frames the pointer
            // stays -1.
            mFramePointer = (mFramePointer + 1) % mFrames.size();
        }
    }

    public int read(byte[] data) {
        mData = data;
        mPos = 0;
        mFrames.clear();
        try {
            // The 13 bytes are the signature, the version and the logical screen descriptor. Only
            // "GIF" is checked, not the version.
            if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
                return STATUS_FORMAT_ERROR;
            }
            mPos = 6;
            mWidth = readShort();
            mHeight = readShort();
            int packed = readByte();
            mPos += 2;
            if ((packed & 0x80) != 0) {
                // The low three bits n give a table of 2^(n+1) colors; for example, n = 7 gives 2
                // << 7 = 256 entries.
                mGct = readColorTable(2 << (packed & 7));
            }
            // A graphic control extension applies to the next image. Its settings are therefore
            // collected in a Frame that the image descriptor later fills and adds.
            Frame control = new Frame();
            boolean done = false;
            while (!done) {
                switch (readByte()) {
                    case 0x2C:
                        Frame frame = control;
                        frame.ix = readShort();
                        frame.iy = readShort();
                        frame.iw = readShort();
                        frame.ih = readShort();
                        packed = readByte();
                        frame.interlace = (packed & 0x40) != 0;
                        if ((packed & 0x80) != 0) {
                            frame.lct = readColorTable(2 << (packed & 7));
                        }
                        // Records where the LZW minimum code size byte sits and steps past it, so
                        // that skipBlocks skips only the data sub-blocks. decodePixels starts
                        // reading here later.
                        frame.dataOffset = mPos++;
                        skipBlocks();
                        mFrames.add(frame);
                        control = new Frame();
                        break;
                    case 0x21:
                        int label = readByte();
                        if (label == 0xF9) {
                            mPos++;
                            packed = readByte();
                            // The disposal method sits in bits 2-4. A value of 2 clears the
                            // frame's area before the next frame; 3 restores what was under the
                            // frame.
                            control.dispose = (packed & 0x1C) >> 2;
                            control.transparency = (packed & 1) != 0;
                            // The delay is stored in hundredths of a second, so 5 becomes 50 ms. A
                            // zero delay becomes 100 ms.
                            int delay = readShort() * 10;
                            control.delay = delay > 0 ? delay : 100;
                            control.transIndex = readByte();
                            mPos++;
                        } else if (label == 0xFF) {
                            int size = readByte();
                            // Application identifier and authentication code, such as the 11 bytes
                            // "NETSCAPE2.0".
                            String app = new String(mData, mPos, size);
                            mPos += size;
                            if (app.startsWith("NETSCAPE2.0")) {
                                size = readByte();
                                // The sub-block holds one id byte, then the 16-bit loop count; any
                                // extra bytes are skipped.
                                if (size >= 3) {
                                    mPos++;
                                    mLoopCount = readShort();
                                    mPos += size - 3;
                                } else {
                                    mPos += size;
                                }
                            }
                            skipBlocks();
                        } else {
                            skipBlocks();
                        }
                        break;
                    default:
                        // A trailer or any unknown byte ends parsing.
                        done = true;
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // truncated data: the frames read so far are kept
        }
        // The buffers are sized from the screen even when parsing stopped early. Both start at 0,
        // which is fully transparent.
        mCanvas = new int[mWidth * mHeight];
        mSaved = new int[mWidth * mHeight];
        mFramePointer = -1;
        // Succeeds when at least one image descriptor was read, even from truncated data.
        return mFrames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
    }

    /**
     * The image of the current frame, drawn over the previous ones as the GIF says.
     */
    public Bitmap getNextFrame() {
        if (mFramePointer < 0) {
            return null;
        }
        // Frame 0 starts from a cleared canvas, so each loop restarts from nothing.
        if (mFramePointer == 0) {
            Arrays.fill(mCanvas, 0);
        } else {
            Frame previous = mFrames.get(mFramePointer - 1);
            // Disposal 2 clears only the previous frame's rectangle, clipped to the screen.
            if (previous.dispose == 2) {
                for (int y = previous.iy; y < Math.min(mHeight, previous.iy + previous.ih); y++) {
                    Arrays.fill(mCanvas, y * mWidth + previous.ix, y * mWidth + Math.min(mWidth, previous.ix + previous.iw), 0);
                }
            } else if (previous.dispose == 3) {
                // Disposal 3 puts back the canvas that was saved before the previous frame was
                // drawn.
                System.arraycopy(mSaved, 0, mCanvas, 0, mCanvas.length);
            }
        }
        Frame frame = mFrames.get(mFramePointer);
        // Saves the canvas before drawing, so that the next call can undo this frame.
        if (frame.dispose == 3) {
            System.arraycopy(mCanvas, 0, mSaved, 0, mCanvas.length);
        }
        drawFrame(frame, decodePixels(frame));

        Bitmap bitmap = mBitmapProvider.obtain(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        }
        // setPixels overwrites the whole bitmap, so a reused one needs no clearing.
        bitmap.setPixels(mCanvas, 0, mWidth, 0, 0, mWidth, mHeight);
        return bitmap;
    }

    private void drawFrame(Frame frame, byte[] pixels) {
        // A local table overrides the global one. With neither, the frame leaves the canvas
        // unchanged.
        int[] colors = frame.lct != null ? frame.lct : mGct;
        if (colors == null) {
            return;
        }
        // Interlaced images store rows in four passes: every 8th row from 0, every 8th from 4,
        // every 4th from 2, then every 2nd from 1. iline is the row that the i-th stored line
        // lands on.
        int pass = 1;
        int inc = 8;
        int iline = 0;
        for (int i = 0; i < frame.ih; i++) {
            int line = i;
            if (frame.interlace) {
                // For example, with ih = 10, pass 1 writes rows 0 and 8. Pass 2 writes row 4, pass
                // 3 rows 2 and 6, and pass 4 rows 1, 3, 5, 7 and 9.
                if (iline >= frame.ih) {
                    pass++;
                    iline = pass == 2 ? 4 : pass == 3 ? 2 : 1;
                    inc = pass == 2 ? 8 : pass == 3 ? 4 : 2;
                }
                line = iline;
                iline += inc;
            }
            int y = frame.iy + line;
            // Rows beyond the screen are skipped, and the x loop stops at the right edge.
            if (y >= mHeight) {
                continue;
            }
            for (int x = 0; x < frame.iw && frame.ix + x < mWidth; x++) {
                int index = pixels[i * frame.iw + x] & 0xFF;
                // Transparent pixels and indexes past the table keep the canvas color, so earlier
                // frames show through.
                if ((!frame.transparency || index != frame.transIndex) && index < colors.length) {
                    mCanvas[y * mWidth + frame.ix + x] = colors[index];
                }
            }
        }
    }

    /**
     * LZW decoding of the frame's image data into color indexes.
     */
    private byte[] decodePixels(Frame frame) {
        // Holds one color index per frame pixel, in stored row order; drawFrame places the rows.
        int npix = frame.iw * frame.ih;
        byte[] pixels = new byte[npix];
        short[] prefix = new short[MAX_STACK_SIZE];
        byte[] suffix = new byte[MAX_STACK_SIZE];
        byte[] pixelStack = new byte[MAX_STACK_SIZE + 1];
        int pos = frame.dataOffset;
        // The first byte is the minimum code size. clear is 2^size, end of information is clear +
        // 1, and new codes start at clear + 2; for example, size 8 gives 256, 257 and 258.
        int dataSize = mData[pos++] & 0xFF;
        int clear = 1 << dataSize;
        int endOfInformation = clear + 1;
        int available = clear + 2;
        int oldCode = -1;
        int codeSize = dataSize + 1;
        int codeMask = (1 << codeSize) - 1;
        for (int code = 0; code < clear; code++) {
            suffix[code] = (byte) code;
        }
        int datum = 0, bits = 0, blockRemaining = 0, first = 0, top = 0, i = 0;
        try {
            while (i < npix) {
                if (top == 0) {
                    // Codes are packed least significant bit first, so each byte goes above the
                    // bits already held. A zero-length sub-block ends the data.
                    if (bits < codeSize) {
                        if (blockRemaining == 0) {
                            blockRemaining = mData[pos++] & 0xFF;
                            if (blockRemaining == 0) {
                                break;
                            }
                        }
                        datum += (mData[pos++] & 0xFF) << bits;
                        bits += 8;
                        blockRemaining--;
                        continue;
                    }
                    int code = datum & codeMask;
                    datum >>= codeSize;
                    bits -= codeSize;
                    // A code beyond the next free slot cannot be decoded, so decoding stops there,
                    // and the remaining pixels stay 0.
                    if (code > available || code == endOfInformation) {
                        break;
                    }
                    // A clear code resets the dictionary and the code width to their starting
                    // values.
                    if (code == clear) {
                        codeSize = dataSize + 1;
                        codeMask = (1 << codeSize) - 1;
                        available = clear + 2;
                        oldCode = -1;
                        continue;
                    }
                    // The first code after a clear emits its single byte and starts the next
                    // string.
                    if (oldCode == -1) {
                        pixelStack[top++] = suffix[code];
                        oldCode = code;
                        first = code;
                        continue;
                    }
                    int inCode = code;
                    // A code equal to the next free slot is the entry being defined: the previous
                    // string plus its own first byte. So first is pushed, and decoding continues
                    // from oldCode.
                    if (code == available) {
                        pixelStack[top++] = (byte) first;
                        code = oldCode;
                    }
                    // Walks the prefix chain, pushing bytes in reverse, so that popping from
                    // pixelStack yields them in order.
                    while (code > clear) {
                        pixelStack[top++] = suffix[code];
                        code = prefix[code];
                    }
                    first = suffix[code] & 0xFF;
                    pixelStack[top++] = (byte) first;
                    // Adds the entry oldCode + first. Once 4096 entries exist, the table stops
                    // growing until the next clear.
                    if (available < MAX_STACK_SIZE) {
                        prefix[available] = (short) oldCode;
                        suffix[available] = (byte) first;
                        available++;
                        // The width grows by one bit when available reaches a power of two, and
                        // never past 12 bits. For example, at 512 the width goes from 9 to 10
                        // bits, and codeMask goes from 511 to 1023.
                        if ((available & codeMask) == 0 && available < MAX_STACK_SIZE) {
                            codeSize++;
                            codeMask += available;
                        }
                    }
                    oldCode = inCode;
                }
                // Emits one byte per loop; no new code is read while the stack still holds bytes.
                pixels[i++] = pixelStack[--top];
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // truncated data: the rest of the frame stays at color index 0
        }
        return pixels;
    }

    private int readByte() {
        return mData[mPos++] & 0xFF;
    }

    private int readShort() {
        return readByte() | (readByte() << 8);
    }

    private int[] readColorTable(int size) {
        int[] table = new int[size];
        for (int i = 0; i < size; i++) {
            // Each entry is three bytes, R, G and B, packed as opaque ARGB.
            table[i] = 0xFF000000 | (readByte() << 16) | (readByte() << 8) | readByte();
        }
        return table;
    }

    private void skipBlocks() {
        int size;
        // Data sub-blocks are a size byte followed by that many bytes; a zero size ends the chain.
        while ((size = readByte()) > 0) {
            mPos += size;
        }
    }
}
