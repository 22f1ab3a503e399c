package com.rallero.api;

/**
 * Parameter type of the optional RalleRo.setLanguage, looked up by reflection. No caller invokes
 * a member of it.
 */
public interface LanguageCallBack {
}
