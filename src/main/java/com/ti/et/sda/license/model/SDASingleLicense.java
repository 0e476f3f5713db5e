package com.ti.et.sda.license.model;

/**
 * Single seat license held on this computer.
 *
 */
public class SDASingleLicense extends SDALocalLicense {
}
