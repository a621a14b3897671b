package com.kk.numbertarget.moreapps;

/**
 * One entry of the more-apps list, filled by Gson from the fields of the same names.
 */
public class AppInfo {
	private String name;
	private String rating;
	private String iconUrl;
	private String packageName;
	private int sortOrder;

	public String getName() {
		return name;
	}

	public String getRating() {
		return rating;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getSortOrder() {
		return sortOrder;
	}
}
