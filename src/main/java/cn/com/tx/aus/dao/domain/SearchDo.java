/*
 * Search filter that the search option screen serialises to JSON.
 */
package cn.com.tx.aus.dao.domain;

/** Search option: sex, province (locate) and city; a city of 0 or null searches the whole province. */
public class SearchDo {
    /**
     * 2 when female was chosen, otherwise 1.
     */
    private Byte sex;
    private Integer locate;
    private Integer city;

    public Byte getSex() { return sex; }
    public void setSex(Byte sex) { this.sex = sex; }
    public Integer getLocate() { return locate; }
    public void setLocate(Integer locate) { this.locate = locate; }
    public Integer getCity() { return city; }
    public void setCity(Integer city) { this.city = city; }
}
