/*
 * Message kinds given to share callbacks; LOGIN is the only one.
 */
package com.dorlavo.share.config;

public enum MegType {
	LOGIN
}
