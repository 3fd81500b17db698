/*
 * Mutable record of one item: a creation time kept as text, an integer id, a description, an
 * amount, a remark and a user name. Each field is read and written through a plain getter and
 * setter with no checks, so any value, null included, is stored as given.
 */
package net.obbelor.entities;

public class PayItemEntity {

    private String CreaTime;
    private int Id;
    private String ItemDesc;
    /**
     * The amount is held as a double and reads 0.0 until it is set.
     */
    private double Money;
    private String remark;
    private String UserName;

    public String getCreaTime() {
        return CreaTime;
    }

    public void setCreaTime(String CreaTime) {
        this.CreaTime = CreaTime;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getItemDesc() {
        return ItemDesc;
    }

    public void setItemDesc(String ItemDesc) {
        this.ItemDesc = ItemDesc;
    }

    public double getMoney() {
        return Money;
    }

    public void setMoney(double Money) {
        this.Money = Money;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }
}
