/*
 * Mutable holder of a native ad's display texts and its position in a list. Provider subclasses
 * can fill the protected fields directly or use the setters.
 */
package com.obvizo.v2.modules.ads.data;

/**
 * A native ad shown as a list item at index getIndex(); providers subclass it.
 */
public class GBNativeAd
{
    /**
     * Has a setter but no getter in this class, so only subclasses read it.
     */
    protected String mType;
    protected String mCallToAction;
    protected String mAdvertiserName;
    protected String mSponsoredTranslation;
    /**
     * Stays 0 until setIndex is called.
     */
    protected int mIndex;

    public void setType(String type)
    {
        mType = type;
    }

    public String getCallToAction()
    {
        return mCallToAction;
    }

    public void setCallToAction(String callToAction)
    {
        mCallToAction = callToAction;
    }

    public String getAdvertiserName()
    {
        return mAdvertiserName;
    }

    public void setAdvertiserName(String advertiserName)
    {
        mAdvertiserName = advertiserName;
    }

    public String getSponsoredTranslation()
    {
        return mSponsoredTranslation;
    }

    public void setSponsoredTranslation(String sponsoredTranslation)
    {
        mSponsoredTranslation = sponsoredTranslation;
    }

    public int getIndex()
    {
        return mIndex;
    }

    public void setIndex(int index)
    {
        mIndex = index;
    }
}
