// Stand-in for the IGAWorks ADBrix SDK (com.igaworks.adbrix.IgawAdbrix): keeps events, cohorts
// and purchases, and prints each call as "adbrix <- name(args)".
package com.igaworks.adbrix;

import android.content.Context;

import com.igaworks.adbrix.interfaces.ADBrixInterface;
import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductModel;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the real SDK, which reports these events and purchases to its servers, nothing is sent
 * anywhere here; calls, cohorts and purchases only record them for tests to read.
 */
public class IgawAdbrix {
    /** Each call as "name(args)", e.g. "retention(a, b)". */
    public static final List<String> calls = new ArrayList<String>();
    public static final Map<ADBrixInterface.CohortVariable, String> cohorts =
            new EnumMap<ADBrixInterface.CohortVariable, String>(ADBrixInterface.CohortVariable.class);
    public static final List<IgawCommerceProductModel> purchases = new ArrayList<IgawCommerceProductModel>();

    private static void log(String call) {
        calls.add(call);
        System.out.println("adbrix <- " + call);
    }

    public static void firstTimeExperience(String name, String param) {
        log("firstTimeExperience(" + name + ", " + param + ")");
    }

    public static void retention(String name, String param) {
        log("retention(" + name + ", " + param + ")");
    }

    public static void setCustomCohort(ADBrixInterface.CohortVariable cohort, String value) {
        log("setCustomCohort(" + cohort + ", " + value + ")");
        cohorts.put(cohort, value);
    }

    public static void purchase(Context context, String orderId, IgawCommerceProductModel product,
            IgawCommerce.IgawPaymentMethod method) {
        log("purchase(" + orderId + ", " + product + ", " + method + ")");
        purchases.add(product);
    }
}
