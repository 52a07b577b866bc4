/*
 * Holds the owned purchases in a list; getAllPurchases hands out a new list, so callers' changes
 * to it leave this one untouched.
 */
package com.brabelio.rebus.utils.inapp;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases the user owns.
 */
public class Inventory {
    List<Purchase> mPurchases = new ArrayList<Purchase>();

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(mPurchases);
    }
}
