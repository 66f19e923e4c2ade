// Stand-in for Google Play's in-app billing service interface (version 3), which an app carries as
// an AIDL file; billing services are not rebuilt here. Only the call the game makes.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IInAppBillingService {
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        public static IInAppBillingService asInterface(IBinder binder) {
            // Only casts here; generated AIDL code wraps a remote binder in a proxy.
            return (IInAppBillingService) binder;
        }
    }
}
