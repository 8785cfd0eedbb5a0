/*
 * Describes one balance record: a time, a type label with its int code, an amount, a remark and an
 * id, as public fields with matching getters and setters. It implements Serializable, and
 * serialVersionUID fixes the stream version that serialized copies are checked against.
 */
package com.raltebex.merchant.bean;

import java.io.Serializable;

/**
 * 我的余额
 * 
 */
public class MyBalance implements Serializable {

    public static final long serialVersionUID = 1L;

    public String time;

    public String type;

    public double value;

    public String remark;

    public int id;

    public int typeValue;

    public int getId(){
        return id;
    }

    public String getRemark(){
        return remark;
    }

    public String getTime(){
        return time;
    }

    public String getType(){
        return type;
    }

    public int getTypeValue(){
        return typeValue;
    }

    public double getValue(){
        return value;
    }

    public void setId(int id){
        this.id = id;
    }

    public void setRemark(String remark){
        this.remark = remark;
    }

    public void setTime(String time){
        this.time = time;
    }

    public void setType(String type){
        this.type = type;
    }

    public void setTypeValue(int typeValue){
        this.typeValue = typeValue;
    }

    public void setValue(double value){
        this.value = value;
    }

    @Override
    public String toString(){
        // Strings are wrapped in single quotes and numbers are printed bare, so a null time
        // appears as 'null'.
        return "MyBalance{" + "time='" + time + '\'' + ", type='" + type + '\'' + ", value=" + value + ", remark='"
                + remark + '\'' + ", id=" + id + ", typeValue=" + typeValue + '}';
    }

}
