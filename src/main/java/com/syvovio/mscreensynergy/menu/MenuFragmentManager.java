package com.syvovio.mscreensynergy.menu;

import java.util.ArrayList;
import java.util.List;

/**
 * The names of the menu pages opened so far, last on top.
 */
public class MenuFragmentManager {
	private final List<String> menuPageList = new ArrayList<String>();

	public void addCurrentPage(String name) {
		menuPageList.add(name);
	}

	public void PopStackEndPage() {
		if (!menuPageList.isEmpty()) {
			menuPageList.remove(menuPageList.size() - 1);
		}
	}

	public int getBackStackEntryCount() {
		return menuPageList.size();
	}

	public String getCurrentPageName() {
		return menuPageList.isEmpty() ? null : menuPageList.get(menuPageList.size() - 1);
	}

	public List<String> getMenuPageList() {
		return menuPageList;
	}
}
