/*
 * Rebuilds the launcher's dynamic shortcuts from the section settings each time it runs. It
 * creates one shortcut per enabled section that has a title, and each shortcut opens the splash
 * screen with that section's id.
 */
package com.obvizo.v2.core.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShortcutHelper {

    /**
     * Puts on the launcher icon (Android 7.1 and later) a shortcut to each section whose settings
     * enable it ("enableNativeShortcut"), in place of the previous ones.
     */
    public static void addShortcuts(Context context) {
        // ShortcutManager exists only from API 25, so older systems get no shortcuts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        JsonNode sections = Settings.getGbsettingsSections();
        if (shortcutManager == null || sections == null) {
            return;
        }
        List<ShortcutInfo> shortcuts = new ArrayList<>();
        Iterator<String> sectionIds = sections.fieldNames();
        // Sections are taken in settings order. The loop stops at the launcher's per-activity
        // limit, so enabled sections beyond it are left out.
        while (sectionIds.hasNext() && shortcuts.size() < shortcutManager.getMaxShortcutCountPerActivity()) {
            String sectionId = sectionIds.next();
            String title = Settings.getGbsettingsSectionsTitle(sectionId);
            if (Settings.getGbsettingsSectionsEnableNativeShortcut(sectionId) && Utils.isStringValid(title)) {
                // The action is set because a shortcut intent must have one. The section id
                // travels in the "sectionId" extra.
                Intent intent = new Intent(context, SplashscreenActivity.class)
                        .setAction(Intent.ACTION_VIEW)
                        .putExtra("sectionId", sectionId);
                // The section id doubles as the shortcut id, so a section keeps the same shortcut
                // across rebuilds.
                shortcuts.add(new ShortcutInfo.Builder(context, sectionId)
                        .setShortLabel(title)
                        .setIcon(Icon.createWithResource(context, R.drawable.icon))
                        .setIntent(intent)
                        .build());
            }
        }
        // Replaces every dynamic shortcut; an empty list removes those from an earlier run.
        shortcutManager.setDynamicShortcuts(shortcuts);
    }
}
