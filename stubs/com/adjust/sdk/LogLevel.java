package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's log levels (outside analytics service).
 */
public enum LogLevel {
    VERBOSE
}
