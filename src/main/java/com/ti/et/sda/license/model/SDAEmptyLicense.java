package com.ti.et.sda.license.model;

/**
 * Stands for a license whose code could not be read.
 *
 */
public class SDAEmptyLicense extends SDALicense {
}
