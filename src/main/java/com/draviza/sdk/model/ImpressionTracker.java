package com.draviza.sdk.model;

/**
 * Tracks the impressions of an ad.
 */
public class ImpressionTracker {
}
