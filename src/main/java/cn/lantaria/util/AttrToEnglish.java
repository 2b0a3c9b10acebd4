/*
 * Translates Chinese vehicle-status and device-name text into English or Traditional Chinese,
 * using only static methods and no shared state. stateToEn turns a whole status string into one
 * English label, taken from the first keyword it contains. stateReplace and stateReplaceTw instead
 * rewrite every keyword they find, one rule after another, so each rule sees the text left by the
 * rules before it. otherDevice picks its target language from the JVM default locale, read through
 * getLocaleLanguage. setLanguge applies the same device-name table to a list of Device objects,
 * renaming them in place for a country code the caller passes in.
 */
package cn.lantaria.util;

import cn.lantaria.pojo.Device;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 将指定语言相应状态转换为英文
 */
public class AttrToEnglish {
	/**
	 * Builds a "language-COUNTRY" tag from the JVM default locale, for example "en-US" or "zh-TW".
	 * When the locale has no country the result ends in a bare dash, such as "en-", which matches
	 * neither branch of otherDevice.
	 */
	public static String getLocaleLanguage(){
		Locale l=Locale.getDefault();
		return String.format("%s-%s", l.getLanguage(),l.getCountry());
	}
	/**
	 * Returns one English label for the first keyword the input contains, in the order tested, and
	 * drops everything else in the string. For example, "ACC点火 停车" yields only "ACC ON". Input
	 * with no known keyword comes back unchanged, and a null input throws NullPointerException at
	 * the first indexOf.
	 */
	public static String stateToEn(String state) {
		// Writes a trace line to standard output on every call.
		System.out.println("进入到字符转换方法——————stateToEn（）");
		// The ACC ignition test comes first, so any text holding it becomes exactly "ACC ON"
		// whatever other keywords it also carries.
		if (state.indexOf("ACC点火") > -1) {
			state.replace("ACC点火", "ACC ON");
			state="ACC ON";
		}
		else if (state.indexOf("ACC熄火") > -1) {
			state="ACC Off";
		}else if(state.indexOf("无状态信息")>-1){
			state="Null State";
		}else if(state.indexOf("未定位")>-1){
			state="Unposition";
		}else if(state.indexOf("不在线 停车超时")>-1){
			state="Offline ，Over Time Parking";
		}else if(state.indexOf("不在线")>-1){
			state="Offline";
		}else if(state.indexOf("翻斗复位")>-1){
			state="Skip reset";
		}else if(state.indexOf("翻斗升起")>-1){
			state="Skip to rise";
		}else if(state.indexOf("电瓶拆除报警")>-1){
			state="Main Power Cut Off Warning";
		}else if(state.indexOf("空车")>-1){
			state="Empty";
		}else if(state.indexOf("在区域")>-1){
			state="in Area";
		}else if(state.indexOf("出区域")>-1){
			state="Out Area";
		}else if(state.indexOf("停车停转")>-1){
			state="Stop Turning";
		}else if(state.indexOf("停车超时报警")>-1){
			state="Over Time Parking Warning";
		}else if(state.indexOf("停车")>-1){
			state="Stopping";
		}else if(state.indexOf("出区域")>-1){
			state="Out Area";
		}else if(state.indexOf("电瓶拆除报警")>-1){
			state="Main Power Cut Off Warning";
		}else if(state.indexOf("空载")>-1){
			state="empty";
		}else if(state.indexOf("载客")>-1){
			state="Loaded";
		}else if(state.indexOf("补发数据")>-1){
			state="Retroactive Data";
		}else if(state.indexOf("多边形")>-1){
			state="Polygon";
		}else if(state.indexOf("卸车")>-1){
			state="Unlonding";
		}else if(state.indexOf("防劫报警")>-1){
			state="SOS Warning";
		}else if(state.indexOf("断油电")>-1){
			state="cut fule";
		}else if(state.indexOf("恢复油电")>-1){
			state="recover fule";
		}else if(state.indexOf("天线开路报警")>-1){
			state="Anttnna Open Circuit";
		}else if(state.indexOf("发动机运转")>-1){
			state="Motor Working";
		}else if(state.indexOf("发动机停转")>-1){
			state="Motor Stop";
		}else if(state.indexOf("行驶停转")>-1){
			state="Driving Stop Turning";
		}else if(state.indexOf("停转")>-1){
			state="Stop Turning";
		}else if(state.indexOf("搅拌")>-1){
			state="Rabbling";
		}else if(state.indexOf("卸料")>-1){
			state="Unloading";
		}else if(state.indexOf("无效")>-1){
			state="Invalid";
		}else if(state.indexOf("区域设防")>-1){
			state="Area Arming";
		}else if(state.indexOf("高温报警(软)")>-1){
			state="High Temperature Warning (Soft)";
		}else if(state.indexOf("超速报警(软)")>-1){
			state="Over Speed Warning (Soft)";
		}else if(state.indexOf("超速报警")>-1){
			state="Over Speed Warning";
		}else if(state.indexOf("低温报警(软)")>-1){
			state="Low Temperature Warning (Soft)";
		}else if(state.indexOf("监听状态")>-1){
			state="Voice Monitoring";
		}else if(state.indexOf("疲劳驾驶")>-1){
			state="Over Drive";
		}else if(state.indexOf("出简单区域报警")>-1){
			state="Out of Easy Area Warning";
		}else if(state.indexOf("原地设防报警")>-1){
			state="Arming, SOS";
		}else if(state.indexOf("原地设防")>-1){
			state="Arming";
		}else if(state.indexOf("后门开启")>-1){
			state="Back Door Open";
		}else if(state.indexOf("车门关")>-1){
			state="Door Close";
		}
		// Either the single label chosen above or, when nothing matched, the untouched input.
		return state;
	}
	
