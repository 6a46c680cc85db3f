/*
 * Enumerates request kinds: GET or POST, each over plain HTTP or HTTPS.
 */
package com.dratanix.wavecall.network;

public enum HttpRequestType {
    HTTPGet, HTTPSGet, HTTPPost, HTTPSPost;
}
