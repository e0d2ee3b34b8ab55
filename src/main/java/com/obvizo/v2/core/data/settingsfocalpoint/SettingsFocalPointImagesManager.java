/*
 * Keeps focal-point data for settings images in memory. The singleton loads it once from the
 * settings disk cache, and fetchSettingsImageIds refreshes it, saves it back and hands it to the
 * preload plugin. getFocalPointBitmap reads an image's cached file, decodes it near the view size
 * and crops it around the focal point to fill the view. reset drops the singleton so the next
 * getInstance reloads from disk.
 */
package com.obvizo.v2.core.data.settingsfocalpoint;

import android.graphics.Bitmap;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.ImageResizer;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.PreloadImagesPlugin;
import com.obvizo.v2.core.data.settingsfocalpoint.data.GBSettingsFocalPointImage;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The settings images that have a focal point ("imageId" in the settings): their data is kept in
 * the settings cache ("focal_images.json") and their files in the same cache, under their id.
 * Bitmaps are cropped around the focal point to the size of the view.
 */
public class SettingsFocalPointImagesManager {

    private static final String FOCAL_IMAGES_FILE = "focal_images.json";

    private static SettingsFocalPointImagesManager sInstance;

    /**
     * One cache holds both the JSON list and the image files, which are looked up in it by image
     * id.
     */
    private final DiskCache mSettingsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "settings");
    /**
     * Keyed by image id; a later image with the same id replaces the earlier one.
     */
    private final Map<String, GBSettingsFocalPointImage> mImages = new HashMap<>();

    private SettingsFocalPointImagesManager() {
        try {
            // Any failure while reading or parsing the list is caught below, which leaves the map
            // empty or only partly filled.
            JSONArray images = new JSONArray(mSettingsCache.getData(FOCAL_IMAGES_FILE, true));
            for (int i = 0; i < images.length(); i++) {
                GBSettingsFocalPointImage image = new GBSettingsFocalPointImage(images.getJSONObject(i));
                mImages.put(image.getId(), image);
            }
        } catch (Exception e) {
            // no focal images yet
        }
    }

    public static synchronized SettingsFocalPointImagesManager getInstance() {
        if (sInstance == null) {
            sInstance = new SettingsFocalPointImagesManager();
        }
        return sInstance;
    }

    /**
     * Forgets the images in memory; they are read again from the cache.
     */
    public static synchronized void reset() {
        sInstance = null;
    }

    /**
     * Gets the focal point data of the images named in the settings, keeps it and downloads the
     * images missing from the cache. Runs on the caller's thread.
     */
    public void fetchSettingsImageIds(JsonNode settings) {
        if (settings == null) {
            return;
        }
        SettingsFocalPointAPIManager.getImagesWithData(Settings.getWebzineid(), false,
                new ArrayList<>(Settings.getFocalPointImageIdsFromJson(settings)),
                new SettingsFocalPointAPIManager.ApiRequestListener<List<GBSettingsFocalPointImage>>() {
                    @Override
                    public void onRequestResponse(List<GBSettingsFocalPointImage> images) {
                        // An empty answer leaves the cached list as it is instead of overwriting
                        // it with nothing.
                        if (images.isEmpty()) {
                            return;
                        }
                        JSONArray json = new JSONArray();
                        for (GBSettingsFocalPointImage image : images) {
                            mImages.put(image.getId(), image);
                            json.put(image.getJson());
                        }
                        // The saved file holds only this answer's images, although the map keeps
                        // older entries until the next reset.
                        mSettingsCache.saveText(json.toString(), FOCAL_IMAGES_FILE);
                        // The same JSON is handed to the preload plugin, which is run right away.
                        GBImageLoader.Companion.init().addImagePlugin(new PreloadImagesPlugin(null, json.toString())).runPlugins();
                    }
                });
    }

    /**
     * The image cropped around its focal point to the width/height ratio, at that size; null when
     * the image or its file is unknown.
     */
    public Bitmap getFocalPointBitmap(String imageId, int width, int height) {
        GBSettingsFocalPointImage image = imageId == null ? null : mImages.get(imageId);
        if (image == null || width <= 0 || height <= 0) {
            return null;
        }
        // The decoded size can differ from the target, so the crop below is computed in the
        // decoded bitmap's own pixels.
        Bitmap source = ImageResizer.decodeSampledBitmapFromFile(mSettingsCache.getFile(imageId, false).getAbsolutePath(), width, height);
        if (source == null) {
            return null;
        }
        // This is the scale at which the source covers the target on both sides. Example: a
        // 400x300 source for a 200x200 view gives max(0.5, 0.667)=0.667, so the crop is 300x300.
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        int cropWidth = Math.min(source.getWidth(), Math.round(width / scale));
        int cropHeight = Math.min(source.getHeight(), Math.round(height / scale));
        // Centres the crop on the focal point and clamps it inside the source. With focalX 0.9 in
        // the example above, 0.9*400-150=210 is clamped to 400-300=100.
        int x = Math.max(0, Math.min(source.getWidth() - cropWidth, Math.round(image.getFocalX() * source.getWidth() - cropWidth / 2f)));
        int y = Math.max(0, Math.min(source.getHeight() - cropHeight, Math.round(image.getFocalY() * source.getHeight() - cropHeight / 2f)));
        // The crop is then scaled to exactly width x height.
        return Bitmap.createScaledBitmap(Bitmap.createBitmap(source, x, y, cropWidth, cropHeight), width, height, true);
    }
}
