/*
 * Maps one row of the Address table through ActiveAndroid: each @Column field is a column,
 * getAddressByAdrId reads a row back, and parseObject and toJSONString move the same fields to and
 * from JSON with fastjson. Parsing builds a detached object, and nothing in this class writes to
 * the table.
 */
package com.caltavio.app.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.alibaba.fastjson.JSON;

/**
 * A delivery address of the user. The server's rows are cached in the local database.
 */
@Table(name = "Address")
public class Address extends Model {

    /**
     * adr_id is a plain column, separate from the row id that Model keeps for itself, so lookups
     * by it go through getAddressByAdrId.
     */
    @Column(name = "adr_id")
    private int adr_id;
    @Column(name = "province")
    private int province;
    @Column(name = "city")
    private int city;
    @Column(name = "district")
    private int district;
    @Column(name = "address")
    private String address;
    @Column(name = "consignee")
    private String consignee;
    @Column(name = "mobile")
    private String mobile;
    @Column(name = "isdefault")
    private int isdefault;

    /**
     * ActiveAndroid builds the rows it loads through this no-argument constructor, so it must stay
     * public and without parameters.
     */
    public Address() {
        super();
    }

    /**
     * @return the cached address with this id, or null when it is not cached
     */
    public static Address getAddressByAdrId(int adrId) {
        // executeSingle returns the first matching row or null; the column has no unique
        // constraint here, so if several rows share an adr_id, this query does not fix which one
        // comes back.
        return new Select().from(Address.class).where("adr_id = ?", adrId).executeSingle();
    }

    public static Address parseObject(String json) {
        return JSON.parseObject(json, Address.class);
    }

    public String toJSONString() {
        return JSON.toJSONString(this);
    }

    public int getAdr_id() {
        return adr_id;
    }

    public void setAdr_id(int adr_id) {
        this.adr_id = adr_id;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getDistrict() {
        return district;
    }

    public void setDistrict(int district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }
}
