package cn.lantaria.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Which alarms reach the user: the state text against the alarm-type bits of the settings. */
public class AlarmTypeTest {

	@Test
	public void anAlarmPassesOnlyWhenItsTypeIsSwitchedOn() {
		assertTrue(AlarmType.outAlam("超速报警,ACC开", AlarmType.ALARM_OVERSPEED | AlarmType.ALARM_SOS));
		assertFalse(AlarmType.outAlam("超速报警,ACC开", AlarmType.ALARM_SOS));
		assertTrue(AlarmType.outAlam("电瓶拆除", AlarmType.ALARM_POWEROFF));
		assertFalse(AlarmType.outAlam("ACC开,定位", 8388607));
	}

	@Test
	public void noStateNeverPassesAndNoMaskPassesEveryState() {
		assertFalse(AlarmType.outAlam(null, null));
		assertTrue(AlarmType.outAlam("ACC开", null));
	}
}
