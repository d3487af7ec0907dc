/*
 * Source of the key that UrlSigner mixes into each hash.
 */
package com.prisano.hxk.sign;

public interface KeyProvider {
    public String getKey();
}
