/*
 * Stand-in for the channel payment SDK's cn.uc.gamesdk.param.SDKParams: the key/value pairs of an order.
 */
package cn.uc.gamesdk.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
