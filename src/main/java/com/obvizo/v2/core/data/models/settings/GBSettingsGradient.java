/*
 * Holds a two-colour gradient read from settings and turns it into Android shaders and drawables.
 * The gradient line runs through the centre of the area at the given angle, so the shader must be
 * rebuilt for each size. The ShaderFactory does this whenever a ShapeDrawable is resized, and
 * drawing is left to UiUtils.
 */
package com.obvizo.v2.core.data.models.settings;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

/**
 * @brief Corresponds to the Json blocs in settings that contain a color gradient with :
 * - enabled
 * - startColor, endColor
 * - angle : direction of the gradient in degrees (0 = left to right, 90 = top to bottom)
 */
public class GBSettingsGradient implements Serializable {
    private boolean enabled;
    /**
     * LinearGradient needs at least two colours, so the default array holds two zeros.
     */
    private int[] colors = new int[2];
    private int angle;

    public GBSettingsGradient() {
    }

    public GBSettingsGradient(JsonNode node) {
        if (node != null) {
            enabled = Settings.getBool(node, "enabled", false);
            colors = new int[]{Settings.getColor(node, "startColor", 0), Settings.getColor(node, "endColor", 0)};
            angle = Settings.getInt(node, "angle", 0);
        }
    }

    public GBSettingsGradient(GBSettingsGradient gradient) {
        enabled = gradient.enabled;
        // Copies the colour array, so changing one gradient's colours in place leaves the other
        // unchanged.
        colors = gradient.colors.clone();
        angle = gradient.angle;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public LinearGradient getLinearGradient(int width, int height) {
        // Example: angle 0 on a 200x100 area gives dx=100 and dy=0, a line from (0,50) to
        // (200,50). Angle 90 gives dx=0 and dy=50, a line from (100,0) to (100,100). Each
        // half-extent scales with its own side, so the line spans the area edge to edge.
        float dx = (float) Math.cos(Math.toRadians(angle)) * width / 2;
        float dy = (float) Math.sin(Math.toRadians(angle)) * height / 2;
        return new LinearGradient(width / 2f - dx, height / 2f - dy, width / 2f + dx, height / 2f + dy, colors, null, Shader.TileMode.CLAMP);
    }

    public ShapeDrawable.ShaderFactory getShaderFactory() {
        return new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                return getLinearGradient(width, height);
            }
        };
    }

    public Drawable generateDrawable() {
        return UiUtils.generateGradientBackground(this);
    }

    public Drawable generateDrawable(int cornerRadius) {
        return UiUtils.generateGradientBackground(this, cornerRadius);
    }

    public Drawable generateOvalDrawable() {
        return UiUtils.generateOvalGradientBackground(this);
    }
}
