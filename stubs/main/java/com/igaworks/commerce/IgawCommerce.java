// Stand-in for the IGAWorks Commerce SDK (com.igaworks.commerce): currency and payment method names.
package com.igaworks.commerce;

public class IgawCommerce {
    public enum Currency { KR_KRW }

    public enum IgawPaymentMethod { MobilePayment }
}
