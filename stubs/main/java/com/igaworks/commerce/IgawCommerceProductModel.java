// Stand-in for the IGAWorks Commerce SDK (com.igaworks.commerce): a product bought, as given.
package com.igaworks.commerce;

import java.util.Map;

public class IgawCommerceProductModel {
    private final String key, name;
    private final Double price, discount;
    private final Integer count;
    private final IgawCommerce.Currency currency;
    private final IgawCommerceProductCategoryModel category;
    private final Map<String, String> extra;

    private IgawCommerceProductModel(String key, String name, Double price, Double discount, Integer count,
            IgawCommerce.Currency currency, IgawCommerceProductCategoryModel category, Map<String, String> extra) {
        this.key = key;
        this.name = name;
        this.price = price;
        this.discount = discount;
        this.count = count;
        this.currency = currency;
        this.category = category;
        this.extra = extra;
    }

    public static IgawCommerceProductModel create(String key, String name, Double price, Double discount,
            Integer count, IgawCommerce.Currency currency, IgawCommerceProductCategoryModel category,
            Map<String, String> extra) {
        return new IgawCommerceProductModel(key, name, price, discount, count, currency, category, extra);
    }

    public double getPrice() { return price; }

    @Override
    public String toString() {
        return key + ", " + name + ", " + price + ", " + discount + ", " + count + ", " + currency
                + ", " + category + ", " + extra;
    }
}
