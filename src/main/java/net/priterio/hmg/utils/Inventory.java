package net.priterio.hmg.utils;

/**
 * The purchases that an inventory query found, by product id (sku). Billing is never set up here,
 * so no query finds one.
 */
public class Inventory {

	public Purchase getPurchase(String sku) {
		return null;
	}
}
