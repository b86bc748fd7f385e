/*
 * Keeps the purchases an inventory query found, keyed by SKU: addPurchase fills the map,
 * getPurchase looks one up, and getAllOwnedSkus filters it by item type.
 */
package org.cocos2dx.cpp.purchase.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The purchases the account owns, by SKU, as an inventory query found them. */
public class Inventory
{
	/**
	 * Insertion order is kept, so getAllOwnedSkus lists SKUs in the order they were added; a
	 * second purchase with the same SKU replaces the first but keeps its slot.
	 */
	private final Map<String, Purchase>	mPurchaseMap	= new LinkedHashMap<String, Purchase>();

	public List<String> getAllOwnedSkus(String itemType)
	{
		List<String> result = new ArrayList<String>();
		for (Purchase purchase : mPurchaseMap.values())
		{
			if (purchase.getItemType().equals(itemType))
			{
				result.add(purchase.getSku());
			}
		}
		return result;
	}

	public Purchase getPurchase(String sku)
	{
		return mPurchaseMap.get(sku);
	}

	void addPurchase(Purchase purchase)
	{
		mPurchaseMap.put(purchase.getSku(), purchase);
	}
}
