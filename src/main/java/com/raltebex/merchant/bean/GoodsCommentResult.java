package com.raltebex.merchant.bean;

/**
 * 此类是个人中心：我的评论请求到的数据
 * 
 */
public class GoodsCommentResult extends Base{

    public static final long serialVersionUID = 1L;
    
    /**
     * msg, error_code and data use the same names as the keys in JHelp.
     */
    public String msg;
    /**
     * error_code is text, while JHelp holds the codes as ints; convert one side before comparing,
     * e.g. String.valueOf(JHelp.ERR_CODE_SUCCESS) gives "1".
     */
    public String error_code;
    public MyGoodsCommentData data;

    /**@return : the msg*/
    public String getMsg() {
    
        return msg;
    }

    /**@param msg : the msg to set*/
    public void setMsg(String msg) {
    
        this.msg = msg;
    }

    /**@return : the error_code*/
    public String getError_code() {
    
        return error_code;
    }

    /**@param error_code : the error_code to set*/
    public void setError_code(String error_code) {
    
        this.error_code = error_code;
    }

    /**@return : the data*/
    public MyGoodsCommentData getData() {
    
        return data;
    }

    /**@param data : the data to set*/
    public void setData(MyGoodsCommentData data) {
    
        this.data = data;
    }

    /**@return : the serialversionuid*/
    public static long getSerialversionuid() {
    
        return serialVersionUID;
    }

}
