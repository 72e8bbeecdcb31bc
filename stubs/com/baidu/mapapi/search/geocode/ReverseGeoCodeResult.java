// Stand-in for the Baidu Map SDK (com.baidu.mapapi) ReverseGeoCodeResult, which is not served by any registry.
// The project only names the type (its reverse-geocoding callbacks are empty); the stand-in never sends one.
package com.baidu.mapapi.search.geocode;

/**
 * Empty here; Baidu's ReverseGeoCodeResult also carries the address and location that were found.
 */
public class ReverseGeoCodeResult {
}
