/*
 * Unlike the library's AdSize, no width or height can be read back.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad size, in dp. The stand-in view draws no ad, so the size is
 * not kept.
 */
public class AdSize {
    public AdSize(int width, int height) {
    }
}
