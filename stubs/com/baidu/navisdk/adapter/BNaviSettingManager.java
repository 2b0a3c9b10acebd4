// Stand-in for the Baidu navigation SDK (com.baidu.navisdk.adapter): navigation settings.
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {
	static int showTotalRoadConditionBar, voiceMode, realRoadCondition;

	public static void setShowTotalRoadConditionBar(int v) { showTotalRoadConditionBar = v; }
	public static void setVoiceMode(int v) { voiceMode = v; }
	public static void setRealRoadCondition(int v) { realRoadCondition = v; }
}
