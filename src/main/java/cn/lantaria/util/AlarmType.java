/*
 * Defines alarm types as single-bit flags, so a set of them fits in one int mask, and tests a
 * state text against such a mask. outAlam returns true when the text contains the wording of any
 * alarm whose bit is set; a null text gives false, and a null mask accepts any non-null text.
 */
package cn.lantaria.util;

public class AlarmType {
	/**
	 * The 23 flags are the powers of two from 1 to 4194304, bits 0 to 22, so masks combine with |
	 * and are tested with &; each is an Integer and is unboxed in outAlam.
	 */
	public static final Integer ALARM_OVERSPEED=1;		//超速报警
	public static final Integer ALARM_LOWSPEED=2;		//低速报警
	public static final Integer ALARM_SOS=4;			//防劫报警
	public static final Integer ALARM_POWEROFF=8;		//断电报警
	public static final Integer ALARM_OUTREGION=16;		//区域外报警
	public static final Integer ALARM_INREGION=32;		//区域内报警
	public static final Integer ALARM_TIREDDRIVE=64;	//疲劳驾驶

	public static final Integer ALARM_LINEAWAY=128;		//车辆偏离路线
	public static final Integer ALARM_LINEOFF=256;		//天线开路报警
	public static final Integer ALARM_TEMPERATURE=512;	//车辆温度报警
	public static final Integer ALARM_UNLAWOPENDOOR=1024;	//车辆非法开门
	public static final Integer ALARM_UNLAWFIRE=2048;	//车辆非法点火

	public static final Integer ALARM_STOPDEF=4096;				//原地设防报警
	public static final Integer ALARM_TINGCHECHAOSHI=8192;		//停车超时报警
	public static final Integer ALARM_LOUYOU_VAL=16384;
	public static final Integer ALARM_LOWPOWER_ORDER=32768;
	public static final Integer ALARM_TURNOFF_ORDER=65536;
	public static final Integer ALARM_FANZHUAN_ORDER=131072;

	public static final Integer ALARM_VHCONLINE=262144;		//车辆上线报警
	public static final Integer ALARM_VHCOFFLINE=524288;	//车辆掉线报警
	public static final Integer ALARM_ZHENDONGBJ=1048576;	//震动报警
	public static final Integer ALARM_FEIFACHAICHU=2097152;	//非法拆除报警
	public static final Integer ALARM_TUOLUO=4194304;		//脱落报警

	public static boolean outAlam(String cstate, Integer alarm){
		boolean r=false;
		if(cstate!=null){
			if(alarm==null){
				r=true;
			}else{
				// Each branch needs both its bit set and its wording found as a substring; the
				// first such branch ends the chain, and as every branch gives true the order does
				// not change the result. Example: mask 3 with a text holding the low-speed wording
				// fails the first branch on the text, then 3 & 2 = 2 passes the second, giving
				// true.
				if((alarm&ALARM_OVERSPEED)>0&&(cstate.indexOf("超速报警")>-1)){
					r=true;
				}else if((alarm&ALARM_LOWSPEED)>0&&(cstate.indexOf("低速报警")>-1)){
					r=true;
				}else if((alarm&ALARM_SOS)>0&&(cstate.indexOf("防劫报警")>-1)){
					r=true;
				}else if((alarm&ALARM_POWEROFF)>0&&(cstate.indexOf("断电报警")>-1||cstate.indexOf("电瓶拆除")>-1)){
					r=true;
				}else if((alarm&ALARM_OUTREGION)>0&&(cstate.indexOf("出区域报警")>-1||cstate.indexOf("驶出行政区域")>-1)){
					r=true;
				}else if((alarm&ALARM_INREGION)>0&&(cstate.indexOf("进区域报警")>-1||cstate.indexOf("入区域报警")>-1||cstate.indexOf("进入行政区域")>-1)){
					r=true;
				}else if((alarm&ALARM_TIREDDRIVE)>0&&(cstate.indexOf("疲劳驾驶")>-1)){
					r=true;
				}else if((alarm&ALARM_TINGCHECHAOSHI)>0&&(cstate.indexOf("停车超时报警")>-1)){
					r=true;
				}else if((alarm&ALARM_LINEAWAY)>0&&(cstate.indexOf("偏离路线报警")>-1)){
					r=true;
				}else if((alarm&ALARM_LINEOFF)>0&&(cstate.indexOf("天线开路报警")>-1)){
					r=true;
				}else if((alarm&ALARM_TEMPERATURE)>0&&(cstate.indexOf("温度报警")>-1)){
					r=true;
				}else if((alarm&ALARM_UNLAWOPENDOOR)>0&&(cstate.indexOf("非法开门")>-1)){
					r=true;
				}else if((alarm&ALARM_UNLAWFIRE)>0&&(cstate.indexOf("非法点火报警")>-1)){
					r=true;
				}else if((alarm&ALARM_STOPDEF)>0&&(cstate.indexOf("原地设防报警")>-1)){
					r=true;
				}else if((alarm&ALARM_LOUYOU_VAL)>0&&(cstate.indexOf("漏油报警")>-1)){
					r=true;
				}else if((alarm&ALARM_LOWPOWER_ORDER)>0&&(cstate.indexOf("低电压报警")>-1)){
					r=true;
				}else if((alarm&ALARM_TURNOFF_ORDER)>0&&(cstate.indexOf("关机报警")>-1)){
					r=true;
				}else if((alarm&ALARM_FANZHUAN_ORDER)>0&&(cstate.indexOf("反转报警")>-1)){
					r=true;
				}else if((alarm&ALARM_VHCONLINE)>0&&(cstate.indexOf("车辆上线报警")>-1)){
					r=true;
				}else if((alarm&ALARM_VHCOFFLINE)>0&&(cstate.indexOf("车辆掉线报警")>-1)){
					r=true;
				}else if((alarm&ALARM_ZHENDONGBJ)>0&&(cstate.indexOf("震动报警")>-1)){
					r=true;
				}else if((alarm&ALARM_FEIFACHAICHU)>0&&(cstate.indexOf("非法拆除报警")>-1)){
					r=true;
				}else if((alarm&ALARM_TUOLUO)>0&&(cstate.indexOf("脱落报警")>-1)){
					r=true;
				}

			}
		}
		return r;
	}

	public static void main(String[] args) {
		// The sample text is shorter than every wording tested, so none can be found in it and
		// this prints false whatever the mask.
		System.out.println(AlarmType.outAlam("不在线", Integer.valueOf(2097023)));
	}
}