	/**
	 * Translates piece by piece instead of choosing one label. Each block replaces every literal
	 * occurrence of its keyword and feeds the result to the next block, so the output may mix
	 * English with Chinese that no rule covers. Order is significant: a phrase must be handled
	 * before any shorter keyword inside it, and a few late rules match English produced by earlier
	 * ones. Worked trace: "ACC点火 停车超时" becomes "ACC ON 停车超时", then "ACC ON Stopping 超时" after the
	 * parking rule, then "ACC ON Stopping Overtime " after the timeout rule, and finally "ACC ON
	 * Parking Overtime ".
	 */
	public static String stateReplace(String state) {
		// Only ever read after a replace has set it; the method returns state, so an input with no
		// keyword is returned as given.
		String newState = "";
		// The indexOf guard only skips a replace that would change nothing. A null input throws
		// NullPointerException here.
		if (state.indexOf("ACC点火") > -1) {
			newState = state.replace("ACC点火", "ACC ON");
			state=newState;
		}
		if (state.indexOf("ACC熄火") > -1) {
			newState = state.replace("ACC熄火", "ACC Off");
			state=newState;
		}
		if(state.indexOf("无状态信息")>-1){
			newState=state.replace("无状态信息", "Null State");
			state=newState;
		}
		if(state.indexOf("未定位")>-1){
			newState=state.replace("未定位", "Unposition");
			state=newState;
		}
		// Handled before the plain offline rule, because that rule would split this phrase and
		// leave its parking-timeout half to be rendered by the later generic rules.
		if(state.indexOf("不在线 停车超时")>-1){
			newState=state.replace("不在线 停车超时", "Offline ，Over Time Parking");
			state=newState;
		}
		if(state.indexOf("不在线")>-1){
			newState=state.replace("不在线", "Offline");
			state=newState;
		}
		if(state.indexOf("翻斗复位")>-1){
			newState=state.replace("翻斗复位", "Skip reset");
			state=newState;
		}
		if(state.indexOf("翻斗升起")>-1){
			newState=state.replace("翻斗升起", "Skip to rise");
			state=newState;
		}
		if(state.indexOf("电瓶拆除报警")>-1){
			newState=state.replace("电瓶拆除报警", "Main Power Cut Off Warning");
			state=newState;
		}
		if(state.indexOf("省电模式上报")>-1){
			newState=state.replace("省电模式上报", "Power saving mode ");
			state=newState;
		}
		if(state.indexOf("进入静止状态")>-1){
			newState=state.replace("进入静止状态", "going to stoping status");
			state=newState;
		}
		if(state.indexOf("传送字幕成功")>-1){
			newState=state.replace("传送字幕成功", "Word send succeed");
			state=newState;
		}
		if(state.indexOf("紧急报警")>-1){
			newState=state.replace("紧急报警", "SOS Worning");
			state=newState;
		}
		if(state.indexOf("终端主电源掉电")>-1){
			newState=state.replace("终端主电源掉电", "Main power lost");
			state=newState;
		}
		if(state.indexOf("天线短路")>-1){
			newState=state.replace("天线短路", "Antenna short");
			state=newState;
		}
		if(state.indexOf("无特定位置")>-1){
			newState=state.replace("无特定位置", "No special location");
			state=newState;
		}
		if(state.indexOf("车机命令发送失败")>-1){
			newState=state.replace("车机命令发送失败", "Command sending fail");
			state=newState;
		}
		if(state.indexOf("拍照命令成功")>-1){
			newState=state.replace("拍照命令成功", "Photo command success");
			state=newState;
		}
		if(state.indexOf("行驶反转")>-1){
			newState=state.replace("行驶反转", "Driving reverse");
			state=newState;
		}
		if(state.indexOf("摄像头故障")>-1){
			newState=state.replace("摄像头故障", "Camera is failure");
			state=newState;
		}
		if(state.indexOf("命令确认")>-1){
			newState=state.replace("命令确认", "command confirm");
			state=newState;
		}
		// The generic device keyword runs after the command-sending-failure phrase that contains
		// it, so that phrase is translated as a whole first.
		if(state.indexOf("车机")>-1){
			newState=state.replace("车机", "Device");
			state=newState;
		}
		if(state.indexOf("满载")>-1){
			newState=state.replace("满载", "Full loaded");
			state=newState;
		}
		if(state.indexOf("空车")>-1){
			newState=state.replace("空车", "Empty");
			state=newState;
		}
		if(state.indexOf("在区域")>-1){
			newState=state.replace("在区域", "in Area");
			state=newState;
		}
		if(state.indexOf("出区域")>-1){
			newState=state.replace("出区域", "Out Area");
			state=newState;
		}
		if(state.indexOf("空载")>-1){
			newState=state.replace("空载", "empty");
			state=newState;
		}
		if(state.indexOf("载客")>-1){
			newState=state.replace("载客", "Loaded");
			state=newState;
		}
		if(state.indexOf("补发数据")>-1){
			newState=state.replace("补发数据", "Retroactive Data");
			state=newState;
		}
		if(state.indexOf("多边形")>-1){
			newState=state.replace("多边形", "Polygon");
			state=newState;
		}
		if(state.indexOf("卸车")>-1){
			newState=state.replace("卸车", "Unlonding");
			state=newState;
		}
		if(state.indexOf("防劫报警")>-1){
			newState=state.replace("防劫报警", "SOS Warning");
			state=newState;
		}
		if(state.indexOf("断油电")>-1){
			newState=state.replace("断油电", "cut fule");
			state=newState;
		}
		if(state.indexOf("恢复油电")>-1){
			newState=state.replace("恢复油电", "recover fule");
			state=newState;
		}
		if(state.indexOf("天线开路报警")>-1){
			newState=state.replace("天线开路报警", "Anttnna Open Circuit");
			state=newState;
		}
		// Parking-and-stopped-turning is rewritten before both the generic stopped-turning rule
		// and the generic parking rule further down. Either of those would break the phrase apart.
		if(state.indexOf("停车停转")>-1){
			newState=state.replace("停车停转", "Stop Turning");
			state=newState;
		}
		if(state.indexOf("发动机运转")>-1){
			newState=state.replace("发动机运转", "Motor Working");
			state=newState;
		}
		if(state.indexOf("发动机停转")>-1){
			newState=state.replace("发动机停转", "Motor Stop");
			state=newState;
		}
		if(state.indexOf("停转")>-1){
			newState=state.replace("停转", "Stop Turning");
			state=newState;
		}
		if(state.indexOf("搅拌")>-1){
			newState=state.replace("搅拌", "Rabbling");
			state=newState;
		}
		if(state.indexOf("卸料")>-1){
			newState=state.replace("卸料", "Unloading");
			state=newState;
		}
		if(state.indexOf("无效")>-1){
			newState=state.replace("无效", "Invalid");
			state=newState;
		}
		if(state.indexOf("区域设防")>-1){
			newState=state.replace("区域设防", "Area Arming");
			state=newState;
		}
		if(state.indexOf("高温报警(软)")>-1){
			newState=state.replace("高温报警(软)", "High Temperature Warning (Soft)");
			state=newState;
		}
		if(state.indexOf("超速报警")>-1){
			newState=state.replace("超速报警", "Over Speed Warning");
			state=newState;
		}
		// Turns the timeout-alarm pair into English early. The parking-timeout-alarm phrase
		// checked below has therefore already become "停车Overtime Warning", and the parking rule
		// and the late "Stopping Overtime" rule finish it as "Parking Overtime Warning".
		if(state.indexOf("超时报警")>-1){
			newState=state.replace("超时报警", "Overtime Warning");
			state=newState;
		}
		if(state.indexOf("超速报警(软)")>-1){
			newState=state.replace("超速报警(软)", "Over Speed Warning (Soft)");
			state=newState;
		}
		if(state.indexOf("低温报警(软)")>-1){
			newState=state.replace("低温报警(软)", "Low Temperature Warning (Soft)");
			state=newState;
		}
		if(state.indexOf("监听状态")>-1){
			newState=state.replace("监听状态", "Voice Monitoring");
			state=newState;
		}
		if(state.indexOf("停车超时报警")>-1){
			newState=state.replace("停车超时报警", "Over Time Parking Warning");
			state=newState;
		}
		if(state.indexOf("疲劳驾驶")>-1){
			newState=state.replace("疲劳驾驶", "Over Drive");
			state=newState;
		}
		if(state.indexOf("行驶停转")>-1){
			newState=state.replace("行驶停转", "Driving Stop Turning");
			state=newState;
		}
		
		if(state.indexOf("旋转方向")>-1){
			newState=state.replace("旋转方向", "Direction of rotation");
			state=newState;
		}
		if(state.indexOf("出简单区域报警")>-1){
			newState=state.replace("出简单区域报警", "Out of Easy Area Warning");
			state=newState;
		}
		if(state.indexOf("原地设防报警")>-1){
			newState=state.replace("原地设防报警", "Arming, SOS");
			state=newState;
		}
		if(state.indexOf("原地设防")>-1){
			newState=state.replace("原地设防", "Arming");
			state=newState;
		}
		if(state.indexOf("后门开启")>-1){
			newState=state.replace("后门开启", "Back Door Open");
			state=newState;
		}
		if(state.indexOf("车门关闭")>-1){
			newState=state.replace("车门关闭", "Door Close");
			state=newState;
		}
		if(state.indexOf("车辆加油")>-1){
			newState=state.replace("车辆加油", "Refuel");
			state=newState;
		}
		if(state.indexOf("车辆漏油")>-1){
			newState=state.replace("车辆漏油", "Leak");
			state=newState;
		}
		// Catches any leftover soft marker inside text already partly translated. For example,
		// "超速报警(软)" reads "Over Speed Warning(软)" by this point and ends as "Over Speed
		// Warning(Soft)".
		if(state.indexOf("软")>-1){
			newState=state.replace("软", "Soft");
			state=newState;
		}
		// A generic alarm rule placed after every specific alarm phrase above, so those keep their
		// own wording. The two geo-fence rules further down search for text that already contains
		// "Warning", so they depend on this rule running before them.
		if(state.indexOf("报警")>-1){
			newState=state.replace("报警", "Warning");
			state=newState;
		}
		// Replaces every remaining parking marker with "Stopping " plus a trailing space, which
		// keeps a following word apart. The "Stopping Overtime" rule near the end matches this
		// exact spelling.
		if(state.indexOf("停车")>-1){
			newState=state.replace("停车", "Stopping ");
			state=newState;
		}
		// The trailing space after "Overtime " separates it from whatever followed the timeout
		// marker, for example a duration in brackets.
		if(state.indexOf("超时")>-1){
			newState=state.replace("超时", "Overtime ");
			state=newState;
		}
		if(state.indexOf("偏离")>-1){
			newState=state.replace("偏离", "Deflect");
			state=newState;
		}
		if(state.indexOf("温度")>-1){
			newState=state.replace("温度", "Temp");
			state=newState;
		}
		if(state.indexOf("电池")>-1){
			newState=state.replace("电池", "Battery");
			state=newState;
		}
		if(state.indexOf("车辆")>-1){
			newState=state.replace("车辆", "Vehicle");
			state=newState;
		}
		if(state.indexOf("反转")>-1){
			newState=state.replace("反转", "Reversion");
			state=newState;
		}
		if(state.indexOf("正转")>-1){
			newState=state.replace("正转", "Forward");
			state=newState;
		}
		if(state.indexOf("不转")>-1){
			newState=state.replace("不转", "Stop Turning");
			state=newState;
		}
		if(state.indexOf("电量")>-1){
			newState=state.replace("电量", "Electric quantity");
			state=newState;
		}
		if(state.indexOf("信号强")>-1){
			newState=state.replace("信号强", "Signal strength");
			state=newState;
		}
		if(state.indexOf("非法开门")>-1){
			newState=state.replace("非法开门", "Illegal to open the door");
			state=newState;
		}
		// Single-character rules like this one and the next replace the character anywhere it is
		// left. They come after every multi-character phrase that contains it; for example, the
		// bucket-raised phrase near the top is already English before the litre rule could turn
		// its middle character into "L".
		if(state.indexOf("约")>-1){
			newState=state.replace("约", "about");
			state=newState;
		}
		if(state.indexOf("升")>-1){
			newState=state.replace("升", "L");
			state=newState;
		}
		
		if(state.indexOf("主设备")>-1){
			newState=state.replace("主设备", "primary device");
			state=newState;
		}
		if(state.indexOf("主电开")>-1){
			newState=state.replace("主电开", "ACC on");
			state=newState;
		}
		if(state.indexOf("前门开")>-1){
			newState=state.replace("前门开", "Front door open");
			state=newState;
		}
		if(state.indexOf("停车")>-1){
			newState=state.replace("停车", "Parking");
			state=newState;
		}
		if(state.indexOf("震动报警")>-1){
			newState=state.replace("震动报警", "Vibration Alarm");
			state=newState;
		}
		if(state.indexOf("实时基站数据")>-1){
			newState=state.replace("实时基站数据", "Real-time LBS");
			state=newState;
		}
		if(state.indexOf("电量")>-1){
			newState=state.replace("电量", "Power Capacity");
			state=newState;
		}
		if(state.indexOf("无效定位")>-1){
			newState=state.replace("无效定位", "Invalid Position");
			state=newState;
		}
		if(state.indexOf("实时GPS 数据")>-1){
			newState=state.replace("实时GPS 数据", "Real-time GPS Data,");
			state=newState;
		}
		
		if(state.indexOf("电压")>-1){
			newState=state.replace("电压", "Voltage");
			state=newState;
		}		
		// Adds a comma after every closing "V)" so that a voltage reading is separated from the
		// field that follows it.
		if(state.indexOf("V)")>-1){
			newState=state.replace("V)", "V),");
			state=newState;
		}
		// Handled before the charging phrase below, whose English text also contains "Battery", so
		// the two rewrites do not collide.
		if(state.indexOf("内置")>-1){
			newState=state.replace("内置", "Battery");
			state=newState;
		}
		if(state.indexOf("正在充电")>-1){
			newState=state.replace("正在充电", "Inbuilt Battery Recharging,");
			state=newState;
		}
		
		// The external-power low-voltage phrase goes before the generic low-voltage rule, which
		// would otherwise label it as an inbuilt battery condition.
		if(state.indexOf("外接电源低压")>-1){
			newState=state.replace("外接电源低压", "External Power Low Voltage,");
			state=newState;
		}
		
		// Any low-voltage marker still left is taken to be the inbuilt battery, with a trailing
		// comma as a field separator.
		if(state.indexOf("低压")>-1){
			newState=state.replace("低压", "Inbuilt Battery Low Voltage,");
			state=newState;
		}
		
		if(state.indexOf("外接电源连接正常")>-1){
			newState=state.replace("外接电源连接正常", "External Power Connected,");
			state=newState;
		}
		
		
		if(state.indexOf("SOS已触发")>-1){
			newState=state.replace("SOS已触发", "SOS Triggered,");
			state=newState;
		}
		
		if(state.indexOf("ACC开")>-1){
			newState=state.replace("ACC开", "ACC On,");
			state=newState;
		}
		if(state.indexOf("输入1激活")>-1){
			newState=state.replace("输入1激活", "Input 1 Active,");
			state=newState;
		}
		if(state.indexOf("输入2激活")>-1){
			newState=state.replace("输入2激活", "Input 2 Active,");
			state=newState;
		}
		
		if(state.indexOf("车门已解锁")>-1){
			newState=state.replace("车门已解锁", "Door Unlocked,");
			state=newState;
		}
		if(state.indexOf("车门已上锁")>-1){
			newState=state.replace("车门已上锁", "Door Locked,");
			state=newState;
		}
		if(state.indexOf("断油状态")>-1){
			newState=state.replace("断油状态", "Fuel Cut,");
			state=newState;
		}
		if(state.indexOf("断电状态")>-1){
			newState=state.replace("断电状态", "Power Cut,");
			state=newState;
		}
		// Matches half-translated text: the alarm suffix was already turned into "Warning" by the
		// generic alarm rule, so this key holds Chinese fence text followed by English.
		if(state.indexOf("入围栏Warning")>-1){
			newState=state.replace("入围栏Warning", "Enter Geo-fence Alarm,");
			state=newState;
		}
		if(state.indexOf("出围栏Warning")>-1){
			newState=state.replace("出围栏Warning", "Exit Geo-fence Alarm,");
			state=newState;
		}
		if(state.indexOf("工作模式")>-1){
			newState=state.replace("工作模式", "Work Mode");
			state=newState;
		}
		// Many of the later targets end with a comma, so consecutive status fields stay separated
		// in the concatenated output.
		if(state.indexOf("左急转弯")>-1){
			newState=state.replace("左急转弯", "Harsh Turn Left,");
			state=newState;
		}
		if(state.indexOf("右急转弯")>-1){
			newState=state.replace("右急转弯", "Harsh Turn Right,");
			state=newState;
		}
		if(state.indexOf("急启动")>-1){
			newState=state.replace("急启动", "Harsh Accelerate,");
			state=newState;
		}
		
		if(state.indexOf("急刹车")>-1){
			newState=state.replace("急刹车", "Harsh Brake,");
			state=newState;
		}
		
		// Rewrites the wording produced by the parking and timeout rules. For example, "停车超时" has
		// become "Stopping Overtime " by now and turns into "Parking Overtime ".
		if(state.indexOf("Stopping Overtime")>-1){
			newState=state.replace("Stopping Overtime", "Parking Overtime");
			state=newState;
		}
		// Duration units come last, after every phrase holding the same characters (such as the
		// timeout keyword) is gone. Worked trace: "(2日3时5分)" becomes "(2days3时5分)", then
		// "(2days3hours5分)", then "(2days3hours5minutes),".
		if(state.indexOf("日")>-1){
			newState=state.replace("日", "days");
			state=newState;
		}
		if(state.indexOf("时")>-1){
			newState=state.replace("时", "hours");
			state=newState;
		}
		// The minutes unit is rewritten only when a closing bracket follows it, and a comma is
		// added after the bracket as a separator.
		if(state.indexOf("分)")>-1){
			newState=state.replace("分)", "minutes),");
			state=newState;
		}
		
		
		
		// Holds every substitution applied above; text with no keyword is returned unchanged.
		return state;
	}
	
