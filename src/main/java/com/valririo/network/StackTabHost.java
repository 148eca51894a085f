/*
 * FragmentTabHost that also keeps every TabSpec it is given in a private list, in insertion order.
 */
package com.valririo.network;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 在FragmentTabHost基础上增加了可以记录所有标签页。
 *
 */
public class StackTabHost extends FragmentTabHost {
	
	private List<TabSpec> tabSpecs = new ArrayList<TabSpec>();
	
	public StackTabHost(Context context) {
		super(context);
	}
	
	public StackTabHost(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	public void addTab(TabSpec tabSpec)
	{
		super.addTab(tabSpec);
		// The spec is recorded after super.addTab, so a tab whose add throws is not kept.
		this.tabSpecs.add(tabSpec);
	}
}
