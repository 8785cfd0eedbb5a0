/*
 * Keeps the _goodscachpic_manage table, which links a goods id to cached image paths, their
 * network source address and a display order. Writes go through addCachPic, which replaces any row
 * with the same goods id and cache path, and through the delete methods, which report whether any
 * row was removed. updateOrder renumbers one row, and exchange combines two updateOrder calls to
 * swap positions. Reads return one path by goods id plus order or source address, or a cursor of
 * all rows for a goods id sorted by _order.
 */
package com.raltebex.merchant.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 缓存图片数据表操作管理
 * 
 *
 */
public class GoodsCachPicDao extends BaseDao{
    public GoodsCachPicDao(Context context){
        super(context);
    }
    
    /**
     * 添加图片管理信息
     * @param cachurl 缓存地址
     * @param goodsid  商品id
     * @param oriurl  网络地址
     * @param order  缓存图片的顺序
     * @return
     */
    public boolean addCachPic(String cachurl,String goodsid,String oriurl,String order){
        SQLiteDatabase sqlite = getWritableDatabase();
        // Deleting first makes the insert act as an upsert on the goods id and cache path pair, so
        // adding the same image again updates its source and order instead of duplicating the row.
        if(isExist(goodsid,cachurl)){
            sqlite.delete("_goodscachpic_manage", "cachurl=? and goodsid=?", new String[]{cachurl,goodsid});
        }
        // Values are bound by position, so the table's columns must run cachurl, goodsid, oriurl,
        // order.
        sqlite.execSQL("insert into _goodscachpic_manage values(?,?,?,?)", new String[]{cachurl,goodsid,oriurl,order});
        return true;
    }
    
    /**
     * 根据缓存图片顺序删除
     * @param goodsid
     * @param order
     * @return
     */
    public boolean deleteCachPicByOrder(String goodsid,int order){
        SQLiteDatabase sqlite = getWritableDatabase();
        // Order is compared as its decimal text, so deleting order 3 matches rows whose _order
        // holds 3.
        int num = sqlite.delete("_goodscachpic_manage", "goodsid=? and _order=?", new String[]{goodsid,String.valueOf(order)});
        return num>0;
    }
    
    /**
     * 按缓存地址删除图片管理
     * @param goodsid
     * @param cachurl
     * @return
     */
    public boolean deleteCachPicByCachUrl(String goodsid,String cachurl){
        SQLiteDatabase sqlite = getWritableDatabase();
        int num = sqlite.delete("_goodscachpic_manage", "goodsid=? and cachurl=?", new String[]{goodsid,cachurl});
        return num>0;
    }
    
    /**
     * 按商品id删除
     * @param goodsid
     * @return
     */
    public boolean deleteCachPicsByGoodsid(String goodsid){
        SQLiteDatabase sqlite = getWritableDatabase();
        int num = sqlite.delete("_goodscachpic_manage", "goodsid=?", new String[]{goodsid});
        return num>0;
    }
    
    /**
     * 删除原始图片
     * @param goodsid
     * @param oriPicPath
     * @return
     */
    public boolean deleteCachPicByOriName(String goodsid,String oriPicPath){
        SQLiteDatabase sqlite = getWritableDatabase();
        int num = sqlite.delete("_goodscachpic_manage", "goodsid=? and oriurl=?", 
                new String[]{goodsid,oriPicPath});
        return num>0;
    }
    
    /**
     * 交换顺序
     * @param goodsid
     * @param start
     * @param end
     * @return
     */
    public boolean exchange(String goodsid,int start,int end){
        // Both paths are read before either update, because after the first update the second
        // lookup could find the row that was just moved. For example, with a.jpg at order 0 and
        // b.jpg at order 2, exchange(id, 0, 2) sets a.jpg to 2 and b.jpg to 0.
        String startCach = queryCachUrlByOrder(goodsid, start);
        String endCach = queryCachUrlByOrder(goodsid,end);
        updateOrder(goodsid,startCach,end);
        updateOrder(goodsid,endCach,start);
        // Returns true whether or not either update changed a row.
        return true;
    }
    
