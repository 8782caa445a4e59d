package net.priterio.hmg.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases that an inventory query found, by product id (sku).
 */
public class Inventory {

    private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    Inventory() {
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
