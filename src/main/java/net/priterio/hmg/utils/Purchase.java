package net.priterio.hmg.utils;

/**
 * An in-app purchase. Billing is never set up here, so none is made.
 */
public class Purchase {

	public String getDeveloperPayload() {
		return null;
	}
}