    /**
     * 更新顺序
     * @param goodsid 商品id
     * @param cachurl 缓存图片真路径
     * @param order  缓存顺序
     * @return
     */
    public boolean updateOrder(String goodsid,String cachurl,int order){
        SQLiteDatabase sqlite = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_order", String.valueOf(order));
        // Only the row matching both goods id and cache path is renumbered, and the result is
        // false when no such row exists.
        int num = sqlite.update("_goodscachpic_manage", values, "goodsid=? and cachurl=?", 
                new String[]{goodsid,cachurl});
        return num>0;
    }
    
    /**
     * 通过商品id和顺序获取
     * @param goodsid
     * @param order
     * @return
     */
    public String queryCachUrlByOrder(String goodsid,int order){
        String cachurl = null;
        SQLiteDatabase sqlite = getReadableDatabase();
        Cursor cur = sqlite.query("_goodscachpic_manage", null, "goodsid=? and _order=?", 
                new String[]{goodsid,String.valueOf(order)}, null, null, null);
        // If several rows share the goods id and order, only the first one is read.
        if(cur!=null && cur.moveToFirst()){
            cachurl = cur.getString(cur.getColumnIndex("cachurl"));
        }
        cur.close();
        return cachurl;
    }
    
    /**
     * 通过商品id和顺序获取
     * @param goodsid
     * @param order
     * @return
     */
    public String queryCachOriUrlByOrder(String goodsid,int order){
        String oriurl = null;
        SQLiteDatabase sqlite = getReadableDatabase();
        Cursor cur = sqlite.query("_goodscachpic_manage", null, "goodsid=? and _order=?", 
                new String[]{goodsid,String.valueOf(order)}, null, null, null);
        if(cur!=null && cur.moveToFirst()){
            oriurl = cur.getString(cur.getColumnIndex("oriurl"));
        }
        cur.close();
        return oriurl;
    }
    
    /**
     * 通过goodsid获取
     * @param goodsid
     * @return
     */
    public Cursor queryByGoodsId(String goodsid){
        SQLiteDatabase sqlite = getReadableDatabase();
        // The cursor is sorted by _order and left open, so the caller owns it and must close it.
        Cursor cur = sqlite.query("_goodscachpic_manage", null, "goodsid=?", 
                new String[]{goodsid}, null, null, "_order");
        return cur;
    }
    
    /**
     *  根据商品id和商品图片地址获取图片数据
     * @param goodsid
     * @param oripicuri
     * @return
     */
    public String queryCachPicByGoodsIdAndOriUri(String goodsid,String oripicuri){
        SQLiteDatabase sqlite = getReadableDatabase();
        Cursor cur = sqlite.query("_goodscachpic_manage", null, "goodsid=? and oriurl=?", 
                new String[]{goodsid,oripicuri}, null, null, null);
        // Returns null when that source address has no cached copy for the goods id.
        if(cur!=null && cur.moveToFirst()){
            String cachurl = cur.getString(cur.getColumnIndex("cachurl"));
            cur.close();
            return cachurl;
        }else{
            if(cur!=null) cur.close();
            return null;
        }
    }
    
    /**
     * 判断缓存图片是否存在
     * @param goodsid
     * @param cachurl
     * @return
     */
    public boolean isExist(String goodsid, String cachurl){
        SQLiteDatabase sqlite = getReadableDatabase();
        Cursor cur = sqlite.query("_goodscachpic_manage", null, "goodsid=? and cachurl=?", 
                new String[]{goodsid,cachurl}, null, null, null);
        // Only the row count matters, so any match at all yields true.
        if(cur!=null && cur.getCount()>0){
            cur.close();
            return true;
        }else{
            if(cur!=null) cur.close();
            return false;
        }
    }
}
