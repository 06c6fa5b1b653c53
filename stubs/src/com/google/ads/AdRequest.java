// Stand-in for the ad service's AdRequest: an empty request that AdView ignores.
package com.google.ads;

public class AdRequest {

	public AdRequest() {
	}
}
