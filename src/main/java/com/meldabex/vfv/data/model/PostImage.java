package com.meldabex.vfv.data.model;

/**
 * A post's featured image.
 */
public class PostImage extends Photo {
}
