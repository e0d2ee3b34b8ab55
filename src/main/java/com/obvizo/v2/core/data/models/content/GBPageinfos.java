/*
 * Declares no fields; it only gives the page infos subclasses a shared Serializable type.
 */
package com.obvizo.v2.core.data.models.content;

import java.io.Serializable;

/**
 * Infos about the page (account) a list of items comes from; cached with the list.
 */
public abstract class GBPageinfos implements Serializable {

    private static final long serialVersionUID = 1L;
}
