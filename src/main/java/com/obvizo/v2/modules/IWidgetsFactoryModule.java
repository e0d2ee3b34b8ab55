package com.obvizo.v2.modules;

/**
 * Widgets factory a module gives to the core.
 */
public interface IWidgetsFactoryModule
{
}
