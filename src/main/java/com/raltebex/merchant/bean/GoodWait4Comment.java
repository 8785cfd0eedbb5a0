package com.raltebex.merchant.bean;

import java.util.ArrayList;

/**此类用于表示一个待评论的商品
 */
public class GoodWait4Comment extends Good {
    /**
     * pro_ProductId is its own field, distinct from any id inherited from Good.
     */
    public int           pro_ProductId;
    /**
     * score reads 0 until set; nothing here checks its range.
     */
    public int           score;
    public String        content;
    public boolean       anonymous;
    /**
     * Starts as an empty list, so the getter never returns null unless setImgList(null) was
     * called.
     */
    public ArrayList<String> imgList = new ArrayList<String>();
    
    /**@return : the pro_ProductId*/
    public int getPro_ProductId() {
    
        return pro_ProductId;
    }
    
    /**@param pro_ProductId : the pro_ProductId to set*/
    public void setPro_ProductId(int pro_ProductId) {
    
        this.pro_ProductId = pro_ProductId;
    }
    
    /**@return : the score*/
    public int getScore() {
    
        return score;
    }
    
    /**@param score : the score to set*/
    public void setScore(int score) {
    
        this.score = score;
    }
    
    /**@return : the content*/
    public String getContent() {
    
        return content;
    }
    
    /**@param content : the content to set*/
    public void setContent(String content) {
    
        this.content = content;
    }
    
    /**@return : the anonymous*/
    public boolean getAnonymous() {
    
        return anonymous;
    }
    
    /**@param anonymous : the anonymous to set*/
    public void setAnonymous(boolean anonymous) {
    
        this.anonymous = anonymous;
    }
    
    /**@return : the imgList*/
    public ArrayList<String> getImgList() {
    
        // Returns the stored list, not a copy; adding to it changes this object.
        return imgList;
    }
    
    /**@param imgList : the imgList to set*/
    public void setImgList(ArrayList<String> imgList) {
    
        this.imgList = imgList;
    }
    
    /**
     * @return a string containing 5 properties of this object
     */
    @Override
    public String toString() {
    
        // Prints only the five fields declared in this class, none inherited from Good.
        return "GoodWait4Comment{pro_ProductId=" + pro_ProductId + ", score=" + score
                + ", content='" + content + "', anonymous=" + anonymous + ", imgList=" + imgList + "}";
    }
    
}
