// Stand-in for the Tapjoy SDK's com.tapjoy.TJActionRequest (a purchase or reward request that
// placement content makes; no content is ever shown here, so none is made).
package com.tapjoy;

public interface TJActionRequest {
}
