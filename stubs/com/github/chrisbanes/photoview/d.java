/*
 * Stand-in for PhotoView's matrix-change listener, as this project calls it (see PhotoView.java).
 */
package com.github.chrisbanes.photoview;

public interface d {
    /** The photo's image matrix has changed. */
    void a();
}
