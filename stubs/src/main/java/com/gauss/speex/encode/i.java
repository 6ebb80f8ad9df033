package com.gauss.speex.encode;

/**
 * Stand-in for the Speex library's set-up callback (obfuscated as i); the app passes none.
 */
public interface i {
}
