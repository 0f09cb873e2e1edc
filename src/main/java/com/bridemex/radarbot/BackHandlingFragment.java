package com.bridemex.radarbot;

/**
 * Lets a fragment consume a back press; BaseNavFragment returns true when it handled the press
 * itself.
 */
public interface BackHandlingFragment {
    boolean onBackPressed();
}
