/*
 * Callback that takes a fragment name and a title string.
 */
package com.calvemex.njoud;

public interface FragmentBaseInteraction {
    void onFragmentCreated(String fragmentName,String title);
}