	/**
	 * Runs the same cumulative substitution as stateReplace, but maps Simplified Chinese phrases
	 * to Traditional ones, so the output stays Chinese. Several entries map a phrase to identical
	 * text and leave the string as it was. The generic single-word rules near the end then convert
	 * whatever those entries kept. A null input throws NullPointerException at the first indexOf.
	 */
	public static String stateReplaceTw(String state) {
		String newState = "";
		if (state.indexOf("ACC点火") > -1) {
			newState = state.replace("ACC点火", "ACC點火");
			state=newState;
		}
		if (state.indexOf("ACC熄火") > -1) {
			newState = state.replace("ACC熄火", "ACC熄火");
			state=newState;
		}
		if(state.indexOf("无状态信息")>-1){
			newState=state.replace("无状态信息", "無狀態信息");
			state=newState;
		}
		if(state.indexOf("未定位")>-1){
			newState=state.replace("未定位", "未定位");
			state=newState;
		}
		// The compound offline-parking-timeout phrase is converted before the plain offline
		// keyword inside it.
		if(state.indexOf("不在线 停车超时")>-1){
			newState=state.replace("不在线 停车超时", "不在線 停車超時");
			state=newState;
		}
		if(state.indexOf("不在线")>-1){
			newState=state.replace("不在线", "不在線");
			state=newState;
		}
		if(state.indexOf("翻斗复位")>-1){
			newState=state.replace("翻斗复位", "翻鬥複位");
			state=newState;
		}
		if(state.indexOf("翻斗升起")>-1){
			newState=state.replace("翻斗升起", "翻鬥升起");
			state=newState;
		}
		if(state.indexOf("电瓶拆除报警")>-1){
			newState=state.replace("电瓶拆除报警", "電瓶拆除報警");
			state=newState;
		}
		if(state.indexOf("省电模式上报")>-1){
			newState=state.replace("省电模式上报", "省電模式上報");
			state=newState;
		}
		if(state.indexOf("进入静止状态")>-1){
			newState=state.replace("进入静止状态", "進入靜止狀態");
			state=newState;
		}
		if(state.indexOf("传送字幕成功")>-1){
			newState=state.replace("传送字幕成功", "傳送字幕成功");
			state=newState;
		}
		if(state.indexOf("紧急报警")>-1){
			newState=state.replace("紧急报警", "緊急報警");
			state=newState;
		}
		if(state.indexOf("终端主电源掉电")>-1){
			newState=state.replace("终端主电源掉电", "終端主電源掉電");
			state=newState;
		}
		if(state.indexOf("天线短路")>-1){
			newState=state.replace("天线短路", "天線短路");
			state=newState;
		}
		if(state.indexOf("无特定位置")>-1){
			newState=state.replace("无特定位置", "無特定位置");
			state=newState;
		}
		if(state.indexOf("车机命令发送失败")>-1){
			newState=state.replace("车机命令发送失败", "車機命令發送失敗");
			state=newState;
		}
		if(state.indexOf("拍照命令成功")>-1){
			newState=state.replace("拍照命令成功", "拍照命令成功");
			state=newState;
		}
		if(state.indexOf("行驶反转")>-1){
			newState=state.replace("行驶反转", "行駛反轉");
			state=newState;
		}
		if(state.indexOf("摄像头故障")>-1){
			newState=state.replace("摄像头故障", "攝像頭故障");
			state=newState;
		}
		if(state.indexOf("命令确认")>-1){
			newState=state.replace("命令确认", "命令確認");
			state=newState;
		}
		// The generic device keyword follows the longer command-failure phrase that begins with
		// it.
		if(state.indexOf("车机")>-1){
			newState=state.replace("车机", "車機");
			state=newState;
		}
		if(state.indexOf("满载")>-1){
			newState=state.replace("满载", "滿載");
			state=newState;
		}
		if(state.indexOf("空车")>-1){
			newState=state.replace("空车", "空車");
			state=newState;
		}
		if(state.indexOf("在区域")>-1){
			newState=state.replace("在区域", "在區域");
			state=newState;
		}
		if(state.indexOf("出区域")>-1){
			newState=state.replace("出区域", "出區域");
			state=newState;
		}
		if(state.indexOf("空载")>-1){
			newState=state.replace("空载", "空載");
			state=newState;
		}
		if(state.indexOf("载客")>-1){
			newState=state.replace("载客", "載客");
			state=newState;
		}
		if(state.indexOf("补发数据")>-1){
			newState=state.replace("补发数据", "補發數據");
			state=newState;
		}
		if(state.indexOf("多边形")>-1){
			newState=state.replace("多边形", "多邊形");
			state=newState;
		}
		if(state.indexOf("卸车")>-1){
			newState=state.replace("卸车", "卸車");
			state=newState;
		}
		if(state.indexOf("防劫报警")>-1){
			newState=state.replace("防劫报警", "防劫報警");
			state=newState;
		}
		if(state.indexOf("断油电")>-1){
			newState=state.replace("断油电", "斷油電");
			state=newState;
		}
		if(state.indexOf("恢复油电")>-1){
			newState=state.replace("恢复油电", "恢複油電");
			state=newState;
		}
		if(state.indexOf("天线开路报警")>-1){
			newState=state.replace("天线开路报警", "天線開路報警");
			state=newState;
		}
		if(state.indexOf("停车停转")>-1){
			newState=state.replace("停车停转", "停車停轉");
			state=newState;
		}
		if(state.indexOf("发动机运转")>-1){
			newState=state.replace("发动机运转", "發動機運轉");
			state=newState;
		}
		if(state.indexOf("发动机停转")>-1){
			newState=state.replace("发动机停转", "發動機停轉");
			state=newState;
		}
		if(state.indexOf("停转")>-1){
			newState=state.replace("停转", "停轉");
			state=newState;
		}
		if(state.indexOf("搅拌")>-1){
			newState=state.replace("搅拌", "攪拌");
			state=newState;
		}
		if(state.indexOf("卸料")>-1){
			newState=state.replace("卸料", "卸料");
			state=newState;
		}
		if(state.indexOf("无效")>-1){
			newState=state.replace("无效", "無效");
			state=newState;
		}
		if(state.indexOf("区域设防")>-1){
			newState=state.replace("区域设防", "區域設防");
			state=newState;
		}
		if(state.indexOf("高温报警(软)")>-1){
			newState=state.replace("高温报警(软)", "高溫報警(軟)");
			state=newState;
		}
		// Unlike stateReplace, the soft over-speed phrase is checked here before the plain
		// over-speed phrase.
		if(state.indexOf("超速报警(软)")>-1){
			newState=state.replace("超速报警(软)", "超速报警(软)");
			state=newState;
		}
		if(state.indexOf("超速报警")>-1){
			newState=state.replace("超速报警", "超速報警");
			state=newState;
		}
		if(state.indexOf("超时报警")>-1){
			newState=state.replace("超时报警", "超時報警");
			state=newState;
		}
		if(state.indexOf("低温报警(软)")>-1){
			newState=state.replace("低温报警(软)", "低温报警(软)");
			state=newState;
		}
		if(state.indexOf("监听状态")>-1){
			newState=state.replace("监听状态", "監聽狀態");
			state=newState;
		}
		if(state.indexOf("停车超时报警")>-1){
			newState=state.replace("停车超时报警", "停車超時報警");
			state=newState;
		}
		if(state.indexOf("疲劳驾驶")>-1){
			newState=state.replace("疲劳驾驶", "疲勞駕駛");
			state=newState;
		}
		if(state.indexOf("行驶停转")>-1){
			newState=state.replace("行驶停转", "行駛停轉");
			state=newState;
		}
		if(state.indexOf("旋转方向")>-1){
			newState=state.replace("旋转方向", "旋轉方向");
			state=newState;
		}
		if(state.indexOf("出简单区域报警")>-1){
			newState=state.replace("出简单区域报警", "出簡單區域報警");
			state=newState;
		}
		if(state.indexOf("原地设防报警")>-1){
			newState=state.replace("原地设防报警", "原地設防報警");
			state=newState;
		}
		if(state.indexOf("原地设防")>-1){
			newState=state.replace("原地设防", "原地設防");
			state=newState;
		}
		if(state.indexOf("后门开启")>-1){
			newState=state.replace("后门开启", "後門開啟");
			state=newState;
		}
		if(state.indexOf("车门关闭")>-1){
			newState=state.replace("车门关闭", "車門關閉");
			state=newState;
		}
		if(state.indexOf("车辆加油")>-1){
			newState=state.replace("车辆加油", "車輛加油");
			state=newState;
		}
		if(state.indexOf("车辆漏油")>-1){
			newState=state.replace("车辆漏油", "車輛漏油");
			state=newState;
		}
		// Generic soft and alarm conversions pick up markers that earlier identity mappings left
		// alone. For example, "低温报警(软)" passes its own rule unchanged, then becomes "低温报警(軟)" here
		// and "低温報警(軟)" at the next rule.
		if(state.indexOf("软")>-1){
			newState=state.replace("软", "軟");
			state=newState;
		}
		if(state.indexOf("报警")>-1){
			newState=state.replace("报警", "報警");
			state=newState;
		}
		// Runs after every phrase containing the parking keyword, so those phrases were converted
		// as whole units first.
		if(state.indexOf("停车")>-1){
			newState=state.replace("停车", "停車");
			state=newState;
		}
		if(state.indexOf("超时")>-1){
			newState=state.replace("超时", "超時");
			state=newState;
		}
		if(state.indexOf("偏离")>-1){
			newState=state.replace("偏离", "偏離");
			state=newState;
		}
		if(state.indexOf("温度")>-1){
			newState=state.replace("温度", "溫度");
			state=newState;
		}
		if(state.indexOf("电池")>-1){
			newState=state.replace("电池", "電池");
			state=newState;
		}
		if(state.indexOf("车辆")>-1){
			newState=state.replace("车辆", "車輛");
			state=newState;
		}
		if(state.indexOf("反转")>-1){
			newState=state.replace("反转", "反轉");
			state=newState;
		}
		if(state.indexOf("正转")>-1){
			newState=state.replace("正转", "正轉");
			state=newState;
		}
		if(state.indexOf("不转")>-1){
			newState=state.replace("不转", "不轉");
			state=newState;
		}
		if(state.indexOf("电量")>-1){
			newState=state.replace("电量", "電量");
			state=newState;
		}
		if(state.indexOf("信号强")>-1){
			newState=state.replace("信号强", "信號強");
			state=newState;
		}
		if(state.indexOf("非法开门")>-1){
			newState=state.replace("非法开门", "非法開門");
			state=newState;
		}
		if(state.indexOf("约")>-1){
			newState=state.replace("约", "約");
			state=newState;
		}
		if(state.indexOf("升")>-1){
			newState=state.replace("升", "升");
			state=newState;
		}
		// Returns the text with all Traditional replacements applied, or the input unchanged if no
		// key matched.
		return state;
	}
	
	
	
	
	
