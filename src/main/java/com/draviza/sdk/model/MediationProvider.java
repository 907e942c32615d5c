package com.draviza.sdk.model;

/**
 * The network that mediates an ad.
 */
public class MediationProvider {
}
