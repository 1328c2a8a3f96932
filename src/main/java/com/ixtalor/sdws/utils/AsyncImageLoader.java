package com.ixtalor.sdws.utils;

/**
 * Kept by the column grid; images are loaded by ApplicationHelper.imageLoader.
 */
public class AsyncImageLoader {
}
