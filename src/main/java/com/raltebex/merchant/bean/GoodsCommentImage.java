package com.raltebex.merchant.bean;

/**此类是评论items图片数据
 */
public class GoodsCommentImage {
    
    /**
     * evaluateImgPath stays null until set; nothing here checks it.
     */
    public String evaluateImgPath;
    
    /**
     * sort reads 0 until set, so images that never set it tie at 0 when ordered by it.
     */
    public int sort;

    /**@return : the evaluateImgPath*/
    public String getEvaluateImgPath() {
    
        return evaluateImgPath;
    }

    /**@param evaluateImgPath : the evaluateImgPath to set*/
    public void setEvaluateImgPath(String evaluateImgPath) {
    
        this.evaluateImgPath = evaluateImgPath;
    }

    /**@return : the sort*/
    public int getSort() {
    
        return sort;
    }

    /**@param sort : the sort to set*/
    public void setSort(int sort) {
    
        this.sort = sort;
    }

    /**
     * @return a string containing 2 properties of this object
     */
    @Override
    public String toString() {
        return "GoodsCommentImage [evaluateImgPath=" + evaluateImgPath + ", sort=" + sort + "]";
    }
    
    
}
