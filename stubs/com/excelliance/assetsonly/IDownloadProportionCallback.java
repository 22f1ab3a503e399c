package com.excelliance.assetsonly;

/**
 * Stand-in for the LeBian resource-download SDK's progress callback (outside service): told the
 * download's progress in percent.
 */
public interface IDownloadProportionCallback {
    void onDownloadProportion(int proportion);
}
