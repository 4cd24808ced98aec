package com.dorlavo.beautifulcloud.download.services;

/**
 * A running download, kept in AppConstants.mapTask while it lasts.
 */
public class Async {
}
