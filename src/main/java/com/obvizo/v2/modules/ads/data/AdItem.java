/*
 * Base for one ad entry: providers set its type, and each object gets its own identifier when it
 * is created.
 */
package com.obvizo.v2.modules.ads.data;

import com.obvizo.v2.data.SettingsConstants;

import java.util.UUID;

/**
 * One ad of the ads settings; providers set its type. The identifier finds it again in the ads
 * strategy.
 */
public abstract class AdItem
{
    protected SettingsConstants.AdType mType;
    /**
     * A random UUID for each object, so two ads with identical settings still get different
     * identifiers.
     */
    private final String mIdentifier = UUID.randomUUID().toString();

    public SettingsConstants.AdType getType()
    {
        return mType;
    }

    public String getIdentifier()
    {
        return mIdentifier;
    }
}
