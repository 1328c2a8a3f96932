package com.ixtalor.sdws.pojo;

/**
 * Stands for contents whose items are not read; parsing into it fills only the header.
 */
public class EmptyContentsBean {
}
