// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): what a new overlay looks like.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay create();
}
