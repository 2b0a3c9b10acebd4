/*
 * Holds one vehicle's record as a mutable Serializable bean: identity and owner details, device
 * and SIM data, the latest GPS fix with offset values, fuel and temperature channels, alarm
 * details and group membership. Fields are plain storage written and read through accessors, and
 * no method computes one field from another. Alongside the per-object state, a static VhcObj slot
 * holds one shared Vehicle. getInstance creates that Vehicle on demand and setVhcObj replaces it,
 * so every caller in the JVM sees the same current vehicle.
 */
package cn.lantaria.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Vehicle implements Serializable {

	/**
	 * Fixed serialization id that Java checks when reading a stored or transmitted Vehicle;
	 * keeping it unchanged lets compatible field changes still deserialize, while a mismatch fails
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 8962149534533429222L;

	/** 车辆ID */
	private Integer id;

	/** 名称 */
	private String name;

	/**
	 * Boxed Integer that starts null; its only accessor here is setColorId, which takes an int and
	 * boxes it, so null cannot be written back through it.
	 */
	private Integer colorId;

	/** 终端类型 */
	private Integer deviceTypeId;

	private String deviceTypeName;

	private String key;

	/**
	 * Primitive double, so it reads 0.0 until set rather than null, unlike the boxed oil fields
	 * further down.
	 */
	private double fuel;

	private Integer mobileId;

	/** 车辆类型 */
	private Integer vhcTypeId;

	private Integer clientId;

	/** 设备流量 */
	private String gprs;

	/** 是否选择 */
	private Boolean selected = false;
	/**终端sim卡号*/
	private String sim;
	/**到期时间*/
	private String overduetime;

	/**所剩天数*/
    private int overdueDays=0;

	/**
	 * Null until setDetailAlarmInfo supplies a list; the setter keeps the caller's list reference,
	 * so later changes to that list show through this object.
	 */
	private List<String> detailAlarmInfo;

	/**
	 * Set independently of detailAlarmInfo and not computed from its size; nothing here keeps the
	 * two in step, so a caller that changes one must update the other.
	 */
	private int alarmCount;

	private int icon;

	/**
	 * 视频通道
	 */
	private String vedio;

	/**
	 * 车辆类型名称
	 */
	private String vhcTypeName;

    private String createtime;

    public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public double getFuel() {
		return fuel;
	}

	public void setFuel(double fuel) {
		this.fuel = fuel;
	}

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public List<String> getDetailAlarmInfo() {
		return detailAlarmInfo;
	}

	public void setDetailAlarmInfo(List<String> detailAlarmInfo) {
		this.detailAlarmInfo = detailAlarmInfo;
	}

	public int getAlarmCount() {
		return alarmCount;
	}

	public void setAlarmCount(int alarmCount) {
		this.alarmCount = alarmCount;
	}

	public String getVhcTypeName() {
		return vhcTypeName;
	}

	public void setVhcTypeName(String vhcTypeName) {
		this.vhcTypeName = vhcTypeName;
	}

	public String getDeviceTypeName() {
		return deviceTypeName;
	}

	public void setDeviceTypeName(String deviceTypeName) {
		this.deviceTypeName = deviceTypeName;
	}

	public Integer getVhcTypeId() {
		return vhcTypeId;
	}

	public Integer getClientId() {
		return clientId;
	}

	public void setClientId(Integer clientId) {
		this.clientId = clientId;
	}

	public void setVhcTypeId(Integer vhcTypeId) {
		this.vhcTypeId = vhcTypeId;
	}

	public Integer getDeviceTypeId() {
		return deviceTypeId;
	}

	public void setDeviceTypeId(Integer deviceTypeId) {
		this.deviceTypeId = deviceTypeId;
	}

	public String getSim() {
		return sim;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

    public String getVedio() {
        return vedio;
    }

    public void setVedio(String vedio) {
        this.vedio = vedio;
    }

	public String getOverduetime() {
		return overduetime;
	}

	public void setOverduetime(String overduetime) {
		this.overduetime = overduetime;
	}

	public String getGprs() {
		return gprs;
	}

	public void setGprs(String gprs) {
		this.gprs = gprs;
	}

	public void setColorId(int colorId) {
		this.colorId = colorId;
	}

	/** 当前的车辆 */
	public static Vehicle VhcObj;

	private Float distance;

	/**
	 * Returns the shared static VhcObj as it stands, possibly null; unlike getInstance it never
	 * creates one. Because VhcObj is static it belongs to the class, is shared by every caller and
	 * is not written out when a Vehicle is serialized.
	 */
	public static Vehicle getVhcObj() {
		return VhcObj;
	}

	public Integer getMobileId() {
		return mobileId;
	}

	public void setMobileId(Integer mobileId) {
		this.mobileId = mobileId;
	}

	/**
	 * Replaces the shared current vehicle for all callers; passing null clears it, and the next
	 * getInstance call then creates a fresh empty Vehicle.
	 */
	public static void setVhcObj(Vehicle vhcObj) {
		VhcObj = vhcObj;
	}

	/** 当前车辆是否在线 */
	private boolean isOnline;

	/** 车牌号 */
	private String mobile;
	/** 联系人 */
	private String owner;
	/** 电话 */
	private String phone;

	/**
	 * Getter and setter follow the boolean bean pattern isOnline/setOnline, so bean tools see this
	 * as a property named online, not isOnline.
	 */
	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	private String gpstime;

	/** 速度 */
	private Float speed;

	private Float temp;
	/** 信息 */
	private String info;

	public String getGpstime() {
		return gpstime;
	}

	public void setGpstime(String gpstime) {
		this.gpstime = gpstime;
	}

	public Float getSpeed() {
		return speed;
	}

	public void setSpeed(Float speed) {
		this.speed = speed;
	}

	public Float getTemp() {
		return temp;
	}

	public void setTemp(Float temp) {
		this.temp = temp;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public Float getDistance() {
		return distance;
	}

	public void setDistance(Float distance) {
		this.distance = distance;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 接收到的最新时间
	 */
	private String recvtime;
	/**
	 * 车辆所在位置纬度
	 */
	private Float lat;
	/** lat偏差值 */
	private Float lat_xz;
	/**
	 * 车辆所在位置经度
	 */
	private Float lng;
	/** lng偏差值 */
	private Float lng_xz;

	/**
	 * 方向
	 */
	private Integer direct;

	/**
	 * GPS有效状态
	 */
	private Integer av;

	/**
	 * 接收到车辆最后的位置信息
	 */
	private String posinfo;

	public String getRecvtime() {
		return recvtime;
	}

	public void setRecvtime(String recvtime) {
		this.recvtime = recvtime;
	}

	/** 车辆纬度 */
	public Float getLat() {
		return lat;
	}

	public void setLat(Float lat) {
		this.lat = lat;
	}

	/**
	 * lat_xz and lng_xz are stored beside lat and lng, but no method here applies them, so getLat
	 * and getLng return the raw stored values.
	 */
	public Float getLat_xz() {
		return lat_xz;
	}

	public void setLat_xz(Float lat_xz) {
		this.lat_xz = lat_xz;
	}

	/** 车辆经度 */
	public Float getLng() {
		return lng;
	}

	public void setLng(Float lng) {
		this.lng = lng;
	}

	public Float getLng_xz() {
		return lng_xz;
	}

	public void setLng_xz(Float lng_xz) {
		this.lng_xz = lng_xz;
	}

	/** 方向 */
	public Integer getDirect() {
		return direct;
	}

	public void setDirect(Integer direct) {
		this.direct = direct;
	}

	/** GPS有效状态 */
	public Integer getAv() {
		return av;
	}

	public void setAv(Integer av) {
		this.av = av;
	}

	/** 车辆位置信息 */
	public String getPosinfo() {
		return posinfo;
	}

	public void setPosinfo(String posinfo) {
		this.posinfo = posinfo;
	}

	/**
	 * '分组ID'
	 */
	private Integer gid;

	/**
	 * gid is a boxed Integer that starts null, and this getter unboxes it to int, so calling it
	 * before setGid throws NullPointerException.
	 */
	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public String getColorName() {
		return colorName;
	}

	public void setColorName(String colorName) {
		this.colorName = colorName;
	}

	/**
	 * '分组名称'
	 */
	private String gname;

	/**
	 * 图标颜色名称
	 */
	private String colorName;

	/**
	 * '类型ID'
	 */
	private String vhctypeId;
	/**
	 * groups starts null while groupsId starts as an empty list; nothing links the two, so filling
	 * one does not update the other.
	 */
	private List<Group> groups;
	private List<Integer> groupsId = new ArrayList<>();
	/**
	 * Public field with no accessors, created empty for each instance; serializing a Vehicle
	 * writes this list and its maps too, so the values put into the maps must be Serializable.
	 */
	public List<Map<String, Object>> AlarmVhc = new ArrayList<>();

	public List<Group> getGroups() {
		return groups;
	}

	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}

	public List<Integer> getGroupsId() {
		return groupsId;
	}

	public void setGroupsId(List<Integer> groupsId) {
		this.groupsId = groupsId;
	}

	private String vhcImg;

	public String getVhcImg() {
		return vhcImg;
	}

	public void setVhcImg(String vhcImg) {
		this.vhcImg = vhcImg;
	}

	public String getDriverImg() {
		return driverImg;
	}

	public void setDriverImg(String driverImg) {
		this.driverImg = driverImg;
	}

	private String driverImg;

	public long getAcc() {
		return acc;
	}

	public void setAcc(long acc) {
		this.acc = acc;
	}

	public long getAcc2() {
		return acc2;
	}

	public void setAcc2(long acc2) {
		this.acc2 = acc2;
	}

	/**
	 * acc and acc2 are primitive longs that read 0 until their setters are called.
	 */
	private long acc;

	private long acc2;

	private String state;

	/** 累计里程 */
	private Float totalDistance;

	/** 燃油 */
	private Double oil;

	/** 模拟量通道1 */
	private Double oilMN1;

	/** 模拟量通道2 */
	private Double oilMN2;

	/** 温度通道1 */
	private String temp1;
	/** 温度通道2 */
	private String temp2;
	/** 温度通道3 */
	private String temp3;
	/** 温度通道4 */
	private String temp4;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Float getTotalDistance() {
		return totalDistance;
	}

	public void setTotalDistance(Float totalDistance) {
		this.totalDistance = totalDistance;
	}

	public Double getOil() {
		return oil;
	}

	public void setOil(Double oil) {
		this.oil = oil;
	}

	public Double getOilMN1() {
		return oilMN1;
	}

	public void setOilMN1(Double oilMN1) {
		this.oilMN1 = oilMN1;
	}

	public Double getOilMN2() {
		return oilMN2;
	}

	public void setOilMN2(Double oilMN2) {
		this.oilMN2 = oilMN2;
	}

	public String getTemp1() {
		return temp1;
	}

	public void setTemp1(String temp1) {
		this.temp1 = temp1;
	}

	public String getTemp2() {
		return temp2;
	}

	public void setTemp2(String temp2) {
		this.temp2 = temp2;
	}

	public String getTemp3() {
		return temp3;
	}

	public void setTemp3(String temp3) {
		this.temp3 = temp3;
	}

	public String getTemp4() {
		return temp4;
	}

	public void setTemp4(String temp4) {
		this.temp4 = temp4;
	}

	/**
	 * Lazily creates the shared vehicle. The first call, or the first call after setVhcObj(null),
	 * stores a new empty Vehicle in VhcObj. Later calls return that same object, so changes made
	 * through one caller are seen by all.
	 */
	public static Vehicle getInstance() {
		if (VhcObj == null)
			VhcObj = new Vehicle();
		return VhcObj;
	}

	/**
	 * Separate boxed fuel values that start null; no code here ties them to oil, oilMN1, oilMN2 or
	 * fuel.
	 */
	private Double oil1;
	private Double oil2;

	public Double getOil1() {
		return oil1;
	}

	public void setOil1(Double oil1) {
		this.oil1 = oil1;
	}

	public Double getOil2() {
		return oil2;
	}

	public void setOil2(Double oil2) {
		this.oil2 = oil2;
	}

    /**
     * Starts at 0 from its initializer; setOverdueDays stores whatever it is given, negative
     * values included, without checking it against overduetime.
     */
    public int getOverdueDays() {
        return overdueDays;
    }

    public void setOverdueDays(int overdueDays) {
        this.overdueDays = overdueDays;
    }

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
