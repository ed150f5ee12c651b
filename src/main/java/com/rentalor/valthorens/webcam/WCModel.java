package com.rentalor.valthorens.webcam;

/**
 * Model of a webcam row; WCList declares a list of it but fills its adapter from WCData.
 */
public class WCModel {
}
