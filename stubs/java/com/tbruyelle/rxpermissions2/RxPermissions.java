// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2.RxPermissions, not served). The app only
// constructs it (OrderDetailsActivity) and calls no permission request on it, so it holds nothing.
package com.tbruyelle.rxpermissions2;

import androidx.fragment.app.FragmentActivity;

public class RxPermissions {

    public RxPermissions(FragmentActivity activity) {
    }
}
