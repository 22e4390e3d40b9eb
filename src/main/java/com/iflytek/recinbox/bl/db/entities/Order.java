/*
 * Serializable holder for one order record, with every field a string except the audio list. The
 * SerializedName annotation maps the JSON key type to orderType when Gson converts it. Gson uses
 * the other field names as keys, so renaming a field changes its JSON key. The full constructor
 * sets six fields, and every field has a getter and a setter. toString prints every field except
 * realorderid.
 */
package com.iflytek.recinbox.bl.db.entities;

import com.iflytek.recinbox.view.play.entity.Audio;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Order implements Serializable {
    /**
     * Fixed so that instances written with Java serialization still match after the class changes.
     * Gson skips static fields, so it never appears in JSON.
     */
    private static final long serialVersionUID = 8728678800455036442L;
    private String orderid;
    private String orderstatus;
    /**
     * Named orderType in Java but type in JSON, so getOrderType and setOrderType carry the value
     * of the type key.
     */
    @SerializedName("type")
    private String orderType;
    private String paidtime;
    private String establishtime;
    private String fileId;

    /**
     * No-arg constructor for reflective creation; it leaves every field null.
     */
    public Order() {
    }

    /**
     * Fills only the six core fields; every other field stays null until its setter runs.
     */
    public Order(String orderid, String orderstatus, String orderType,
                 String paidtime, String establishtime, String fileId) {
        super();
        this.orderid = orderid;
        this.orderstatus = orderstatus;
        this.orderType = orderType;
        this.paidtime = paidtime;
        this.establishtime = establishtime;
        this.fileId = fileId;
    }

    /**
     * Separate from orderid; neither the constructor nor toString touches it.
     */
    private String realorderid;

    public String getRealorderid() {
        return realorderid;
    }

    public void setRealorderid(String realorderid) {
        this.realorderid = realorderid;
    }

    public String getPaidtime() {
        return paidtime;
    }

    public void setPaidtime(String paidtime) {
        this.paidtime = paidtime;
    }


    /**
     * Further order attributes kept as raw text. Amounts such as originalprice and paymoney and
     * times such as ordertime are not parsed here, so callers must convert them.
     */
    private String accuracy;
    private String downFrom;
    private String from1;
    private String ispaylock0;
    private String markrole;
    private String metadata;
    private String needinvoice;
    private String needtimeline;
    private String orderdesc;
    private String ordername;
    private String ordertime;
    private String originalprice;
    private String paymoney;


    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getDownFrom() {
        return downFrom;
    }

    public void setDownFrom(String downFrom) {
        this.downFrom = downFrom;
    }

    public String getEstablishtime() {
        return establishtime;
    }

    public void setEstablishtime(String establishtime) {
        this.establishtime = establishtime;
    }

    public String getFrom1() {
        return from1;
    }

    public void setFrom1(String from1) {
        this.from1 = from1;
    }

    public String getIspaylock0() {
        return ispaylock0;
    }

    public void setIspaylock0(String ispaylock0) {
        this.ispaylock0 = ispaylock0;
    }

    public String getMarkrole() {
        return markrole;
    }

    public void setMarkrole(String markrole) {
        this.markrole = markrole;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public String getNeedinvoice() {
        return needinvoice;
    }

    public void setNeedinvoice(String needinvoice) {
        this.needinvoice = needinvoice;
    }

    public String getNeedtimeline() {
        return needtimeline;
    }

    public void setNeedtimeline(String needtimeline) {
        this.needtimeline = needtimeline;
    }

    public String getOrderdesc() {
        return orderdesc;
    }

    public void setOrderdesc(String orderdesc) {
        this.orderdesc = orderdesc;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrdername() {
        return ordername;
    }

    public void setOrdername(String ordername) {
        this.ordername = ordername;
    }

    public String getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    public String getOriginalprice() {
        return originalprice;
    }

    public void setOriginalprice(String originalprice) {
        this.originalprice = originalprice;
    }

    public String getPaymoney() {
        return paymoney;
    }

    public void setPaymoney(String paymoney) {
        this.paymoney = paymoney;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /**
     * Java serialization of an Order with a non-null list succeeds only if the list implementation
     * and every Audio element are themselves Serializable. Gson reads and writes it as a JSON
     * array.
     */
    private List<Audio> audioList;

    public List<Audio> getAudioList() {
        return audioList;
    }

    public void setAudioList(List<Audio> audioList) {
        this.audioList = audioList;
    }

    /**
     * Strings are quoted, audioList is printed through the list's own toString, and null fields
     * appear as null.
     */
    @Override
    public String toString() {
        return "Order{" +
                "orderid='" + orderid + '\'' +
                ", orderstatus='" + orderstatus + '\'' +
                ", orderType='" + orderType + '\'' +
                ", paidtime='" + paidtime + '\'' +
                ", establishtime='" + establishtime + '\'' +
                ", fileId='" + fileId + '\'' +
                ", accuracy='" + accuracy + '\'' +
                ", downFrom='" + downFrom + '\'' +
                ", from1='" + from1 + '\'' +
                ", ispaylock0='" + ispaylock0 + '\'' +
                ", markrole='" + markrole + '\'' +
                ", metadata='" + metadata + '\'' +
                ", needinvoice='" + needinvoice + '\'' +
                ", needtimeline='" + needtimeline + '\'' +
                ", orderdesc='" + orderdesc + '\'' +
                ", ordername='" + ordername + '\'' +
                ", ordertime='" + ordertime + '\'' +
                ", originalprice='" + originalprice + '\'' +
                ", paymoney='" + paymoney + '\'' +
                ", audioList=" + audioList +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
