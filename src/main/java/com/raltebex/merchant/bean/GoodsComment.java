package com.raltebex.merchant.bean;

import org.json.JSONArray;

/**此类是评论数据
 */

public class GoodsComment extends Base{

    //评论内容
    public String content;
    //评论时间
    public String createTime;
    
    /**
     * Its accessors are named getiD and setiD to match this casing; keep them in step if the field
     * is renamed.
     */
    public int iD;
    
    public int score;
    //用户名称
    public String userName;
    /**是否匿名评论*/
    public String isAnonymous;
    /**@return : the isAnonymous*/
    public String getIsAnonymous() {
    
        // The flag is text here, unlike the boolean in GoodWait4Comment, so compare its string
        // value rather than treating it as a boolean.
        return isAnonymous;
    }

    /**@param isAnonymous : the isAnonymous to set*/
    public void setIsAnonymous(String isAnonymous) {
    
        this.isAnonymous = isAnonymous;
    }
    /**评论图片*/
    public JSONArray GoodsCommentImage;
    
    /**用户头像路径*/
    public String headImage;
    
    /**@return : the content*/
    public String getContent() {
    
        return content;
    }

    /**@param content : the content to set*/
    public void setContent(String content) {
    
        this.content = content;
    }

    /**@return : the createTime*/
    public String getCreateTime() {
    
        return createTime;
    }

    /**@param createTime : the createTime to set*/
    public void setCreateTime(String createTime) {
    
        this.createTime = createTime;
    }

    /**@return : the iD*/
    public int getiD() {
    
        return iD;
    }

    /**@param iD : the iD to set*/
    public void setiD(int iD) {
    
        this.iD = iD;
    }

    /**@return : the score*/
    public int getScore() {
    
        return score;
    }

    /**@param score : the score to set*/
    public void setScore(int score) {
    
        this.score = score;
    }

    /**@return : the userName*/
    public String getUserName() {
    
        return userName;
    }

    /**@param userName : the userName to set*/
    public void setUserName(String userName) {
    
        this.userName = userName;
    }

    /**@return : the goodsCommentImage*/
    public JSONArray getGoodsCommentImage() {
    
        // Entries stay raw JSON, not GoodsCommentImage objects. In expressions inside this class,
        // the simple name GoodsCommentImage means this field, so reaching the class of that name
        // needs its full package name.
        return GoodsCommentImage;
    }

    /**@param goodsCommentImage : the goodsCommentImage to set*/
    public void setGoodsCommentImage(JSONArray goodsCommentImage) {
    
        this.GoodsCommentImage = goodsCommentImage;
    }

    /**@return : the headImage*/
    public String getHeadImage() {
    
        return headImage;
    }

    /**@param headImage : the headImage to set*/
    public void setHeadImage(String headImage) {
    
        this.headImage = headImage;
    }

    /**
     * @return a string containing 8 properties of this object
     */
    @Override
    public String toString() {
        // The images print through JSONArray's own toString, which gives JSON text.
        return "GoodsComment{" +
                "content='" + content + '\'' +
                ", createTime='" + createTime + '\'' +
                ", iD=" + iD +
                ", score=" + score +
                ", userName='" + userName + '\'' +
                ", isAnonymous='" + isAnonymous + '\'' +
                ", GoodsCommentImage=" + GoodsCommentImage +
                ", headImage='" + headImage + '\'' +
                '}';
    }
    
}
