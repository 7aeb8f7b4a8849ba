/*
 * Full profile of a user, the current one included: account data, location and sync point on top
 * of the uid, nick and face from UserSo. It is Serializable so it can travel in an Intent extra,
 * as ChatActivity reads it. Boxed fields stay null when unset, and UserDao relies on that to leave
 * those columns untouched.
 */
package cn.com.tx.aus.dao.domain;

import java.io.Serializable;
import java.util.List;

public class UserDo extends UserSo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Kept apart from face, which is the value UserDao stores.
     */
    private String faceLocal;
    private String password;
    private String skey;
    private Byte sex;
    private Integer province;
    private Integer city;
    private Integer coin;
    private Integer vip;
    private String phone;
    /**
     * Written to the message_sync column; null leaves the stored value unchanged.
     */
    private Long messageSync;
    /** Longitude at index 0, latitude at index 1. */
    private List<Double> xy;
    private Double longitude;
    private Double latitude;

    public String getFaceLocal() { return faceLocal; }
    public void setFaceLocal(String faceLocal) { this.faceLocal = faceLocal; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getSkey() { return skey; }
    public void setSkey(String skey) { this.skey = skey; }
    public Byte getSex() { return sex; }
    public void setSex(Byte sex) { this.sex = sex; }
    public Integer getProvince() { return province; }
    public void setProvince(Integer province) { this.province = province; }
    public Integer getCity() { return city; }
    public void setCity(Integer city) { this.city = city; }
    public Integer getCoin() { return coin; }
    public void setCoin(Integer coin) { this.coin = coin; }
    public Integer getVip() { return vip; }
    public void setVip(Integer vip) { this.vip = vip; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public Long getMessageSync() { return messageSync; }
    public void setMessageSync(Long messageSync) { this.messageSync = messageSync; }
    public List<Double> getXy() { return xy; }
    public void setXy(List<Double> xy) { this.xy = xy; }
    public void setLongitude(Double longitude) { this.longitude = longitude; }
    public void setLatitude(Double latitude) { this.latitude = latitude; }
}
