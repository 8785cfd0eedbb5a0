/*
 * Tracks the images attached to goods drafts in _goods_draftpic_manage, keyed by user id, goods id
 * and draft image path, with a source address and a position. addDraftPic replaces any row that
 * shares those three keys before it inserts, so each image is stored once per draft. Lookups
 * return the draft path or source path at a given position, a cursor of one draft's images ordered
 * by _order, or every position-0 image the user has, which is each draft's first picture.
 */
package com.raltebex.merchant.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 草稿图片数据表操作管理
 */
public class GoodsDraftPicDao extends BaseDao {
    /**
     * This field shadows the context kept by BaseDao; after construction both hold the same value.
     */
    Context context;

    public GoodsDraftPicDao(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * @param userid
     * @param draftpicurl
     * @param goodsid
     * @param oriurl
     * @param order
     * @return
     */
    public boolean addDraftPic(String userid, String draftpicurl, String goodsid, String oriurl, String order) {
        SQLiteDatabase sqlite = getWritableDatabase();
        // Delete then insert means adding the same image again updates its source and order
        // instead of duplicating the row.
        if (isExist(userid, goodsid, draftpicurl)) {
            sqlite.delete("_goods_draftpic_manage", "draftpicurl=? and goodsid=? and userid=?", new String[]{draftpicurl, goodsid, userid});
        }
        // The positional insert requires the table's columns to run userid, draftpicurl, goodsid,
        // oriurl, order.
        sqlite.execSQL("insert into _goods_draftpic_manage values(?,?,?,?,?)", new String[]{userid, draftpicurl, goodsid, oriurl, order});
        return true;
    }


    /**
     * 判断草稿图片是否存在
     *
     * @param goodsid
     * @param draftpicurl
     * @return
     */
    public boolean isExist(String userid, String goodsid, String draftpicurl) {
        SQLiteDatabase sqlite = getReadableDatabase();
        Cursor cur = sqlite.query("_goods_draftpic_manage", null, "goodsid=? and draftpicurl=? and userid=?",
                new String[]{goodsid, draftpicurl, userid}, null, null, null);
        boolean exist = cur != null && cur.getCount() > 0;
        if (cur != null) {
            cur.close();
        }
        return exist;
    }


    /**
     * 按商品id删除
     *
     * @param goodsid
     * @return
     */
    public boolean deleteDraftPicsByGoodsid(String goodsid, String userid) {
        SQLiteDatabase sqlite = getWritableDatabase();
        // Returns false when the draft had no images.
        int num = sqlite.delete("_goods_draftpic_manage", "goodsid=? and userid=?", new String[]{goodsid, userid});
        return num > 0;
    }


    /**
     * 通过商品id和顺序获取图片好草稿地址
     *
     * @param goodsid
     * @param order
     * @return
     */
    public String queryDraftPicUrlByOrder(String goodsid, int order, String userid) {
        String draftpicurl = null;
        SQLiteDatabase sqlite = getReadableDatabase();
        Cursor cur = sqlite.query("_goods_draftpic_manage", null, "goodsid=? and _order=? and userid=?",
                new String[]{goodsid, String.valueOf(order), userid}, null, null, null);
        // If several rows share that position, only the first one is read; null means no image is
        // stored there.
        if (cur != null && cur.moveToFirst()) {
            draftpicurl = cur.getString(cur.getColumnIndex("draftpicurl"));
        }
        cur.close();
        return draftpicurl;
    }


    /**
     * 通过商品id和顺序获取原始图片地址
     *
     * @param goodsid
     * @param order
     * @return
     */
    public String queryDraftPicOriUrlByOrder(String goodsid, int order, String userid) {
        String oriurl = null;
        SQLiteDatabase sqlite = getReadableDatabase();
        Cursor cur = sqlite.query("_goods_draftpic_manage", null, "goodsid=? and _order=? and userid=?",
                new String[]{goodsid, String.valueOf(order), userid}, null, null, null);
        if (cur != null && cur.moveToFirst()) {
            oriurl = cur.getString(cur.getColumnIndex("oriurl"));
        }
        cur.close();
        return oriurl;
    }

    /**
     * 通过goodsid获取
     *
     * @param goodsId
     * @return
     */
    public Cursor queryByGoodsId(String goodsId, String userid) {
        SQLiteDatabase sqlite = getReadableDatabase();
        // The caller owns the returned cursor, which is sorted by position and must be closed.
        Cursor cur = sqlite.query("_goods_draftpic_manage", null, "goodsid=? and userid=?",
                new String[]{goodsId, userid}, null, null, "_order");
        return cur;
    }


    /**
     * 通过orde获取所有的草稿首图
     *
     * @return
     */
    public Cursor queryAllDraftFirstPics(String userid) {
        SQLiteDatabase sqlite = getReadableDatabase();
        // Matches position 0 as the text "0", which gives the first image of each of the user's
        // drafts; callers tell the drafts apart by the goodsid column.
        Cursor cur = sqlite.query("_goods_draftpic_manage", null, "_order=? and userid=?",
                new String[]{"0", userid}, null, null, "_order");
        return cur;
    }
}
