/*
 * Declares one callback, updateUI, which takes nothing and returns nothing.
 */
package com.rentalor.valthorens;

public interface ServiceUpdateUIListener {
  void updateUI();
}
