/*
 * Integer result codes 1 to 3: success, general error, network unavailable.
 */
package com.priterio.mbizlib;

public final class ResultCode {

	public static final int SUCCESS = 1;
	public static final int ERROR = 2;
	public static final int NETWORK_ISNOT_AVAILABLE = 3;

}
