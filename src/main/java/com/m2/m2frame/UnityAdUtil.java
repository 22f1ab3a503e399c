/*
 * Ad helper subclass with no members beyond AdUtilProto's inherited ones.
 */
package com.m2.m2frame;

public class UnityAdUtil extends AdUtilProto{

}
