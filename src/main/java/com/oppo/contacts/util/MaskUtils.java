/*
 * Tests, sets and clears bit flags; the test is true only when every mask bit is set.
 */
package com.oppo.contacts.util;

public class MaskUtils {
	public static boolean isMaskBitSet(int flag, int mask) {
		if((flag&mask)==mask) {
			return true;
		}else {
			return false;
		}
	}
	
	public static int setMaskBit(int flag, int mask) {
		return flag|mask;
	}
	
	public static int clearMaskBit(int flag, int mask) {
		return flag&(~mask);
	}
}
