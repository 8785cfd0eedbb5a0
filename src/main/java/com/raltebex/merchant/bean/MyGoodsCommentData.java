/*
 * Serializable holder for a list of GoodsComment entries; a static getter returns the
 * serialVersionUID constant that fixes the serialization stream version.
 */
package com.raltebex.merchant.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyGoodsCommentData  implements Serializable {
    public static final long serialVersionUID = 323375346594047771L;

   public ArrayList< GoodsComment> list;

    public ArrayList< GoodsComment> getList () {
        return list;
    }

    public void setList (ArrayList< GoodsComment> list) {
        this.list = list;
    }


    public static long getSerialversionuid () {
        return serialVersionUID;
    }

}
