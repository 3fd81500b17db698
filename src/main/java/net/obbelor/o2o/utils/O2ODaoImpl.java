/*
 * Fetches regions, categories, items, shops, comments, favorites, orders and coupons by posting
 * form parameters to numbered endpoints under HttpConstants.GET_API and turning the JSON replies
 * into entity objects. Each method builds a NameValuePair list that begins with
 * ObbelorApplication.token and posts it through the one O2OHttpUtil. It reads the reply only when
 * the reply's "result" field is 0, copying each non-empty field into a fresh entity. Callers
 * obtain the class through getO2ODaoImpl, so they share one instance, one HTTP helper and one
 * errorMessage. Exceptions raised by a request or by parsing are printed, and the method returns
 * whatever it built before the exception.
 */
package net.obbelor.o2o.utils;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.obbelor.ObbelorApplication;
import net.obbelor.http.HttpConstants;
import net.obbelor.o2o.entities.O2OCatgory;
import net.obbelor.o2o.entities.O2OComment;
import net.obbelor.o2o.entities.O2OCoupon;
import net.obbelor.o2o.entities.O2OFavorite;
import net.obbelor.o2o.entities.O2OItem;
import net.obbelor.o2o.entities.O2OOrder;
import net.obbelor.o2o.entities.O2ORegion;
import net.obbelor.o2o.entities.O2OShops;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class O2ODaoImpl implements O2ODao {

	private static final String TAG = O2ODaoImpl.class.getName();

	/**
	 * Lazily created shared instance. The constructor is private, so getO2ODaoImpl is the only way
	 * to obtain it, and every caller sees the same errorMessage.
	 */
	private static O2ODaoImpl daoImpl = null;

	/**
	 * Created together with the instance and used for every request. Each method passes it a full
	 * endpoint URL and the parameter list, then parses the text it returns.
	 */
	private O2OHttpUtil httpUtil;
	/**
	 * Holds the server's "message" from the last failed addO2OComment or payOrder. Both methods
	 * reset it to null first, so it reads null after a successful call. No other method touches
	 * it, so list calls leave an earlier message in place.
	 */
	private String errorMessage = null;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static O2ODaoImpl getO2ODaoImpl() {
		if (daoImpl == null) {
			daoImpl = new O2ODaoImpl();
		}
		return daoImpl;
	}

	private O2ODaoImpl() {
		httpUtil = new O2OHttpUtil();
	}

	/**
	 * Returns the message kept by the most recent addO2OComment or payOrder. Read it right after
	 * the call it belongs to, because the next of those calls clears it.
	 */
	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Posts only the token to Api_701 and maps each element of the "query" array to an O2ORegion
	 * with a name and an integer id. The list is empty when the reply is empty, when result is not
	 * 0, or when the first element cannot be read. An error partway through keeps the regions
	 * already added.
	 */
	@Override
	public List<O2ORegion> getListO2ORegion() {
		List<O2ORegion> list = new ArrayList<O2ORegion>();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Every request starts with the token from ObbelorApplication. The token is read at call
		// time, so a token replaced after login is used by the next request.
		params.add(new BasicNameValuePair("Token", ObbelorApplication.token));

		try {
			String jsons = httpUtil
					.getHttpPostData(HttpConstants.GET_API + "/Api_701.app",
							params);
			// An empty reply skips parsing, and the method returns the empty list.
			if (jsons.length() != 0) {
				JSONObject json = new JSONObject(jsons);
				int result = json.getInt("result");
				// Only result 0 is read. Any other code yields an empty list without recording a
				// message, because errorMessage is not touched here.
				if (result == 0) {
					// query is read as text and parsed again. getString returns the text form of a
					// nested array as well, so this works whether the server sends the array
					// itself or a JSON string holding it. There is no empty check here, so an
					// empty query fails to parse and the catch returns the empty list.
					String citys = json.getString("query");
					JSONArray array = new JSONArray(citys);
					for (int i = 0; i < array.length(); i++) {
						JSONObject objcity = array.getJSONObject(i);
						O2ORegion region = new O2ORegion();

						// getString throws when a key is missing, and the outer catch then ends
						// the loop. For example, with three cities and no name in the second, the
						// list holds only the first city.
						String name = objcity.getString("name");
						// An empty string leaves the entity's default in place instead of setting
						// an empty name.
						if (name.length() != 0) {
							region.setRegionName(name);
						}

						String id = objcity.getString("id");
						if (id.length() != 0) {
							// parseInt rejects non-numeric text such as "12a" with
							// NumberFormatException. The catch absorbs that too, and the loop
							// stops at this element.
							region.setRegionId(Integer.parseInt(id));
						}
						list.add(region);
					}
				}
			}
		} catch (Exception e) {
			// After a caught exception, control falls through to the return, so callers see a
			// failure as a shorter or empty list.
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Posts the token to Api_702 and builds a flat list of O2OCatgory entries with id, parent id
	 * and name. Callers rebuild any nesting from the parent ids.
	 */
	@Override
	public List<O2OCatgory> getListO2OCatgory() {
		List<O2OCatgory> catgories = new ArrayList<O2OCatgory>();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", ObbelorApplication.token));

		try {
			String jsons = httpUtil
					.getHttpPostData(HttpConstants.GET_API + "/Api_702.app",
							params);
			if (jsons.length() != 0) {
				JSONObject json = new JSONObject(jsons);
				int result = json.getInt("result");
				if (result == 0) {
					String catgors = json.getString("query");
					JSONArray array = new JSONArray(catgors);
					for (int i = 0; i < array.length(); i++) {
						JSONObject objcity = array.getJSONObject(i);
						O2OCatgory catgory = new O2OCatgory();

						String id = objcity.getString("id");
						if (id.length() != 0) {
							catgory.setClassId(Integer.parseInt(id));
						}

						// pid is stored as the parent id. An empty pid leaves the parent id at the
						// entity's default.
						String pid = objcity.getString("pid");
						if (pid.length() != 0) {
							catgory.setParentId(Integer.parseInt(pid));
						}

						String name = objcity.getString("name");
						if (name.length() != 0) {
							catgory.setClassName(name);
						}
						catgories.add(catgory);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return catgories;
	}

	/**
	 * Pages through items filtered by region (cid), category (tid) and service type, posting to
	 * Api_703. page and pcount are sent unchanged, so their numbering follows whatever the server
	 * expects. Besides the fields shared with the per-shop list, each item carries location,
	 * distance, creation time and shop id.
	 */
	@Override
	public List<O2OItem> getListO2OItem(int regionId, int classId,
			int serviceType, int page, int pageTotal) {
		// Starts a timing measure that is logged before the method returns. uptimeMillis counts
		// from boot and is not affected by wall-clock changes.
		long begin = SystemClock.uptimeMillis();
		List<O2OItem> o2oItems = new ArrayList<O2OItem>();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", ObbelorApplication.token));
		params.add(new BasicNameValuePair("cid", String.valueOf(regionId)));
		params.add(new BasicNameValuePair("tid", String.valueOf(classId)));
		// serviceType is sent as given, unlike addO2OComment and getListO2OOrder, which fold it to
		// 0 or 1.
		params.add(new BasicNameValuePair("type", String.valueOf(serviceType)));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("pcount", String.valueOf(pageTotal)));

		try {
			String jsons = httpUtil
					.getHttpPostData(HttpConstants.GET_API + "/Api_703.app",
							params);
			if (jsons.length() != 0) {
				JSONObject json = new JSONObject(jsons);
				int result = json.getInt("result");
				if (result == 0) {
					String jso2oItems = json.getString("query");
					// Unlike the region and category lists, this method checks for an empty query,
					// which yields an empty list without going through the catch.
					if (jso2oItems.length() != 0) {
						JSONArray array = new JSONArray(jso2oItems);
						for (int i = 0; i < array.length(); i++) {
							JSONObject objcity = array.getJSONObject(i);
							O2OItem o2oItem = new O2OItem();

							String id = objcity.getString("id");
							if (id.length() != 0) {
								o2oItem.setItemId(Integer.parseInt(id));
							}

							String name = objcity.getString("name");
							if (name.length() != 0) {
								o2oItem.setItemName(name);
							}

							String intro = objcity.getString("intro");
							if (intro.length() != 0) {
								o2oItem.setIntroduce(intro);
							}

							String oprice = objcity.getString("oprice");
							if (oprice.length() != 0) {
								// Prices and score are parsed as float, so text like "19.90"
								// becomes 19.9f.
								o2oItem.setOriginalPrice(Float
										.parseFloat(oprice));
							}

							String nprice = objcity.getString("nprice");
							if (nprice.length() != 0) {
								o2oItem.setPresentPrice(Float
										.parseFloat(nprice));
							}

							String star = objcity.getString("star");
							if (star.length() != 0) {
								o2oItem.setScore(Float.parseFloat(star));
							}

							String sale = objcity.getString("sale");
							if (sale.length() != 0) {
								o2oItem.setSaleNum(Integer.parseInt(sale));
							}

							// Coordinates stay as text on items, while shop coordinates are parsed
							// to double.
							String lng = objcity.getString("lng");
							if (lng.length() != 0) {
								o2oItem.setLng(lng);
							}

							String lat = objcity.getString("lat");
							if (lat.length() != 0) {
								o2oItem.setLat(lat);
							}

							String thumb = objcity.getString("thumb");
							if (thumb.length() != 0) {
								o2oItem.setThumbName(thumb);
							}

							// dis is parsed as a double. As with every numeric field, text that is
							// not a number stops the loop at this item.
							String dis = objcity.getString("dis");
							if (dis.length() != 0) {
								o2oItem.setDistance(Double.parseDouble(dis));
							}

							String time = objcity.getString("time");
							if (time.length() != 0) {
								o2oItem.setCreateTime(time);
							}

							String sid = objcity.getString("sid");
							if (sid.length() != 0) {
								o2oItem.setShopId(Integer.parseInt(sid));
							}
							o2oItems.add(o2oItem);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		long end = SystemClock.uptimeMillis();
		// Elapsed time is logged in whole seconds through integer division: 2500 ms logs 2, and
		// anything under 1000 ms logs 0.
		Log.i(TAG, "............00000000000end......." + (end - begin) / 1000);
		return o2oItems;
	}

	/**
	 * Fetches one item's detail from Api_704 by item id and shop id and fills a single O2OItem
	 * from the "query" object. It never returns null. On an empty reply, a non-zero result or a
	 * parse error, the caller gets an O2OItem whose unset fields keep their defaults. Fields read
	 * before an error stay filled.
	 */
	@Override
	public O2OItem getO2OItem(int itemId, int shopID) {

		O2OItem o2oItem = new O2OItem();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", ObbelorApplication.token));
		params.add(new BasicNameValuePair("pid", String.valueOf(itemId)));
		params.add(new BasicNameValuePair("sid", String.valueOf(shopID)));

		try {
			String jsons = httpUtil
					.getHttpPostData(HttpConstants.GET_API + "/Api_704.app",
							params);
			if (jsons.length() != 0) {
				JSONObject json = new JSONObject(jsons);
				int result = json.getInt("result");
				if (result == 0) {
					String items = json.getString("query");
					if (items.length() != 0) {
						// query is an object here, not an array.
						JSONObject objcity = new JSONObject(items);

						// The detail reply names the item id "pid", while the list replies use
						// "id".
						String id = objcity.getString("pid");
						if (id.length() != 0) {
							o2oItem.setItemId(Integer.parseInt(id));
						}

						String name = objcity.getString("name");
						if (name.length() != 0) {
							o2oItem.setItemName(name);
						}

						String intro = objcity.getString("intro");
						if (intro.length() != 0) {
							o2oItem.setIntroduce(intro);
						}

						String oprice = objcity.getString("oprice");
						if (oprice.length() != 0) {
							o2oItem.setOriginalPrice(Float.parseFloat(oprice));
						}

						String nprice = objcity.getString("nprice");
						if (nprice.length() != 0) {
							o2oItem.setPresentPrice(Float.parseFloat(nprice));
						}

						String star = objcity.getString("star");
						if (star.length() != 0) {
							o2oItem.setScore(Float.parseFloat(star));
						}

						String lng = objcity.getString("lng");
						if (lng.length() != 0) {

						}

						String lat = objcity.getString("lat");
						if (lat.length() != 0) {

						}

						// The detail image goes into the same thumbName field that the lists fill
						// from "thumb".
						String img = objcity.getString("img");
						if (img.length() != 0) {
							o2oItem.setThumbName(img);
						}

						// imglist is kept as one raw string, so any splitting into separate images
						// happens in the caller.
						String imgList = objcity.getString("imglist");
						if (imgList.length() != 0) {
							o2oItem.setImgList(imgList);
						}

						String start = objcity.getString("start");
						if (start.length() != 0) {
							o2oItem.setStartTime(start);
						}

						String end = objcity.getString("end");
						if (end.length() != 0) {
							o2oItem.setEndTime(end);
						}

						String refund = objcity.getString("refund");
						if (refund.length() != 0) {
							o2oItem.setIsRefund(Integer.parseInt(refund));
						}

						String service = objcity.getString("service");
						if (service.length() != 0) {
							o2oItem.setService(service);
						}

						String notice = objcity.getString("notice");
						if (notice.length() != 0) {
							o2oItem.setNotice(notice);
						}

						// isfavorite is stored as an integer flag taken directly from the reply.
						String isfavorite = objcity.getString("isfavorite");
						if (isfavorite.length() != 0) {
							o2oItem.setIsFavor(Integer.parseInt(isfavorite));
						}

						String scount = objcity.getString("scount");
						if (scount.length() != 0) {
							o2oItem.setScount(Integer.parseInt(scount));
						}

						String sid = objcity.getString("sid");
						if (sid.length() != 0) {
							o2oItem.setShopId(Integer.parseInt(sid));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o2oItem;
	}

	/**
	 * Asks Api_721 for an item's average score and returns a new O2OItem that carries only that
	 * value in itemavg. All other fields stay at their defaults, and the average stays unset on
	 * any failure.
	 */
	@Override
	public O2OItem getO2OItemAVG(int itemId) {

		O2OItem o2oItem = new O2OItem();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", ObbelorApplication.token));
		params.add(new BasicNameValuePair("pid", String.valueOf(itemId)));

		try {
			String jsons = httpUtil
					.getHttpPostData(HttpConstants.GET_API + "/Api_721.app",
							params);
			if (jsons.length() != 0) {
				JSONObject json = new JSONObject(jsons);
				int result = json.getInt("result");
				if (result == 0) {
					String items = json.getString("query");
					if (items.length() != 0) {
						JSONObject objcity = new JSONObject(items);
						String score = objcity.getString("score");
						if (score.length() != 0) {
							o2oItem.setItemavg(Float.parseFloat(score));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o2oItem;
	}

	/**
	 * Lists comments for either an item or a shop. type 0 posts to Api_706 and any other value
	 * posts to Api_711, so type 3 reaches the same endpoint as type 1. The id is sent as pid in
	 * both cases.
	 */
	@Override
	public List<O2OComment> getListO2OComment(int itemIdorshopID, int type,
			int page, int pageTotal) {
		List<O2OComment> comments = new ArrayList<O2OComment>();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", ObbelorApplication.token));
		params.add(new BasicNameValuePair("pid", String.valueOf(itemIdorshopID)));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("pcount", String.valueOf(pageTotal)));

		try {
			String jsons = httpUtil
					.getHttpPostData(
							type == 0 ? HttpConstants.GET_API
									+ "/Api_706.app" : HttpConstants.GET_API
									+ "/Api_711.app", params);
			// The raw reply is logged before parsing, so replies that later fail to parse are
			// still visible in the log.
			Log.i(TAG, "...........jsons........." + jsons);
			if (jsons.length() != 0) {
				JSONObject json = new JSONObject(jsons);
				int result = json.getInt("result");
				if (result == 0) {
					String jso2oItems = json.getString("query");
					if (jso2oItems.length() != 0) {
						JSONArray array = new JSONArray(jso2oItems);
						for (int i = 0; i < array.length(); i++) {
							JSONObject objcity = array.getJSONObject(i);
							O2OComment comment = new O2OComment();

							String name = objcity.getString("name");
							if (name.length() != 0) {
								comment.setUserRealName(name);
							}

							String content = objcity.getString("content");
							if (content.length() != 0) {
								comment.setContent(content);
							}

							String score = objcity.getString("score");
							if (score.length() != 0) {
								comment.setScore(Float.parseFloat(score));
							}

							// icon is read with optString, which returns an empty string for a
							// missing key, so a comment without an icon is still added. The other
							// fields use getString and stop the loop when absent.
							String icon = objcity.optString("icon");
							if (icon.length() != 0) {
								comment.setIcon(icon);
							}

							String time = objcity.getString("time");
							if (time.length() != 0) {
								comment.setCreateTime(time);
							}
							comments.add(comment);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return comments;
	}

	/**
	 * Submits a comment with a star score to Api_712 and reports the outcome in the returned
	 * comment's isSuccess. It is set to 1 when result is 0 and to -1 for any other result. When
	 * the reply is empty or parsing fails, isSuccess is never set and errorMessage stays null.
	 */
	@Override
	public O2OComment addO2OComment(int serviceType, String couponId,
			String content, float score, int commentid) {
		// Cleared first so that a message from an earlier call is not read as this call's message.
		errorMessage = null;
		O2OComment comment = new O2OComment();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", ObbelorApplication.token));
		// Folds serviceType to 0 or 1: 0 stays 0, while 2 or -1 both become 1.
		int type = serviceType == 0 ? 0 : 1;
		params.add(new BasicNameValuePair("type", String.valueOf(type)));
		params.add(new BasicNameValuePair("cid", couponId));
		params.add(new BasicNameValuePair("content", content));
		// The float score is sent in Java's text form, so 4f goes out as "4.0" and 3.5f as "3.5".
		params.add(new BasicNameValuePair("star", String.valueOf(score)));
		params.add(new BasicNameValuePair("commentid", String
				.valueOf(commentid)));

		try {
			String jsons = httpUtil
					.getHttpPostData(HttpConstants.GET_API + "/Api_712.app",
							params);
			if (jsons.length() != 0) {
				JSONObject json = new JSONObject(jsons);
				int result = json.getInt("result");
				if (result == 0) {
					comment.setIsSuccess(1);
				} else {
					comment.setIsSuccess(-1);
					// Result -2 sets the application-wide bBadToken flag. The message is stored
					// for every non-zero result, whether or not the flag is set.
					if (result == -2)
						ObbelorApplication.bBadToken = true;
					// optString returns an empty string when the reply has no message, in which
					// case getErrorMessage returns "" rather than null.
					errorMessage = json.optString("message");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return comment;
	}

	/**
	 * Pages through the user's favorites from Api_715, identified only by the token. Each entry
	 * becomes an O2OFavorite with item and shop ids, name, intro, both prices, score, sales and
	 * thumbnail.
	 */
	@Override
	public List<O2OFavorite> getListO2OFavorite(int page, int pageTotal) {
		List<O2OFavorite> favorites = new ArrayList<O2OFavorite>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", ObbelorApplication.token));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("pcount", String.valueOf(pageTotal)));
		try {
			String jsons = httpUtil
					.getHttpPostData(HttpConstants.GET_API + "/Api_715.app",
							params);
			if (jsons.length() != 0) {
				JSONObject json = new JSONObject(jsons);
				int result = json.getInt("result");
				if (result == 0) {
					String jso2oItems = json.getString("query");
					if (jso2oItems.length() != 0) {
						JSONArray array = new JSONArray(jso2oItems);
						for (int i = 0; i < array.length(); i++) {
							JSONObject objcity = array.getJSONObject(i);
							O2OFavorite favorite = new O2OFavorite();

							String id = objcity.getString("id");
							if (id.length() != 0) {
								favorite.setItemId(Integer.parseInt(id));
							}

							String sid = objcity.getString("sid");
							if (sid.length() != 0) {
								favorite.setShopId(Integer.parseInt(sid));
							}

							String name = objcity.getString("name");
							if (name.length() != 0) {
								favorite.setItemName(name);
							}

							String intro = objcity.getString("intro");
							if (intro.length() != 0) {
								favorite.setIntro(intro);
							}

							String oprice = objcity.getString("oprice");
							if (oprice.length() != 0) {
								favorite.setOprice(Float.parseFloat(oprice));
							}

							String nprice = objcity.getString("nprice");
							if (nprice.length() != 0) {
								favorite.setNprice(Float.parseFloat(nprice));
							}

							String star = objcity.getString("star");
							if (star.length() != 0) {
								favorite.setScore(Float.parseFloat(star));
							}

							String sale = objcity.getString("sale");
							if (sale.length() != 0) {
								favorite.setSale(Integer.parseInt(sale));
							}

							String thumb = objcity.getString("thumb");
							if (thumb.length() != 0) {
								favorite.setThumb(thumb);
							}

							favorites.add(favorite);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return favorites;
	}

	/**
	 * Marks an item at a shop as a favorite through Api_713. Success is signalled by isSuccess
	 * being set to 0, the result code itself. On any other result, an empty reply or an error, the
	 * field keeps the value a new O2OFavorite starts with, so callers compare against that
	 * default.
	 */
	@Override
	public O2OFavorite addFavorite(int itemId, int shopID) {
		long begin = SystemClock.uptimeMillis();
		O2OFavorite o2oItem = new O2OFavorite();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", ObbelorApplication.token));
		params.add(new BasicNameValuePair("pid", String.valueOf(itemId)));
		params.add(new BasicNameValuePair("sid", String.valueOf(shopID)));

		try {
			String jsons = httpUtil
					.getHttpPostData(HttpConstants.GET_API + "/Api_713.app",
							params);
			if (jsons.length() != 0) {
				JSONObject json = new JSONObject(jsons);
				int result = json.getInt("result");
				if (result == 0) {
					o2oItem.setIsSuccess(result);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		long end = SystemClock.uptimeMillis();
		// Uses the same whole-second logging as the item list, so a 900 ms call logs 0.
		Log.i(TAG, "............endendendendend.........." + (end - begin) / 1000);
		return o2oItem;
	}

	/**
	 * Removes a favorite by item id alone through Api_714; no shop id is sent. Reports success the
	 * same way as addFavorite, by setting isSuccess to 0.
	 */
	@Override
	public O2OFavorite deleteFavorite(int itemId) {
		O2OFavorite o2oItem = new O2OFavorite();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", ObbelorApplication.token));
		params.add(new BasicNameValuePair("pid", String.valueOf(itemId)));
		try {
			String jsons = httpUtil
					.getHttpPostData(HttpConstants.GET_API + "/Api_714.app",
							params);
			if (jsons.length() != 0) {
				JSONObject json = new JSONObject(jsons);
				int result = json.getInt("result");
				if (result == 0) {
					o2oItem.setIsSuccess(result);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o2oItem;
	}

	/**
	 * Creates an order for count units of an item at a shop through Api_705. It returns an
	 * O2OOrder holding only the order number from query.number, which is the value payOrder takes
	 * as its orderId. On a non-zero result or any error, the order number stays unset and no
	 * message is recorded.
	 */
	@Override
	public O2OOrder addO2OOrder(int itemId, int shopID, int count) {

		O2OOrder o2oItem = new O2OOrder();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", ObbelorApplication.token));
		params.add(new BasicNameValuePair("pid", String.valueOf(itemId)));
		params.add(new BasicNameValuePair("sid", String.valueOf(shopID)));
		params.add(new BasicNameValuePair("count", String.valueOf(count)));

		try {
			String jsons = httpUtil
					.getHttpPostData(HttpConstants.GET_API + "/Api_705.app",
							params);
			if (jsons.length() != 0) {
				JSONObject json = new JSONObject(jsons);
				int result = json.getInt("result");
				String number;
				if (result == 0) {
					// There is no empty check on query here. An empty query fails to parse, and
					// the catch returns the order without a number.
					String querys = json.getString("query");
					JSONObject jsonObject = new JSONObject(querys);
					number = jsonObject.getString("number");
					o2oItem.setOrderNo(number);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o2oItem;
	}

	/**
	 * Pays an order by its number through Api_707 with a pay type and the amount paid, and returns
	 * a coupon carrying the number from query.number. The result takes one of three shapes: a
	 * coupon with a number on success, null with errorMessage set when the server returns a
	 * non-zero result, or a coupon without a number when the reply is empty or parsing fails.
	 */
	@Override
	public O2OCoupon payOrder(String orderId, int payType, float realPaid) {
		errorMessage = null;
		O2OCoupon coupon = new O2OCoupon();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", ObbelorApplication.token));
		params.add(new BasicNameValuePair("orderno", orderId));
		params.add(new BasicNameValuePair("type", String.valueOf(payType)));
		// realPaid is sent in float text form, so 12.5f goes out as "12.5".
		params.add(new BasicNameValuePair("realPaid", String.valueOf(realPaid)));

		try {
			String jsons = httpUtil
					.getHttpPostData(HttpConstants.GET_API + "/Api_707.app",
							params);
			if (jsons.length() != 0) {
				JSONObject json = new JSONObject(jsons);
				int result = json.getInt("result");
				if (result == 0) {
					String items = json.getString("query");
					if (items.length() != 0) {
						JSONObject objcity = new JSONObject(items);
						String couponNo = objcity.getString("number");
						// An empty number leaves the coupon's number unset even though result was
						// 0.
						if (couponNo.length() != 0) {
							coupon.setCouponNo(couponNo);
						}
					}
				} else {
					if (result == -2)
						ObbelorApplication.bBadToken = true;
					errorMessage = json.optString("message");
					// Callers check for null before reading the coupon and can read
					// getErrorMessage for the reason.
					coupon = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return coupon;
	}

	/**
	 * Pages through orders from Api_710 for one of two type values. Each entry becomes an O2OOrder
	 * that includes coupon id, comment flag, creation time and intro when they are present.
	 */
	@Override
	public List<O2OOrder> getListO2OOrder(int serviceType, int page,
			int pageTotal) {
		List<O2OOrder> orders = new ArrayList<O2OOrder>();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", ObbelorApplication.token));

		// Uses the same folding as addO2OComment: 0 stays 0, and every other serviceType becomes
		// 1.
		int type;
		if (serviceType == 0) {
			type = 0;
		} else {
			type = 1;
		}
		params.add(new BasicNameValuePair("type", String.valueOf(type)));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("pcount", String.valueOf(pageTotal)));

		try {
			String jsons = httpUtil
					.getHttpPostData(HttpConstants.GET_API + "/Api_710.app",
							params);
			if (jsons.length() != 0) {
				JSONObject json = new JSONObject(jsons);
				int result = json.getInt("result");
				if (result == 0) {
					String jso2oItems = json.getString("query");
					if (jso2oItems.length() != 0) {
						JSONArray array = new JSONArray(jso2oItems);
						for (int i = 0; i < array.length(); i++) {
							JSONObject objcity = array.getJSONObject(i);
							O2OOrder order = new O2OOrder();

							String id = objcity.getString("id");
							if (id.length() != 0) {
								order.setOrderId(Integer.parseInt(id));
							}

							// The order number is stored even when empty, because optString
							// returns "" for a missing key and no length check follows.
							String no = objcity.optString("no");
							order.setOrderNo(no);

							String sid = objcity.getString("sid");
							if (sid.length() != 0) {
								order.setShopId(Integer.parseInt(sid));
							}

							// cid, time, iscomment and intro use optString, so orders without them
							// are still added. id, sid, name, itemid, price and thumb are required
							// and stop the loop when absent.
							String cid = objcity.optString("cid");
							if (cid.length() != 0) {
								order.setCouponID(cid);
							}

							String name = objcity.getString("name");
							if (name.length() != 0) {
								order.setItemName(name);
							}

							String itemId = objcity.getString("itemid");
							if (itemId.length() != 0) {
								order.setItemId(Integer.parseInt(itemId));
							}

							String price = objcity.getString("price");
							if (price.length() != 0) {
								order.setPresentPrice(Float.parseFloat(price));
							}

							String thumb = objcity.getString("thumb");
							if (thumb.length() != 0) {
								order.setThumb(thumb);
							}

							String ctime = objcity.optString("time");
							if (ctime.length() != 0) {
								order.setCreateTime(ctime);
							}

							String iscomment = objcity.optString("iscomment");
							if (iscomment.length() != 0) {
								// A present but non-numeric iscomment still throws in parseInt and
								// ends the loop.
								order.setIsComment(Integer.parseInt(iscomment));
							}

							String intro = objcity.optString("intro");
							if (intro.length() != 0) {
								order.setIntro(intro);
							}
							orders.add(order);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orders;
	}

	/**
	 * Lists the shops linked to an item through Api_718, sending both the item id and a shop id.
	 * Each entry becomes an O2OShops with name, score, address, phone, intro, image and
	 * coordinates.
	 */
	@Override
	public List<O2OShops> getListO2OShops(int itemID, int shopId) {
		List<O2OShops> o2oShops = new ArrayList<O2OShops>();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", ObbelorApplication.token));
		params.add(new BasicNameValuePair("pid", String.valueOf(itemID)));
		params.add(new BasicNameValuePair("sid", String.valueOf(shopId)));

		try {
			String jsons = httpUtil
					.getHttpPostData(HttpConstants.GET_API + "/Api_718.app",
							params);
			if (jsons.length() != 0) {
				JSONObject json = new JSONObject(jsons);
				int result = json.getInt("result");
				if (result == 0) {
					String jsobjects = json.getString("query");
					if (jsobjects.length() != 0) {
						JSONArray array = new JSONArray(jsobjects);
						for (int i = 0; i < array.length(); i++) {
							JSONObject objcity = array.getJSONObject(i);
							O2OShops shops = new O2OShops();

							String id = objcity.getString("id");
							if (id.length() != 0) {
								shops.setShopId(Integer.parseInt(id));
							}

							String name = objcity.getString("name");
							if (name.length() != 0) {
								shops.setName(name);
							}

							String star = objcity.getString("star");
							if (star.length() != 0) {
								shops.setScore(Float.parseFloat(star));
							}

							String addr = objcity.getString("addr");
							if (addr.length() != 0) {
								shops.setAddress(addr);
							}

							String phone = objcity.getString("phone");
							if (phone.length() != 0) {
								shops.setPhone(phone);
							}

							String intro = objcity.getString("intro");
							if (intro.length() != 0) {
								shops.setIntroduce(intro);
							}

							String img = objcity.getString("img");
							if (img.length() != 0) {
								shops.setImguri(img);
							}

							// Shop coordinates are parsed to double, so "31.23" becomes 31.23;
							// item coordinates in the other methods stay strings.
							String lat = objcity.getString("lat");
							if (lat.length() != 0) {
								shops.setLat(Double.parseDouble(lat));
							}

							String lng = objcity.getString("lng");
							if (lng.length() != 0) {
								shops.setLng(Double.parseDouble(lng));
							}
							o2oShops.add(shops);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o2oShops;
	}

	/**
	 * Fetches one shop's detail from Api_708 with the same fields as the shop list, filling a
	 * single O2OShops. That object is returned even when the reply is empty or parsing fails.
	 */
	@Override
	public O2OShops getO2OShops(int shopId) {
		O2OShops shops = new O2OShops();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", ObbelorApplication.token));
		params.add(new BasicNameValuePair("sid", String.valueOf(shopId)));

		try {
			String jsons = httpUtil
					.getHttpPostData(HttpConstants.GET_API + "/Api_708.app",
							params);
			if (jsons.length() != 0) {
				JSONObject json = new JSONObject(jsons);
				int result = json.getInt("result");
				if (result == 0) {
					String items = json.getString("query");
					if (items.length() != 0) {
						JSONObject objcity = new JSONObject(items);

						String id = objcity.getString("id");
						if (id.length() != 0) {
							shops.setShopId(Integer.parseInt(id));
						}

						String name = objcity.getString("name");
						if (name.length() != 0) {
							shops.setName(name);
						}

						String star = objcity.getString("star");
						if (star.length() != 0) {
							shops.setScore(Float.parseFloat(star));
						}

						String addr = objcity.getString("addr");
						if (addr.length() != 0) {
							shops.setAddress(addr);
						}

						String phone = objcity.getString("phone");
						if (phone.length() != 0) {
							shops.setPhone(phone);
						}

						String intro = objcity.getString("intro");
						if (intro.length() != 0) {
							shops.setIntroduce(intro);
						}

						String img = objcity.getString("img");
						if (img.length() != 0) {
							shops.setImguri(img);
						}

						String lat = objcity.getString("lat");
						if (lat.length() != 0) {
							shops.setLat(Double.parseDouble(lat));
						}

						String lng = objcity.getString("lng");
						if (lng.length() != 0) {
							shops.setLng(Double.parseDouble(lng));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shops;
	}

	/**
	 * Pages through the user's coupons from Api_719, mapping id, coupon number, item name and id,
	 * thumbnail, time, intro and usage status. The number goes into the same couponNo field that
	 * payOrder sets.
	 */
	@Override
	public List<O2OCoupon> getListO2oCoupon(int page, int pageTotal) {
		List<O2OCoupon> coupons = new ArrayList<O2OCoupon>();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", ObbelorApplication.token));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("pcount", String.valueOf(pageTotal)));

		try {
			String jsons = httpUtil
					.getHttpPostData(HttpConstants.GET_API + "/Api_719.app",
							params);
			if (jsons.length() != 0) {
				JSONObject json = new JSONObject(jsons);
				int result = json.getInt("result");
				if (result == 0) {
					String jsobjects = json.getString("query");
					if (jsobjects.length() != 0) {
						JSONArray array = new JSONArray(jsobjects);
						for (int i = 0; i < array.length(); i++) {
							JSONObject objcity = array.getJSONObject(i);
							O2OCoupon coupon = new O2OCoupon();

							String id = objcity.getString("id");
							if (id.length() != 0) {
								coupon.setCouponId(Integer.parseInt(id));
							}

							String cno = objcity.getString("cno");
							if (cno.length() != 0) {
								coupon.setCouponNo(cno);
							}

							String name = objcity.getString("name");
							if (name.length() != 0) {
								coupon.setItemName(name);
							}

							String thumb = objcity.getString("thumb");
							if (thumb.length() != 0) {
								coupon.setThumbName(thumb);
							}

							String time = objcity.getString("time");
							if (time.length() != 0) {
								coupon.setCreateTime(time);
							}

							String status = objcity.getString("status");
							if (status.length() != 0) {
								// status is stored as an integer usage status, exactly as the
								// server sends it.
								coupon.setUsageStatus(Integer.parseInt(status));
							}

							String pid = objcity.getString("pid");
							if (pid.length() != 0) {
								coupon.setItemId(Integer.parseInt(pid));
							}

							String intro = objcity.getString("intro");
							if (intro.length() != 0) {
								coupon.setIntro(intro);
							}

							coupons.add(coupon);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return coupons;
	}

	/**
	 * Overload that lists the items of one shop through Api_709. These replies carry the item id
	 * as pid and have no location, distance or time, so those fields stay at their defaults.
	 */
	@Override
	public List<O2OItem> getListO2OItem(int shopId, int page, int pageTotal) {
		List<O2OItem> o2oItems = new ArrayList<O2OItem>();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", ObbelorApplication.token));
		params.add(new BasicNameValuePair("sid", String.valueOf(shopId)));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("pcount", String.valueOf(pageTotal)));

		try {
			String jsons = httpUtil
					.getHttpPostData(HttpConstants.GET_API + "/Api_709.app",
							params);
			if (jsons.length() != 0) {
				JSONObject json = new JSONObject(jsons);
				int result = json.getInt("result");
				if (result == 0) {
					String jso2oItems = json.getString("query");
					if (jso2oItems.length() != 0) {
						JSONArray array = new JSONArray(jso2oItems);
						for (int i = 0; i < array.length(); i++) {
							JSONObject objcity = array.getJSONObject(i);
							O2OItem o2oItem = new O2OItem();

							String pid = objcity.getString("pid");
							if (pid.length() != 0) {
								o2oItem.setItemId(Integer.parseInt(pid));
							}

							String sid = objcity.getString("sid");
							if (sid.length() != 0) {
								o2oItem.setShopId(Integer.parseInt(sid));
							}

							String name = objcity.getString("name");
							if (name.length() != 0) {
								o2oItem.setItemName(name);
							}

							String intro = objcity.getString("intro");
							if (intro.length() != 0) {
								o2oItem.setIntroduce(intro);
							}

							String oprice = objcity.getString("oprice");
							if (oprice.length() != 0) {
								o2oItem.setOriginalPrice(Float
										.parseFloat(oprice));
							}

							String nprice = objcity.getString("nprice");
							if (nprice.length() != 0) {
								o2oItem.setPresentPrice(Float
										.parseFloat(nprice));
							}

							String star = objcity.getString("star");
							if (star.length() != 0) {
								o2oItem.setScore(Float.parseFloat(star));
							}

							String sale = objcity.getString("sale");
							if (sale.length() != 0) {
								o2oItem.setSaleNum(Integer.parseInt(sale));
							}

							String thumb = objcity.getString("thumb");
							if (thumb.length() != 0) {
								o2oItem.setThumbName(thumb);
							}
							o2oItems.add(o2oItem);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o2oItems;
	}

	/**
	 * Loads the comment tied to one order from Api_729 by order id, returning a comment with item
	 * id, content and score. On any failure, those fields stay unset.
	 */
	@Override
	public O2OComment getSingleComment(int orderID) {
		O2OComment comment = new O2OComment();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", ObbelorApplication.token));
		params.add(new BasicNameValuePair("oid", String.valueOf(orderID)));

		try {
			String jsons = httpUtil
					.getHttpPostData(HttpConstants.GET_API + "/Api_729.app",
							params);
			if (jsons.length() != 0) {
				JSONObject json = new JSONObject(jsons);
				int result = json.getInt("result");
				if (result == 0) {
					String items = json.getString("query");
					if (items.length() != 0) {
						JSONObject objcity = new JSONObject(items);
						String id = objcity.getString("id");
						if (id.length() != 0) {
							// The id in this reply is stored as the item id, not as a comment id.
							comment.setItemId(Integer.parseInt(id));
						}

						String content = objcity.getString("content");
						if (content.length() != 0) {
							comment.setContent(content);
						}

						String score = objcity.getString("score");
						if (score.length() != 0) {
							comment.setScore(Float.parseFloat(score));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return comment;
	}

	/**
	 * Searches items by name within a city through Api_716, sending the caller's position as text.
	 * It parses the same fields as the filtered item list, including distance.
	 */
	@Override
	public List<O2OItem> getSearchO2OItem(String pname, int cityID,
			String lat, String lng, int page, int pagecount) {
		long begin = SystemClock.uptimeMillis();
		List<O2OItem> o2oItems = new ArrayList<O2OItem>();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", ObbelorApplication.token));
		// pname, lat and lng are sent without any conversion.
		params.add(new BasicNameValuePair("pname", pname));
		params.add(new BasicNameValuePair("cityid", String.valueOf(cityID)));
		params.add(new BasicNameValuePair("lat", lat));
		params.add(new BasicNameValuePair("lng", lng));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("pcount", String.valueOf(pagecount)));
		try {
			String jsons = httpUtil
					.getHttpPostData(HttpConstants.GET_API + "/Api_716.app",
							params);
			if (jsons.length() != 0) {
				JSONObject json = new JSONObject(jsons);
				int result = json.getInt("result");
				if (result == 0) {
					String jso2oItems = json.getString("query");
					if (jso2oItems.length() != 0) {
						JSONArray array = new JSONArray(jso2oItems);
						for (int i = 0; i < array.length(); i++) {
							JSONObject objcity = array.getJSONObject(i);
							O2OItem o2oItem = new O2OItem();

							String id = objcity.getString("id");
							if (id.length() != 0) {
								o2oItem.setItemId(Integer.parseInt(id));
							}

							String name = objcity.getString("name");
							if (name.length() != 0) {
								o2oItem.setItemName(name);
							}

							String intro = objcity.getString("intro");
							if (intro.length() != 0) {
								o2oItem.setIntroduce(intro);
							}

							String oprice = objcity.getString("oprice");
							if (oprice.length() != 0) {
								o2oItem.setOriginalPrice(Float
										.parseFloat(oprice));
							}

							String nprice = objcity.getString("nprice");
							if (nprice.length() != 0) {
								o2oItem.setPresentPrice(Float
										.parseFloat(nprice));
							}

							String star = objcity.getString("star");
							if (star.length() != 0) {
								o2oItem.setScore(Float.parseFloat(star));
							}

							String sale = objcity.getString("sale");
							if (sale.length() != 0) {
								o2oItem.setSaleNum(Integer.parseInt(sale));
							}

							// The local names lngs and lats keep these parsed values apart from
							// the method's lat and lng parameters, which hold the caller's
							// position.
							String lngs = objcity.getString("lng");
							if (lngs.length() != 0) {
								o2oItem.setLng(lngs);
							}

							String lats = objcity.getString("lat");
							if (lats.length() != 0) {
								o2oItem.setLat(lats);
							}

							String thumb = objcity.getString("thumb");
							if (thumb.length() != 0) {
								o2oItem.setThumbName(thumb);
							}

							String dis = objcity.getString("dis");
							if (dis.length() != 0) {
								o2oItem.setDistance(Double.parseDouble(dis));
							}

							String time = objcity.getString("time");
							if (time.length() != 0) {
								o2oItem.setCreateTime(time);
							}

							String sid = objcity.getString("sid");
							if (sid.length() != 0) {
								o2oItem.setShopId(Integer.parseInt(sid));
							}
							o2oItems.add(o2oItem);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		long end = SystemClock.uptimeMillis();
		// Logs whole seconds, as in getListO2OItem: 1999 ms logs 1.
		Log.i(TAG, "............00000000000end......." + (end - begin) / 1000);
		return o2oItems;
	}

}
