/*
 * Serializable order: id, order number and time, total money, state, receiver name, address and
 * phone, logistics text and number, remark, shipping fee, payment method, user id and the list of
 * order lines. One constructor fills most fields and the other leaves every field at its default;
 * every setter stores its value unchecked.
 */
package com.vallavex.xiangyin.been;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the derived one changes whenever fields are added or
 * removed, and orders serialized earlier stop reading back.
 */
public class JsondataSaveOrder implements Serializable {

    int id;//订单Id
    String orderno;// 订单号
    String orderTime;// 创建订单时间
    /**
     * money is a double while the fee and the line prices are ints; this class does not add line
     * totals or the fee into money, so whatever sets it decides how the total is formed.
     */
    double money;// 订单总价
    /**
     * state and payment are bare int codes with no mapping in this class.
     */
    int state;// 订单状态
    String name;// 收货人姓名
    String address;// 收货人地址
    String telephone;// 收货人电话
    String logisticsInfo;//物流信息
    String logisticsNo;//物流编号
    String remark;// 备注
    int logisticsFee;// 运费
    int payment;//支付方式
    String userid;// 用户id
    List<JsondataOrderDetail> orderDetails;// 订单详情表

    public JsondataSaveOrder() {
        super();
    }

    /**
     * Six String parameters from name to remark sit in a row, so an argument in the wrong place
     * compiles silently; id and payment are not parameters and stay 0.
     */
    public JsondataSaveOrder(String orderno, String orderTime, double money, int state,
            String name, String address, String telephone, String logisticsInfo,String logisticsNo,
            String remark, int logisticsFee, String userid, List<JsondataOrderDetail> orderDetails) {
        super();
        this.orderno = orderno;
        this.orderTime = orderTime;
        this.money = money;
        this.state = state;
        this.name = name;
        this.address = address;
        this.telephone = telephone;
        this.logisticsInfo = logisticsInfo;
        this.logisticsNo = logisticsNo;
        this.remark = remark;
        this.logisticsFee = logisticsFee;
        this.userid = userid;
        // orderDetails is stored by reference, so later changes to the caller's list show up in
        // this order.
        this.orderDetails = orderDetails;
    }

    public String getAddress() {
        return address;
    }

    public int getId() {
        return id;
    }
 

    public int getLogisticsFee() {
        return logisticsFee;
    }

    public String getLogisticsInfo() {
        return logisticsInfo;
    }

    public String getLogisticsNo() {
        return logisticsNo;
    }

    public double getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public List<JsondataOrderDetail> getOrderDetails() {
        return orderDetails;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getOrderno() {
        return orderno;
    }

    public int getPayment() {
        return payment;
    }

    public String getRemark() {
        return remark;
    }

    public int getState() {
        return state;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getUserid() {
        return userid;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLogisticsFee(int logisticsFee) {
        this.logisticsFee = logisticsFee;
    }

    public void setLogisticsInfo(String logisticsInfo) {
        this.logisticsInfo = logisticsInfo;
    }

    public void setLogisticsNo(String logisticsNo) {
        this.logisticsNo = logisticsNo;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderDetails(List<JsondataOrderDetail> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public void setPayment(int payment) {
        this.payment = payment;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    

}
