// Stand-in for the ad SDK (not served by any registry): an ad, which this stand-in never loads.
package com.adsdk.sdk;

public interface Ad {
}
