/*
 * Couples a string error code and a message with a MyCollectionData payload, the result shape for
 * a saved goods request, and only adds accessors.
 */
package com.raltebex.merchant.bean;

/**
 * 
 * 我的收藏
 * 
 */
public class MyCollectionResult extends Base {

    public static final long serialVersionUID = 1L;
    public String error_code;
    public String msg;
    public MyCollectionData data;

    public MyCollectionData getData(){
        return data;
    }

    public String getError_code(){
        return error_code;
    }

    public String getMsg(){
        return msg;
    }

    public void setData(MyCollectionData data){
        this.data = data;
    }

    public void setError_code(String error_code){
        this.error_code = error_code;
    }

    public void setMsg(String msg){
        this.msg = msg;
    }

}
