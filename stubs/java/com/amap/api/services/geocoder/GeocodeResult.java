// Stand-in for the AMap search SDK's GeocodeResult (not served by any registry reached here). Only
// reverse queries are asked here, so no forward result is ever made.
package com.amap.api.services.geocoder;

public class GeocodeResult {
	private GeocodeResult() {
	}
}
