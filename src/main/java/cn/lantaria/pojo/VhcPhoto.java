/*
 * Describes one stored vehicle photo with its creation time, visit count, file path and sub-path,
 * capture position and state. It exposes id, path and sub-path through IMarker<String, Integer>.
 * Its natural order puts the newest photo first, so sorting a list of photos yields latest-first.
 */
package cn.lantaria.pojo;

import java.io.Serializable;
import java.util.Date;

public class VhcPhoto implements Serializable, IMarker<String, Integer>,Comparable<VhcPhoto> {
    /**
     * Fixed serialization id; keeping it unchanged lets stored photos deserialize after compatible
     * field changes.
     */
    private static final long serialVersionUID = 1L;
    private Integer id;
    private Date createtime;
    private Integer visitcount;
    private Integer vhcid;
    private String path;
    private String subpath;
    private Float lat;
    private Float lng;
    private String states;
    private String posinfo;
    private Float distance;

    public VhcPhoto() {
    }

    /**
     * The vhcId parameter is stored in the field vhcid; every field is assigned exactly as given,
     * with no null checks.
     */
    public VhcPhoto(Integer id, Date createtime, Integer visitcount, Integer vhcId, String path, String subpath, Float lat, Float lng, String states, String posinfo, Float distance) {
        this.id = id;
        this.createtime = createtime;
        this.visitcount = visitcount;
        this.vhcid = vhcId;
        this.path = path;
        this.subpath = subpath;
        this.lat = lat;
        this.lng = lng;
        this.states = states;
        this.posinfo = posinfo;
        this.distance = distance;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public Integer getVisitcount() {
        return visitcount;
    }

    public void setVisitcount(Integer visitcount) {
        this.visitcount = visitcount;
    }

    public Integer getVhcid() {
        return vhcid;
    }

    public void setVhcid(Integer vhcid) {
        this.vhcid = vhcid;
    }

    public String getSubpath() {
        return subpath;
    }

    public void setSubpath(String subpath) {
        this.subpath = subpath;
    }

    public Float getLat() {
        return lat;
    }

    public void setLat(Float lat) {
        this.lat = lat;
    }

    public Float getLng() {
        return lng;
    }

    public void setLng(Float lng) {
        this.lng = lng;
    }

    public String getStates() {
        return states;
    }

    public void setStates(String states) {
        this.states = states;
    }

    public String getPosinfo() {
        return posinfo;
    }

    public void setPosinfo(String posinfo) {
        this.posinfo = posinfo;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public Integer getId() {
        return id;
    }

    /**
     * getSubpath and this IMarker getSubPath both return the same subpath field, so setSubpath
     * changes what either name reports.
     */
    @Override
    public String getSubPath() {
        return subpath;
    }

    /** 按创建时间倒序排列 */
    @Override
    public int compareTo(VhcPhoto another) {
        // Same newest-first rule as the message ordering, with the greater-than test first: a
        // createtime of 5000 against 3000 returns -1, placing this photo earlier, and equal times
        // give 0. A null createtime on either side throws NullPointerException.
        return this.getCreatetime().getTime() > another.getCreatetime().getTime() ? -1 : this.getCreatetime().getTime() < another.getCreatetime().getTime() ? 1 : 0;
    }
}
