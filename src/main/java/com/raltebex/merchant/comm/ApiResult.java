/*
 * Wraps the merchant HTTP endpoints. Each method builds a request URL from a sorted parameter map
 * with NetUtil._MakeURL, fetches it with NetUtil.http_get, and turns the JSON reply into a Result,
 * a bean or plain collections. Replies share one envelope: "success" equal to 1 means the payload
 * sits under "result", and any other value, or a missing key, leads to reading "err_code" and
 * "err_msg". JSON parsing failures are rethrown as AppException.json, while AppException from the
 * network layer passes through unchanged. No state is kept between calls and every method is
 * static.
 */
package com.raltebex.merchant.comm;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltebex.merchant.bean.GoodsDetailInfo;
import com.raltebex.merchant.bean.GoodsType;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.StoreInfo;
import com.raltebex.merchant.net.NetUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResult {
	public static final String TAG = "ApiResult";
	
	/**
	 * When t is given, Gson maps the "result" object onto t, and when t is null the raw "result"
	 * text is stored instead. The reply must carry a "result" key in either case, because
	 * getString throws when it is absent and the error surfaces as AppException.json.
	 */
	public static <T> Result getResult(Context context,
            TreeMap<String, Object> params, String server_url,Class<T> t) throws AppException{
		Result result = new Result();
		String url = NetUtil._MakeURL(context, server_url, params);
		String respone = null;
		try {
			respone = NetUtil.http_get(url);
			JSONObject jo = new JSONObject(respone);
			// A reply without "success" is treated as a failure, so it takes the error branch.
			// There getInt("err_code") throws if that key is also missing.
			if (jo.has("success") && jo.getInt("success") == 1) {
				result.setSuccess(1);
				if(t != null){
					String res = jo.getString("result");
					if (!TextUtils.isEmpty(res.trim())) {
						// The payload must be a JSON object here. A JSON array under "result"
						// makes getJSONObject throw, which surfaces as AppException.json.
						JSONObject object = jo.getJSONObject("result");
						// The payload is deserialized when "list" is absent or holds non-empty
						// text. If "list" is present but empty, the object stays unset, so
						// {"success":1,"result":{"list":""}} returns success 1 with a null object.
						if (object.has("list") && !TextUtils.isEmpty(object.getString("list"))) {
								Gson gson = new Gson();
								// Gson parses the original string res, not the JSONObject, so the
								// whole result object, including "list" and its sibling fields,
								// maps onto t.
								result.setObject(gson.fromJson(res, t));
						} else if(!object.has("list")){
							Gson gson = new Gson();
							result.setObject(gson.fromJson(res, t));
						}
					}
				} else {
					// The caller receives the unparsed payload text and must parse it itself.
					result.setObject(jo.getString("result"));
				}
			} else {
				result.setSuccess(0);
				result.setErr_code(jo.getInt("err_code"));
				result.setErr_msg(jo.getString("err_msg"));
			}
		}catch(AppException e){
			if (e instanceof AppException) {
                throw (AppException) e;
            }
			throw AppException.network(e);
		} catch (JSONException e) {
			throw AppException.json(e);
		}
		return result;
	}
	
	/**
	 * Unlike the generic overload, a missing or empty "result" is not an error. The Result still
	 * reports success 1 and simply has no object.
	 */
	public static Result getResult(Context context,
            TreeMap<String, Object> params, String server_url) throws AppException{
		Result result = new Result();
		String url = NetUtil._MakeURL(context, server_url, params);
		String respone = null;
		try {
			respone = NetUtil.http_get(url);
			JSONObject jo = new JSONObject(respone);
			if (jo.has("success") && jo.getInt("success") == 1) {
				result.setSuccess(1);
				if (jo.has("result") && !TextUtils.isEmpty(jo.getString("result"))) {
					result.setObject(jo.getString("result"));
				}
			} else {
				result.setSuccess(0);
				result.setErr_code(jo.getInt("err_code"));
				result.setErr_msg(jo.getString("err_msg"));
			}
		}catch(AppException e){
			if (e instanceof AppException) {
                throw (AppException) e;
            }
			throw AppException.network(e);
		} catch (JSONException e) {
			throw AppException.json(e);
		}
		return result;
	}
	
	/**
	 *   与 getResult 相同，但 t 为 null 时不设置 result 内容
	 */
	 
	public static <T> Result getResult2(Context context,
	        TreeMap<String, Object> params, String server_url,Class<T> t) throws AppException{
		Result result = new Result();
		String url = NetUtil._MakeURL(context, server_url, params);
		String respone = null;
		try {
			respone = NetUtil.http_get(url);
			JSONObject jo = new JSONObject(respone);
			// The checks on "result" match getResult. Only the branch for a null t differs.
			if (jo.has("success") && jo.getInt("success") == 1) {
				result.setSuccess(1);
				if(t != null){
					String res = jo.getString("result");
					if (!TextUtils.isEmpty(res.trim())) {
						JSONObject object = jo.getJSONObject("result");
						if (object.has("list") && !TextUtils.isEmpty(object.getString("list"))) {
								Gson gson = new Gson();
								result.setObject(gson.fromJson(res, t));
						} else if(!object.has("list")){
							Gson gson = new Gson();
							result.setObject(gson.fromJson(res, t));
						}
					}
				}
			} else {
				result.setSuccess(0);
				result.setErr_code(jo.getInt("err_code"));
				result.setErr_msg(jo.getString("err_msg"));
			}
		}catch(AppException e){
			if (e instanceof AppException) {
                throw (AppException) e;
            }
			throw AppException.network(e);
		} catch (JSONException e) {
			throw AppException.json(e);
		}
		return result;
	}
	
	public static Result getGoodsType(Context context, TreeMap<String, Object> params, String server_url) throws AppException {
		Result result = new Result();
		String url = NetUtil._MakeURL(context, server_url, params);
		String respone = null;
		try {
			respone = NetUtil.http_get(url);
			JSONObject jo = new JSONObject(respone);
			if (jo.has("success") && jo.getInt("success") == 1) {
				result.setSuccess(1);
				String res = jo.getString("result");
				// 分类接口把列表放在 cate_list 里（与添加商品页读的是同一回复）
				if (res.trim().startsWith("{")) {
					res = new JSONObject(res).getString("cate_list");
				}
				// res is now either the original array text or the unwrapped cate_list value. For
				// example, {"result":{"cate_list":[...]}} and {"result":[...]} both reach this
				// point holding the array text. Empty text leaves the object unset.
				if (!TextUtils.isEmpty(res.trim())) {
					// The anonymous TypeToken subclass captures the full generic type
					// List<GoodsType>, so Gson builds GoodsType elements rather than generic maps.
					Type type = new TypeToken<List<GoodsType>>(){}.getType();
					List<GoodsType> goodsTypes = new Gson().fromJson(res, type);
					if (goodsTypes != null && !goodsTypes.isEmpty()) {
						System.out.println(goodsTypes.get(0).getClass());
					}
					result.setObject(goodsTypes);
				}
			} else {
				result.setSuccess(0);
				result.setErr_code(jo.getInt("err_code"));
				result.setErr_msg(jo.getString("err_msg"));
			}
		}catch(AppException e){
			if (e instanceof AppException) {
                throw (AppException) e;
            }
			throw AppException.network(e);
		} catch (JSONException e) {
			throw AppException.json(e);
		}
		return result;
	}
	
    /**
     * An empty response body skips parsing entirely and returns a fresh Result whose fields were
     * never set.
     */
    public static Result getScanResult(Context context, TreeMap<String, Object> params) throws AppException {
        Result result = new Result();
        String http_url = "http://api.store-service.example/merchants_goods/goods_code.htm";
        String url = NetUtil._MakeURL(context, http_url, params);
        String respone = null;
        try {
            respone = NetUtil.http_get(url);
            if (!TextUtils.isEmpty(respone)) {
                JSONObject jo = new JSONObject(respone);
                if (jo.has("success") && jo.getInt("success") == 1) {
                    result.setSuccess(1);
                    // The payload is stored as text when present. A success reply without "result"
                    // leaves the object unset.
                    if (jo.has("result")) {
                        result.setObject(jo.getString("result"));
                    }
                } else {
                    result.setSuccess(0);
                    // err_msg is read before err_code, so a failure reply lacking err_msg throws
                    // before the code is recorded. Empty messages are not stored.
                    String err_msg = jo.getString("err_msg");
                    if (!TextUtils.isEmpty(err_msg)) {
                        result.setErr_msg(err_msg);
                    }
                    result.setErr_code(jo.getInt("err_code"));
                }
            }
        } catch (AppException e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.network(e);
        } catch (JSONException e) {
            throw AppException.json(e);
        }
        return result;
    }
    
    /**
     * Returns the "code" field of the result object. It returns null when success is not 1 or
     * "result" is absent, and the server's error fields are never read.
     */
    public static String sendMobile(Context context, TreeMap<String, Object> params) throws AppException {
    	String http_url = "http://api.store-service.example/merchants_system/mobile_send.htm";
    	String url = NetUtil._MakeURL(context, http_url, params);
        String respone = null;
        String code = null;
        try {
			respone = NetUtil.http_get(url);
			JSONObject jObject = new JSONObject(respone);
			if (jObject.has("success") && jObject.getInt("success") == 1) {
				if (jObject.has("result")) {
					// "result" must be a JSON object containing "code"; otherwise a JSONException
					// becomes AppException.json.
					code = jObject.getJSONObject("result").getString("code");
				}
			}
		} catch (AppException e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		} catch (JSONException e) {
			throw AppException.json(e);
		}
    	return code;
    }
    
    /**
     * 
     * @param longitude 经度
     * @param latitude 纬度
     */
    public static StoreInfo getStoreInfo(Context context, String longitude, String latitude) throws AppException {
    	// A TreeMap iterates in key order, so _MakeURL sees "latitude" before "longitude".
    	TreeMap<String, Object> params = new TreeMap<String, Object>();
    	params.put("longitude", longitude);
    	params.put("latitude", latitude);
    	StoreInfo storeInfo = new StoreInfo();
    	String http_url = "http://api.store-service.example/merchants_shop/shop_view.htm";
    	String url = NetUtil._MakeURL(context, http_url, params);
        String respone = null;
        try {
        	respone = NetUtil.http_get(url);
        	// All reply parsing, including the success check, is left to StoreInfo.toJson on the
        	// raw text.
        	return storeInfo.toJson(respone);
        } catch (AppException e) {
        	if (e instanceof AppException) {
        		throw (AppException) e;
        	}
        	throw AppException.network(e);
        }
    }
    
    /**
     * Flattens each item of result.list into a map with the same seven keys, each holding string
     * values. An empty list is returned when success is not 1, when "result" is not an object, or
     * when "list" is missing.
     */
    public static List<Map<String, String>> getGoodsList2(Context context, TreeMap<String, Object> params) throws AppException {
    	List<Map<String, String>> resultMapList = new ArrayList<Map<String, String>>();
    	String http_url = "http://api.store-service.example/merchants_goods/goods_list.htm";
    	String url = NetUtil._MakeURL(context, http_url, params);
        String respone = null;
        try {
			respone = NetUtil.http_get(url);
			JSONObject jsonObject = new JSONObject(respone);
			if (jsonObject.has("success") && jsonObject.getInt("success") == 1) {
				JSONObject resultJson = jsonObject.optJSONObject("result");
				// optJSONObject and optJSONArray return null instead of throwing, so an odd
				// payload shape yields the empty list rather than an exception.
				if (resultJson != null && resultJson.optJSONArray("list") != null) {
				JSONArray jArray = resultJson.getJSONArray("list");
				for (int i = 0; i < jArray.length(); i++) {
					// Each list element is expected to be a JSON object.
					JSONObject jObject = (JSONObject) jArray.get(i);
					Map<String, String> resultMap =new HashMap<String, String>();
					// convertJsonOnNull guarantees that every key exists in the map, so list
					// adapters can read all seven keys without null checks.
					convertJsonOnNull(resultMap, "goods_id", jObject);
					convertJsonOnNull(resultMap, "pro_name", jObject);
					convertJsonOnNull(resultMap, "image", jObject);
					convertJsonOnNull(resultMap, "shop_price", jObject);
					convertJsonOnNull(resultMap, "market_price", jObject);
					convertJsonOnNull(resultMap, "is_main", jObject);
					convertJsonOnNull(resultMap, "sub_title", jObject);
					resultMapList.add(resultMap);
				}
				return resultMapList;
			}
        }
        }
        catch (AppException e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		} catch (JSONException e) {
			throw AppException.json(e);
		}
        return resultMapList;
    }
    
    /**
     * Returns null when the response body is empty. Otherwise it returns a GoodsDetailInfo whose
     * success flag reflects the reply.
     */
    public static  GoodsDetailInfo getGoodsDetailInfo(Context context, TreeMap<String, Object> params) throws AppException {
    	GoodsDetailInfo detailInfo = null;
    	ArrayList<String> img_list = new ArrayList<String>();
    	String http_url = "http://api.store-service.example/merchants_goods/goods_info.htm";
    	String url = NetUtil._MakeURL(context, http_url, params);
        String respone = null;
        try {
        	respone = NetUtil.http_get(url);
        	if (!TextUtils.isEmpty(respone)) {
        		detailInfo = new GoodsDetailInfo();
        		JSONObject result = new JSONObject(respone);
        		if (result.has("success") && result.getInt("success") == 1) {
        			detailInfo.setSuccess(1);
        			if (result.has("result") && !TextUtils.isEmpty(result.getString("result"))) {
        				// The payload is re-parsed from its string form. Most fields are read with
        				// getString, getInt or getDouble, so a missing key aborts the whole parse
        				// with AppException.json.
        				JSONObject json = new JSONObject(result.getString("result"));
        				detailInfo.setGoods_id(json.getInt("goods_id"));
        				detailInfo.setGoods_name(json.getString("goods_name"));
        				detailInfo.setGoods_thumb(json.getString("goods_thumb"));
        				detailInfo.setGoods_desc(json.getString("goods_desc"));
        				detailInfo.setMarket_price(json.getDouble("market_price"));
        				detailInfo.setShop_price(json.getDouble("shop_price"));
        				detailInfo.setBrand_name(json.getString("brand_name"));
        				// An empty is_business defaults to 0.
        				if (!TextUtils.isEmpty(json.getString("is_business"))) {
        					detailInfo.setIs_business(Integer.parseInt(json.getString("is_business")));
						} else {
							detailInfo.setIs_business(0);
						}
        				
        				// An empty is_main defaults to 1, while an empty shop_id below is left
        				// unset.
        				if (!TextUtils.isEmpty(json.getString("is_main"))) {
        					detailInfo.setIs_main(Integer.parseInt(json.getString("is_main")));
						} else {
							detailInfo.setIs_main(1);
						}
        				if (!TextUtils.isEmpty(json.getString("shop_id"))) {
        					detailInfo.setShop_id(Integer.parseInt(json.getString("shop_id")));
						}
        				detailInfo.setMobile(json.getString("mobile"));
        				detailInfo.setMobile1(json.getString("mobile1"));
        				detailInfo.setShop_name(json.getString("shop_name"));
        				detailInfo.setDistance(json.getString("distance"));
        				detailInfo.setMinimum(json.getString("minimum"));
        				detailInfo.setStar(json.getDouble("star"));
        				detailInfo.setSub_title(json.getString("sub_title"));
        				// goods_thumbs is parsed from its string form as a JSON array. For
        				// example, ["a.jpg","b.jpg"] fills img_list with two entries.
        				if(json.has("goods_thumbs") && !TextUtils.isEmpty(json.getString("goods_thumbs"))){
        					JSONArray imgArray = new JSONArray(json.getString("goods_thumbs"));
            				for (int i = 0; i < imgArray.length(); i++) {
            					img_list.add(imgArray.getString(i));
            				}
        				}
        				// img_list is set even when no thumbnails were found, so a parsed result
        				// always carries a non-null, possibly empty list.
        				detailInfo.setGoods_thumbs(img_list);
        			}
        		} else {
        			// Unlike the other methods, the error fields are read only when present, so a
        			// bare failure reply still returns a GoodsDetailInfo with success 0.
        			detailInfo.setSuccess(0);
        			if (result.has("err_msg")) {
        				detailInfo.setErr_msg(result.getString("err_msg"));
        			}
        			if (result.has("err_code")) {
        				detailInfo.setErr_code(result.getInt("err_code"));
        			}
        		}
        	}
        } catch (AppException e) {
        	if (e instanceof AppException) {
        		throw (AppException) e;
        	}
        	throw AppException.network(e);
        } catch (JSONException e) {
			throw AppException.json(e);
		}
        return detailInfo;
    }
    
    /**
     * Copies one key as text, or writes "" when the key is absent. For example, an item without
     * "sub_title" yields sub_title mapped to "". getString also turns numbers into text, so a
     * price of 12.5 is stored as "12.5".
     */
    public static void convertJsonOnNull(Map<String, String> map,String key, JSONObject jsonObject) throws JSONException {
		if (jsonObject.has(key)) {
			map.put(key, jsonObject.getString(key));
		} else {
			map.put(key, "");
		}
	}
}
