// Stand-in for the Tapjoy SDK's com.tapjoy.TJError (what a failed request reports).
package com.tapjoy;

public class TJError {

    public final String message;

    public TJError(String message) {
        this.message = message;
    }
}
