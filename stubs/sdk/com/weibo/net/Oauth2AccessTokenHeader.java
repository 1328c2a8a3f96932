/*
 * Stand-in for the Sina Weibo SDK (com.weibo.net), written from this app's calls: posts to
 * Weibo.SERVER, which follows the sdws.server setting. Weibo's sign-in is not rebuilt.
 */
package com.weibo.net;

/** The OAuth 2 authorization header; no token is held here, since sign-in is not rebuilt. */
public class Oauth2AccessTokenHeader {
}
