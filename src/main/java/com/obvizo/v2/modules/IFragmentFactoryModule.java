package com.obvizo.v2.modules;

/**
 * Fragment factory a module gives to the core.
 */
public interface IFragmentFactoryModule
{
}
