package com.dormevio.android.corrlinks;

/**
 * Supplies the injected dependencies of a PurchaseActivity instance.
 */
public interface PurchaseActivity_GeneratedInjector {
  void injectPurchaseActivity(PurchaseActivity purchaseActivity);
}
