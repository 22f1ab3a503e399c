package com.weldeno.local;

/**
 * Languages the game can ask the SDK for.
 */
public enum LanguageType {
    Vietnamese
}