	/**
	 * Picks the output language from the JVM default locale rather than from an argument. Under
	 * "en-US" it returns an English label, under "zh-TW" a Traditional label, and under any other
	 * locale it returns the input as given. Within a language, the first keyword found replaces
	 * the whole name, so a name holding both the speeding keyword and the camera keyword yields
	 * "Speeding Alarm". A null name throws NullPointerException only in the two translated
	 * branches; any other locale returns null unchanged.
	 */
	public static String otherDevice(String otherDevName) {
		String endStr = "";
		// The comparison ignores case. getLocaleLanguage may run twice per call, once for each
		// branch test.
		if ("en-US".equalsIgnoreCase(getLocaleLanguage())) {
			if (otherDevName.contains("防劫报")) {
				endStr = "SOS Alarm";
			} else if (otherDevName.contains("超速报")) {
				endStr = "Speeding Alarm";
			} else if (otherDevName.contains("出区域报")) {
				endStr = "Out of Area Alarm";
			} else if (otherDevName.contains("入区域报")) {
				endStr = "In Area Alarm";
			} else if (otherDevName.contains("偏离路线报")) {
				endStr = "Out of Track Alarm";
			} else if (otherDevName.contains("电瓶拆除报")) {
				endStr = "Power Cut Off";
			}else if (otherDevName.contains("温度报")) {
				endStr = "Temperature Alarm";
			}else if (otherDevName.contains("非法开门报")) {
				endStr = "illegal Door Open  Alarm";
			}else if (otherDevName.contains("停车超时报")) {
				endStr = "Over Time Parking Alarm";
			}else if (otherDevName.contains("掉线报")) {
				endStr = "Offline Alarm";
			}else if (otherDevName.contains("疲劳驾驶报")) {
				endStr = "Over Driving Alarm";
			}else if (otherDevName.contains("天线开路报")) {
				endStr = "Antenna Open Circuit Alarm";
			}else if (otherDevName.contains("反转报")) {
				endStr = "Reversal Alarm";
			}else if (otherDevName.contains("翻斗升起报")) {
				endStr = "Tipping Up Alarm";
			}else if (otherDevName.contains("漏油")) {
				endStr = "Fuel Leaking Alarm";
			}else if (otherDevName.contains("上线")) {
				endStr = "Online Alarm";
			}else if (otherDevName.contains("震动")) {
				endStr = "Vibrating Alarm";
			}else if (otherDevName.contains("油量信号开路")) {
				endStr = "Fuel Signal Open Circuit Alam";
			}else if (otherDevName.contains("温度传")) {
				endStr = "Temperature Sensor";
			}else if (otherDevName.contains("报警拍")) {
				endStr = "Alarm Take Photo";
			}else if (otherDevName.contains("正反转传")) {
				endStr = "Reversal Sensor";
			}else if (otherDevName.contains("门磁开关")) {
				endStr = "Door Sensor";
			}else if (otherDevName.contains("摄像头")) {
				endStr = "Camera";
			}else if (otherDevName.contains("断油电")) {
				endStr = "Cut Relay";
			}else if (otherDevName.contains("LCD屏")) {
				endStr = "LCD Display";
			}else if (otherDevName.contains("LED屏")) {
				endStr = "LED Display";
			}else if (otherDevName.contains("点火线")) {
				endStr = "ACC Line";
			}else if (otherDevName.contains("车门信号线")) {
				endStr = "Door Signal Line";
			}else if (otherDevName.contains("车灯信号线")) {
				endStr = "Light Signal Line";
			}else if (otherDevName.contains("发动机信号线")) {
				endStr = "Engine Signal Line";
			}else if (otherDevName.contains("双油箱")) {
				endStr = "Two Fuel Tank";
			}else if (otherDevName.contains("单线油耗传")) {
				endStr = "Single Line Fuel Sensor";
			}else if (otherDevName.contains("带总里程")) {
				endStr = "Total Milege";
			}else if (otherDevName.contains("百分油耗传")) {
				endStr = "Percentage Fuel Sensor";
			}else if (otherDevName.contains("双线油耗传")) {
				endStr = "Two Line Fuel Sensor";
			}else if (otherDevName.contains("载重传")) {
				endStr = "Heavy Sersor";
			}else if (otherDevName.contains("熄火不更新位")) {
				endStr = "ACC off Not Update Location";
			}else if (otherDevName.contains("智能")) {
				endStr = "Smart IC Card";
			}else if (otherDevName.contains("OBD数据")) {
				endStr = "Data of OBD";
			}else if (otherDevName.contains("货运数据")) {
				endStr = "Data of freight";
			}else if (otherDevName.contains("脉冲里程")) {
				endStr = "The pulse range";
			}else if (otherDevName.contains("共享到车行天下")) {
				endStr = "Share to the dealership";
			}else if (otherDevName.contains("低电压报警")) {
				endStr = "REPLACE BATTERY";
			}else if (otherDevName.contains("停车点火报警")) {
				endStr = "Engine ignition alarm";
			}else if (otherDevName.contains("非法行驶报警")) {
				endStr = "Illegal driving alarm";
			}else {
				endStr=otherDevName;
			}
		} else if ("zh-TW".equalsIgnoreCase(getLocaleLanguage())) {
			if (otherDevName.contains("防劫报")) {
				endStr = "防劫報警";
			} else if (otherDevName.contains("超速报")) {
				endStr = "超速報警";
			} else if (otherDevName.contains("出区域报")) {
				endStr = "齣區域報警";
			} else if (otherDevName.contains("入区域报")) {
				endStr = "入區域報警";
			} else if (otherDevName.contains("偏离路线报")) {
				endStr = "偏離路線報警";
			} else if (otherDevName.contains("电瓶拆除报")) {
				endStr = "電瓶拆除報警";
			}else if (otherDevName.contains("温度报")) {
				endStr = "溫度報警 ";
			}else if (otherDevName.contains("非法开门报")) {
				endStr = "非法開門報警";
			}else if (otherDevName.contains("停车超时报")) {
				endStr = "停車超時報警";
			}else if (otherDevName.contains("掉线报")) {
				endStr = "掉線報警";
			}else if (otherDevName.contains("疲劳驾驶报")) {
				endStr = "疲勞駕駛報警";
			}else if (otherDevName.contains("天线开路报")) {
				endStr = "天線開路報警";
			}else if (otherDevName.contains("反转报")) {
				endStr = "反轉報警";
			}else if (otherDevName.contains("翻斗升起报")) {
				endStr = "繙鬥昇起報警";
			}else if (otherDevName.contains("漏油")) {
				endStr = "漏油報警";
			}else if (otherDevName.contains("上线")) {
				endStr = "上線報警";
			}else if (otherDevName.contains("震动")) {
				endStr = "震動報警";
			}else if (otherDevName.contains("油量信号开路")) {
				endStr = "油量信號開路報警";
			}else if (otherDevName.contains("温度传")) {
				endStr = "溫度傳感器";
			}else if (otherDevName.contains("报警拍")) {
				endStr = "報警拍炤";
			}else if (otherDevName.contains("正反转传")) {
				endStr = "正反轉傳感器";
			}else if (otherDevName.contains("门磁开关")) {
				endStr = "門磁開關";
			}else if (otherDevName.contains("摄像头")) {
				endStr = "攝像頭";
			}else if (otherDevName.contains("断油电")) {
				endStr = "斷油電";
			}else if (otherDevName.contains("LCD屏")) {
				endStr = "LCD屏";
			}else if (otherDevName.contains("LED屏")) {
				endStr = "LED屏";
			}else if (otherDevName.contains("点火线")) {
				endStr = "點火線";
			}else if (otherDevName.contains("车门信号线")) {
				endStr = "車門信號線";
			}else if (otherDevName.contains("车灯信号线")) {
				endStr = "車燈信號線";
			}else if (otherDevName.contains("发动机信号线")) {
				endStr = "髮動機信號線";
			}else if (otherDevName.contains("双油箱")) {
				endStr = "雙油箱";
			}else if (otherDevName.contains("单线油耗传")) {
				endStr = "單線油耗傳感器";
			}else if (otherDevName.contains("带总里程")) {
				endStr = "帶總裡程";
			}else if (otherDevName.contains("百分油耗传")) {
				endStr = "百分油耗傳感器";
			}else if (otherDevName.contains("双线油耗传")) {
				endStr = "雙線油耗傳感器";
			}else if (otherDevName.contains("载重传")) {
				endStr = "載重傳感器";
			}else if (otherDevName.contains("熄火不更新位")) {
				endStr = "熄火不更新位置";
			}else if (otherDevName.contains("智能")) {
				endStr = "智能IC卡";
			}else if (otherDevName.contains("OBD数据")) {
				endStr = "OBD數據";
			}else if (otherDevName.contains("货运数据")) {
				endStr = "貨運數據";
			}else if (otherDevName.contains("脉冲里程")) {
				endStr = "脈沖裏程";
			}else if (otherDevName.contains("共享到车行天下")) {
				endStr = "共享到車行天下";
			}else if (otherDevName.contains("低电压报警")) {
				endStr = "低電壓報警";
			}else if (otherDevName.contains("停车点火报警")) {
				endStr = "停車點火報警";
			}else if (otherDevName.contains("非法行驶报警")) {
				endStr = "非法行駛報警";
			}else {
				endStr=otherDevName;
			}
		}else {
			// Every other locale, including one without a country, gets the original name back.
			endStr=otherDevName;
		}
		return endStr;
	}
	
	
	/**
	 * Renames each Device in the list in place, using the same keyword table and order as
	 * otherDevice. Unlike otherDevice, the language comes from the countryName argument: "US" or
	 * "TW", compared without case. A null countryName matches neither code and falls to the
	 * untranslated branch. Nothing is returned, so callers see the result only through the objects
	 * they passed in.
	 */
	public static void setLanguge(List<Device> all,String countryName) {
		// A null or empty list returns at once, before anything is printed or read.
		if ((all == null)||(all.size()==0)) {
			return ;
		}
		// Logs the requested country to standard output on every non-empty call.
		System.out.println("countryName"+countryName);
		// Only the elements are changed, never the list itself, so the iterator is not disturbed
		// by the renaming.
		Iterator<Device> iter=all.iterator();
		while (iter.hasNext()) {
			Device device=iter.next();
			if ("US".equalsIgnoreCase(countryName)) {
				// A null element or a null name is skipped silently in the US and TW branches.
				if (device == null || device.getName() == null) {
					continue;
				}
				System.out.println("name:" + device.getName());
				// The first keyword contained in the name wins; for example, a name containing
				// both the overspeed keyword and the temperature-alarm keyword becomes "Speeding
				// Alarm".
				if (device.getName().contains("防劫报")) {
					device.setName("SOS Alarm");
				} else if (device.getName().contains("超速报")) {
					device.setName("Speeding Alarm");
				} else if (device.getName().contains("出区域报")) {
					device.setName("Out of Area Alarm");
				} else if (device.getName().contains("入区域报")) {
					device.setName("In Area Alarm");
				} else if (device.getName().contains("偏离路线报")) {
					device.setName("Out of Track Alarm");
				} else if (device.getName().contains("电瓶拆除报")) {
					device.setName("Power Cut Off");
				}else if (device.getName().contains("温度报")) {
					device.setName("Temperature Alarm");
				}else if (device.getName().contains("非法开门报")) {
					device.setName("illegal Door Open  Alarm");
				}else if (device.getName().contains("停车超时报")) {
					device.setName("Over Time Parking Alarm");
				}else if (device.getName().contains("掉线报")) {
					device.setName("Offline Alarm");
				}else if (device.getName().contains("疲劳驾驶报")) {
					device.setName("Over Driving Alarm");
				}else if (device.getName().contains("天线开路报")) {
					device.setName("Antenna Open Circuit Alarm");
				}else if (device.getName().contains("反转报")) {
					device.setName("Reversal Alarm");
				}else if (device.getName().contains("翻斗升起报")) {
					device.setName("Tipping Up Alarm");
				}else if (device.getName().contains("漏油")) {
					device.setName("Fuel Leaking Alarm");
				}else if (device.getName().contains("上线")) {
					device.setName("Online Alarm");
				}else if (device.getName().contains("震动")) {
					device.setName("Vibrating Alarm");
				}else if (device.getName().contains("油量信号开路")) {
					device.setName("Fuel Signal Open Circuit Alam");
				}else if (device.getName().contains("温度传")) {
					device.setName("Temperature Sensor");
				}else if (device.getName().contains("报警拍")) {
					device.setName("Alarm Take Photo");
				}else if (device.getName().contains("正反转传")) {
					device.setName("Reversal Sensor");
				}else if (device.getName().contains("门磁开关")) {
					device.setName("Door Sensor");
				}else if (device.getName().contains("摄像头")) {
					device.setName("Camera");
				}else if (device.getName().contains("断油电")) {
					device.setName("Cut Relay");
				}else if (device.getName().contains("LCD屏")) {
					device.setName("LCD Display");
				}else if (device.getName().contains("LED屏")) {
					device.setName("LED Display");
				}else if (device.getName().contains("点火线")) {
					device.setName("ACC Line");
				}else if (device.getName().contains("车门信号线")) {
					device.setName("Door Signal Line");
				}else if (device.getName().contains("车灯信号线")) {
					device.setName("Light Signal Line");
				}else if (device.getName().contains("发动机信号线")) {
					device.setName("Engine Signal Line");
				}else if (device.getName().contains("双油箱")) {
					device.setName("Two Fuel Tank");
				}else if (device.getName().contains("单线油耗传")) {
					device.setName("Single Line Fuel Sensor");
				}else if (device.getName().contains("带总里程")) {
					device.setName("Total Milege");
				}else if (device.getName().contains("百分油耗传")) {
					device.setName("Percentage Fuel Sensor");
				}else if (device.getName().contains("双线油耗传")) {
					device.setName("Two Line Fuel Sensor");
				}else if (device.getName().contains("载重传")) {
					device.setName("Heavy Sersor");
				}else if (device.getName().contains("熄火不更新位")) {
					device.setName("ACC off Not Update Location");
				}else if (device.getName().contains("智能")) {
					device.setName("Smart IC Card");
				}else if (device.getName().contains("OBD数据")) {
					device.setName("Data of OBD");
				}else if (device.getName().contains("货运数据")) {
					device.setName("Data of freight");
				}else if (device.getName().contains("脉冲里程")) {
					device.setName("The pulse range");
				}else if (device.getName().contains("共享到车行天下")) {
					device.setName("Share to the dealership");
				}else if (device.getName().contains("低电压报警")) {
					device.setName("REPLACE BATTERY");
				}else if (device.getName().contains("停车点火报警")) {
					device.setName("Engine ignition alarm");
				}else if (device.getName().contains("非法行驶报警")) {
					device.setName("Illegal driving alarm");
				}else {
					// Writes back the existing name, leaving an unrecognised device as it was.
					device.setName(device.getName());
				}
			}else if("TW".equalsIgnoreCase(countryName)){
				if (device == null || device.getName() == null) {
					continue;
				}
				System.out.println("name:" + device.getName());
				// Mirrors the English keyword order exactly, so each name maps to the same
				// category in both branches.
				if (device.getName().contains("防劫报")) {
					device.setName("防劫報警");
				} else if (device.getName().contains("超速报")) {
					device.setName("超速報警");
				} else if (device.getName().contains("出区域报")) {
					device.setName("齣區域報警");
				} else if (device.getName().contains("入区域报")) {
					device.setName("入區域報警");
				} else if (device.getName().contains("偏离路线报")) {
					device.setName("偏離路線報警");
				} else if (device.getName().contains("电瓶拆除报")) {
					device.setName("電瓶拆除報警");
				}else if (device.getName().contains("温度报")) {
					device.setName("溫度報警 ");
				}else if (device.getName().contains("非法开门报")) {
					device.setName("非法開門報警");
				}else if (device.getName().contains("停车超时报")) {
					device.setName("停車超時報警");
				}else if (device.getName().contains("掉线报")) {
					device.setName("掉線報警");
				}else if (device.getName().contains("疲劳驾驶报")) {
					device.setName("疲勞駕駛報警");
				}else if (device.getName().contains("天线开路报")) {
					device.setName("天線開路報警");
				}else if (device.getName().contains("反转报")) {
					device.setName("反轉報警");
				}else if (device.getName().contains("翻斗升起报")) {
					device.setName("繙鬥昇起報警");
				}else if (device.getName().contains("漏油")) {
					device.setName("漏油報警");
				}else if (device.getName().contains("上线")) {
					device.setName("上線報警");
				}else if (device.getName().contains("震动")) {
					device.setName("震動報警");
				}else if (device.getName().contains("油量信号开路")) {
					device.setName("油量信號開路報警");
				}else if (device.getName().contains("温度传")) {
					device.setName("溫度傳感器");
				}else if (device.getName().contains("报警拍")) {
					device.setName("報警拍炤");
				}else if (device.getName().contains("正反转传")) {
					device.setName("正反轉傳感器");
				}else if (device.getName().contains("门磁开关")) {
					device.setName("門磁開關");
				}else if (device.getName().contains("摄像头")) {
					device.setName("攝像頭");
				}else if (device.getName().contains("断油电")) {
					device.setName("斷油電");
				}else if (device.getName().contains("LCD屏")) {
					device.setName("LCD屏");
				}else if (device.getName().contains("LED屏")) {
					device.setName("LED屏");
				}else if (device.getName().contains("点火线")) {
					device.setName("點火線");
				}else if (device.getName().contains("车门信号线")) {
					device.setName("車門信號線");
				}else if (device.getName().contains("车灯信号线")) {
					device.setName("車燈信號線");
				}else if (device.getName().contains("发动机信号线")) {
					device.setName("髮動機信號線");
				}else if (device.getName().contains("双油箱")) {
					device.setName("雙油箱");
				}else if (device.getName().contains("单线油耗传")) {
					device.setName("單線油耗傳感器");
				}else if (device.getName().contains("带总里程")) {
					device.setName("帶總裡程");
				}else if (device.getName().contains("百分油耗传")) {
					device.setName("百分油耗傳感器");
				}else if (device.getName().contains("双线油耗传")) {
					device.setName("雙線油耗傳感器");
				}else if (device.getName().contains("载重传")) {
					device.setName("載重傳感器");
				}else if (device.getName().contains("熄火不更新位")) {
					device.setName("熄火不更新位置");
				}else if (device.getName().contains("智能")) {
					device.setName("智能IC卡");
				}else if (device.getName().contains("OBD数据")) {
					device.setName("OBD數據");
				}else if (device.getName().contains("货运数据")) {
					device.setName("貨運數據");
				}else if (device.getName().contains("脉冲里程")) {
					device.setName("脈沖裏程");
				}else if (device.getName().contains("共享到车行天下")) {
					device.setName("共享到車行天下");
				}else if (device.getName().contains("低电压报警")) {
					device.setName("低電壓報警");
				}else if (device.getName().contains("停车点火报警")) {
					device.setName("停車點火報警");
				}else if (device.getName().contains("非法行驶报警")) {
					device.setName("非法行駛報警");
				}else {
					device.setName(device.getName());
				}
			}else {
				// For any country other than US or TW, each name is written back as it is. Here
				// the element is not null-checked, so a null entry in the list throws
				// NullPointerException.
				device.setName(device.getName());
			}
			
		}
				
	}
	
}
