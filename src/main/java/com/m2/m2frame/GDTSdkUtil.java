/*
 * Empty subclass of AdUtilProto; it inherits only the no-op hooks.
 */
package com.m2.m2frame;

public class GDTSdkUtil extends AdUtilProto {
}
