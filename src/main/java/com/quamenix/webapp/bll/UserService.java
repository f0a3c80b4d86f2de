/*
 * Declares the operations callers use for accounts, notices, shops, products, orders, appointments
 * and coupon exchanges. They return entity objects, entity lists, a String or a JSONObject. Most
 * methods declare Exception, so callers must catch it broadly. The coupon and record methods near
 * the end list narrower exception types, which decide what their callers must handle.
 */
package com.quamenix.webapp.bll;

import com.quamenix.webapp.entity.Advertorderdetail;
import com.quamenix.webapp.entity.Attention;
import com.quamenix.webapp.entity.BuyerExchangeLog;
import com.quamenix.webapp.entity.BuyerRecord;
import com.quamenix.webapp.entity.BuyerRecordDetail;
import com.quamenix.webapp.entity.CheckBycode;
import com.quamenix.webapp.entity.CouponActivity;
import com.quamenix.webapp.entity.CouponDetail;
import com.quamenix.webapp.entity.CouponExchange;
import com.quamenix.webapp.entity.CouponExchangeVo;
import com.quamenix.webapp.entity.CouponRecord;
import com.quamenix.webapp.entity.Integral;
import com.quamenix.webapp.entity.NewsDetailsEntity;
import com.quamenix.webapp.entity.Notice;
import com.quamenix.webapp.entity.Order;
import com.quamenix.webapp.entity.Product;
import com.quamenix.webapp.entity.Shop;
import com.quamenix.webapp.entity.ShopComment;
import com.quamenix.webapp.entity.User;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method of an interface is implicitly public and abstract, so the public abstract modifiers
 * written on some of them change nothing.
 */
public interface UserService {
	/**
	 * user login
	 */
	public abstract User login(User user) throws Exception;

	/**
	 * user regist
	 */
	public abstract String regist(User user) throws Exception;

	/**
	 * 修改密码
	 */
	public String editPwd(int userId, String oldPwd, String newPwd)
			throws Exception;

	/**
	 * 获取通知
	 */
	public ArrayList<Notice> getNotice(int pageIndex, int pageSize)
			throws Exception;

	/**
	 * get News Details
	 */
	public List<NewsDetailsEntity> getNewsDetailsById(String newsId);
	/**
	 * 读取通知
	 */
	public String readNotice(long id) throws Exception;

	/**
	 * 取消关注
	 */
	public String cancelAttention(int id) throws Exception;

	/**
	 * 收藏
	 */
	public String concertn(int shopId, int shopDetailId) throws Exception;

	/**
	 * 获取关注
	 */
	public ArrayList<Attention> getAttention(int shopId, int shopDetailId)
			throws Exception;

	/**
	 * 获取评论
	 */
	public ArrayList<ShopComment> getComment(int shopId, int shopDetailId)
			throws Exception;

	/**
	 * 获取积分
	 */
	public ArrayList<Integral> getIntegral(Integer shopId) throws Exception;

	/**
	 * 获取热销
	 */
	public ArrayList<Product> getProducts(int shopId, int shopDetailId)
			throws Exception;

	/**
	 * 获取推荐
	 */

	public ArrayList<Advertorderdetail> PushD(int shopId, int shopDetailId)
			throws Exception;

	/**
	 * 获取订单列表
	 */
	public ArrayList<Order> getOrders(int shopId, int shopDetailId)
			throws Exception;

	/**
	 * 获取店铺订单列表
	 */
	public ArrayList<Order> getShopOrders(int shopId, int shopDetailId)
			throws Exception;

	/**
	 * 按分店关键字搜索
	 */
	public ArrayList<Shop> search(String keyword, String city, String category)
			throws Exception;

	/**
	 * 获取分店
	 */
	public Shop getShop(Integer id) throws Exception;

	/**
	 * 生成订单
	 */
	public String makeCommand(int shopId, String shopDetailId,
			int productId, int productNum) throws Exception;

	/**
	 * sid is a primitive long here, while cancelOrder takes a boxed Long, so only cancelOrder's
	 * parameter can be null.
	 */
	public String comfirmOrder(long sid, int shopId) throws Exception;

	public String cancelOrder(Long sid) throws Exception;
	
	/**
	 * Returns a JSONObject rather than a parsed entity, which leaves the caller to read its
	 * fields.
	 */
	public JSONObject saveData(User user) throws Exception;
	
	/**
	 * date, startTime and endTime are passed as strings, so their format is set by the
	 * implementation, not by the types.
	 */
	public JSONObject makeAppoint(int shopId, int userId, String date, String startTime, String endTime, String desc)
			throws Exception;
	
	/**
	 * All six parameters are strings, including shopId, unlike the int shop ids used in most other
	 * methods here.
	 */
	public CheckBycode getCheckBycode(String shopId, String type, String code, String limit, String api, String username) throws Exception;
	
	/**
	 * org.apache.http.ParseException is unchecked, and SocketException extends IOException, so
	 * catching IOException and JSONException covers every checked exception declared here.
	 */
	List<CouponExchangeVo> getSalerExchangeLog(String shopId,String date) 
			throws ParseException, IOException, JSONException, SocketException ;
	/**
	 * Declares the same checked set as the method above, without ParseException.
	 */
	CouponExchange getExchange(String shopId, String salerId, String salerPwd,
			String uuid, String date) throws IOException, JSONException, SocketException;
	/**
	 * Declares no SocketException, but one would still reach callers as the IOException it
	 * extends.
	 */
	List<BuyerRecord> getRecordListForBuyer(String buyerId,String date) 
			throws ParseException, IOException, JSONException ;
	BuyerRecordDetail getRecordDetailForBuyer(String recordId) 
			throws IOException, JSONException, SocketException; 
	/**
	 * Because Exception is declared, callers must catch or rethrow Exception, which already covers
	 * the other listed types.
	 */
	List<BuyerRecordDetail> allRecordsForBuyer(String buyerId) 
			throws IOException, IllegalArgumentException, Exception ;
	/**
	 * Takes int shop and detail ids, while the other saler methods take string ids.
	 */
	List<CouponActivity> getActivityListForSaler(int shopId,int detailId) throws Exception, SocketException;
	CouponDetail getActivityDetailForSaler(String activityId,String salerId) 
			throws Exception, SocketException;
	List<CouponRecord> getDetailListForSaler(String activityId, String salerId) 
			throws ParseException, IOException, JSONException, SocketException;
	/**
	 * Declares the same exception set as getSalerExchangeLog, keyed by a buyer id and a date
	 * string.
	 */
	List<BuyerExchangeLog> getBuyerExchangeLog(String buyerId, String date) 
			throws ParseException, IOException, JSONException, SocketException;
}
