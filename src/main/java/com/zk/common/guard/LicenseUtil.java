package com.zk.common.guard;

/**
 * STAND-IN for the licence service, which is not part of this program. No licence exists here:
 * it always refuses (isLocal() is false, isModuleLicensed(..) is false for every module).
 */
public class LicenseUtil {
	private static final LicenseContext context = new LicenseContext();

	public static boolean isLocal() {
		return false;
	}

	public static LicenseContext getLicenseContext() {
		return context;
	}

	/**
	 * 许可上下文（替身，总是拒绝）
	 */
	public static class LicenseContext {
		public boolean isModuleLicensed(String moduleCode) {
			return false;
		}
	}
}
