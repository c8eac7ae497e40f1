package com.google.ads;

/**
 * Stand-in for the ad service's request, not the real one: it carries nothing, as AdView loads
 * nothing.
 */
public class AdRequest {
}
