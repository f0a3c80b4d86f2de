// Stand-in for the Baidu mobile statistics SDK's SendStrategyEnum (no registry reached here serves an SDK
// that fits the callers). Nothing is sent anywhere.
package com.baidu.mobstat;

public enum SendStrategyEnum {
	SET_TIME_INTERVAL
}
