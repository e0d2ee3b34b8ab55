package com.obvizo.v2.core.data.models.content;

public class GBSoundCloudPageinfo extends GBPageinfos {

    private static final long serialVersionUID = 1L;
}
