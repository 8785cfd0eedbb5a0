/*
 * Pairs a string error code and a message with a MyBalanceData payload, the shape of a balance
 * response.
 */
package com.raltebex.merchant.bean;

/**
 * 我的余额
 * 
 */
public class MyBalanceResult extends Base {

    public static final long serialVersionUID = 1L;
    public String error_code;
    public String msg;
    public MyBalanceData data;

    public MyBalanceData getData(){
        return data;
    }

    public String getError_code(){
        return error_code;
    }

    public String getMsg(){
        return msg;
    }

    public void setData(MyBalanceData data){
        this.data = data;
    }

    public void setError_code(String error_code){
        this.error_code = error_code;
    }

    public void setMsg(String msg){
        this.msg = msg;
    }

    @Override
    public String toString(){
        // Nests data's own toString, so the output also lists every balance record.
        return "MyBalanceResult [error_code=" + error_code + ", msg=" + msg + ", data=" + data + "]";
    }

}
