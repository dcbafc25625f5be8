/*
 * Wraps a set of blog, comment, praise and vote endpoints reached through HttpUtilForJson. Each
 * request method builds a JSONObject of parameters, posts it under an endpoint name, and accepts
 * the reply only when it is non-null and HttpUtilForJson.isExecuteOk approves it. Action methods
 * return that check as a boolean. Query methods then hand the reply to one of the getXxxByJson
 * parsers, which turn it into BlogInfo, BlogCommentInfo, PublicAccountInfo or VoteInfo objects. A
 * JSONException is printed and swallowed, so callers see failure as false or null, never as an
 * exception.
 */
package com.syvovio.mscreensynergy.huanwang;

import android.util.Log;

import com.syvovio.mscreensynergy.constant.CHUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlogReqFromHuanwang {
	
	/**
	 * 用户云笔记分享
	 * @param id String  笔记ID
	 * @return boolean true成功，false失败
	 */
	public boolean blog_share(String id){
		// The endpoint name passed to post. isSuccess stays false unless a reply arrives and
		// passes isExecuteOk, so a null reply and a rejected reply look the same to the caller.
		String subUrl = "blog_share";
		boolean isSuccess = false;
		JSONObject json = null;
		JSONObject result = null;
		try {
			json = new JSONObject();
			json.put("id", id);
			result = HttpUtilForJson.post(subUrl, json);
			if (result != null) {
				isSuccess = HttpUtilForJson.isExecuteOk(result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	/**
	 * 云笔记列表接口
	 * @param username String 当前登录用户
	 * @param page int 页码
	 * @param pagesize int 每页显示数
	 * @param sort int 排序方式
	 */
	public Map<String, Object> blog_list(String username, int page, int pagesize,
			int sort) {
		// Returns null when the reply is missing or rejected, or when building the request throws.
		// Otherwise it returns the getBlogListByJson map, which holds "list" and possibly
		// "isFriend".
		String subUrl = "blog_list";
		JSONObject json = null;
		JSONObject result = null;
		Map<String, Object> map = null;
		try {
			json = new JSONObject();
			json.put("username", username);
			json.put("page", page);
			json.put("pagesize", pagesize);
			json.put("sort", sort);
			result = HttpUtilForJson.post(subUrl, json);
			if (result != null) {
				boolean b = HttpUtilForJson.isExecuteOk(result);
				if (b) {
					map = getBlogListByJson(result);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * 用户博客详情
	 * @param id  String 博客ID
	 */
	public BlogInfo blog_info(String id){
		String subUrl = "blog_info";
		BlogInfo bi = null;
		JSONObject json = null;
		JSONObject result = null;
		try {
			json = new JSONObject();
			json.put("id", id);
			result = HttpUtilForJson.post(subUrl, json);
			if (result != null) {
				boolean b = HttpUtilForJson.isExecuteOk(result);
				if (b) {
					// Null when the reply is missing or rejected. getBlogByJson can also return
					// null, or return a BlogInfo that is only partly filled when a field is
					// missing.
					bi = getBlogByJson(result);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bi;
	}

	/**
	 * 删除用户博客
	 * @param id String 博客ID
	 * @return boolean true成功，false失败
	 */
	public boolean blog_del(String id) {
		String subUrl = "blog_del";
		boolean isSuccess = false;
		JSONObject json = null;
		JSONObject result = null;
		try {
			json = new JSONObject();
			json.put("id", id);
			result = HttpUtilForJson.post(subUrl, json);
			if (result != null) {
				isSuccess = HttpUtilForJson.isExecuteOk(result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	/**
	 * 发布博客的评论
	 * @param blogId String 博客ID
	 * @param content String 评论内容
	 */
	public boolean blogComment_add(String blogId, String content){
		String subUrl = "blogComment_add";
		boolean isSuccess = false;
		JSONObject json = null;
		JSONObject result = null;
		try {
			json = new JSONObject();
			json.put("blogId", blogId);
			// The request carries both keys; the comment text is sent as given.
			json.put("content", content);
			result = HttpUtilForJson.post(subUrl, json);
			if (result != null) {
				isSuccess = HttpUtilForJson.isExecuteOk(result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	/**
	 * 用户博客评论的列表
	 * @param id String 博客ID
	 * @param page int 页码
	 * @param pagesize int 每页显示数
	 */
	public Map<String, Object> blogComment_list(String id, int page, int pagesize) {
		String subUrl = "blogComment_list";
		Map<String, Object> map = null;
		JSONObject json = null;
		JSONObject result = null;
		try {
			json = new JSONObject();
			// The blog ID goes out under the key "blogId", not "id"; blogPraise_add and
			// blogPraise_list do the same.
			json.put("blogId", id);
			json.put("page", page);
			json.put("pagesize", pagesize);
			result = HttpUtilForJson.post(subUrl, json);
			if (result != null) {
				boolean b = HttpUtilForJson.isExecuteOk(result);
				if (b) {
					// The result map holds "commentList" and, when the reply has "total", also
					// "commentCount".
					map = getBlogCommentListByJson(result);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * 删除博客评论
	 * @param id String 博客评论ID
	 * @return boolean true成功，false失败
	 */
	public boolean blogComment_del(String id){
		String subUrl = "blogComment_del";
		boolean isSuccess = false;
		JSONObject json = null;
		JSONObject result = null;
		try {
			json = new JSONObject();
			json.put("id", id);
			result = HttpUtilForJson.post(subUrl, json);
			if (result != null) {
				isSuccess = HttpUtilForJson.isExecuteOk(result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	/**
	 * 发布博客的赞
	 * @param id String 博客ID
	 */
	public boolean blogPraise_add(String id) {
		String subUrl = "blogPraise_add";
		boolean isSuccess = false;
		JSONObject json = null;
		JSONObject result = null;
		try {
			json = new JSONObject();
			json.put("blogId", id);
			result = HttpUtilForJson.post(subUrl, json);
			if (result != null) {
				isSuccess = HttpUtilForJson.isExecuteOk(result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	/**
	 * 用户博客点赞的用户列表
	 * @param id String 博客ID
	 * @param page int 页码
	 * @param pagesize  int 每页显示数
	 */
	public Map<String, Object> blogPraise_list(String id, int page, int pagesize) {
		String subUrl = "blogPraise_list";
		Map<String, Object> map = null;
		JSONObject json = null;
		JSONObject result = null;
		try {
			json = new JSONObject();
			json.put("blogId", id);
			json.put("page", page);
			json.put("pagesize", pagesize);
			result = HttpUtilForJson.post(subUrl, json);
			if (result != null) {
				boolean b = HttpUtilForJson.isExecuteOk(result);
				if (b) {
					// The result map always holds "praiseList" and holds "total" (as a String)
					// when the reply has it.
					map = getBlogPraiseListByJson(result);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * 广播好友日志列表
	 * @param level int 级别
	 * @param page int 页码
	 * @param pagesize int 每页显示数
	 * @param sort int 排序方式
	 */
	public ArrayList<BlogInfo> blog_feed(int level, int page, int pagesize,
			int sort) {
		String subUrl = "blog_feed";
		ArrayList<BlogInfo> bList = null;
		Map<String, Object> map = null;
		JSONObject json = null;
		JSONObject result = null;
		try {
			json = new JSONObject();
			json.put("level", level);
			json.put("page", page);
			json.put("pagesize", pagesize);
			json.put("sort", sort);
			result = HttpUtilForJson.post(subUrl, json);
			if (result != null) {
				boolean b = HttpUtilForJson.isExecuteOk(result);
				if (b) {
					// Reuses the list parser. Only its "list" entry is kept, and any "isFriend"
					// value is dropped.
					map = getBlogListByJson(result);
					if (map != null) {
						// This is null when parsing failed partway, because the parser then never
						// stores "list".
						bList = (ArrayList<BlogInfo>) map.get("list");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bList;
	}
	
	/**
	 * 提交用户投票接口
	 * @param id String 投票ID
	 * @param key String 选项的key
	 */
	public boolean userVote_add(String id, String key){
		String subUrl = "userVote_add";
		boolean isSuccess = false;
		JSONObject json = null;
		JSONObject result = null;
		try {
			json = new JSONObject();
			json.put("voteId", id);
			// The option key is sent under "choise", spelled exactly this way in the request.
			json.put("choise", key);
			result = HttpUtilForJson.post(subUrl, json);
			if (result != null) {
				isSuccess = HttpUtilForJson.isExecuteOk(result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	/**
	 * Builds one BlogInfo per element of "datas" and returns them under "list", plus the top-level
	 * "isFriend" when present. When "datas" is absent, "list" is an empty list.
	 */
	public Map<String, Object> getBlogListByJson(JSONObject result) {
		ArrayList<BlogInfo> bList = new ArrayList<BlogInfo>();
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject dd = result;
		try {
			if (dd.has("datas")) {
				JSONArray datas = dd.getJSONArray("datas");
				JSONObject data = null;
				for (int i = 0; i < datas.length(); i++) {
					// opt(i) is cast straight to JSONObject. A non-object element raises
					// ClassCastException, which the JSONException handler below does not catch.
					data = (JSONObject) datas.opt(i);
					BlogInfo blog = new BlogInfo();
					// These getString calls require the keys. If one is missing, the exception
					// leaves the loop and abandons all remaining entries.
					blog.setBId(data.getString("id"));
					blog.setbNickName(data.getString("nickName"));
					if (data.has("username")) {
						blog.setUserName(data.getString("username"));
					}
					blog.setBavatar(data.getString("avatar"));
					blog.setbTitle(data.getString("title"));
					blog.setbContent(data.getString("content"));
					blog.setbVideoCover(data.getString("videoCover"));
					// get throws when "images" is absent. equals(null) is true for a JSON null, so
					// an explicit null skips the field while leaving the item in place.
					if (!data.get("images").equals(null)) {
						JSONArray imagesArray = data.getJSONArray("images");
						blog.setbImages(HttpUtilForJson
								.getStringArrayByJsonArray(imagesArray));
					}
					if (!data.get("video").equals(null)) {
						// The video URL is trimmed here but not in getBlogByJson.
						blog.setbVideo(data.getString("video").trim());
					}
					if (!data.get("type").equals(null)) {
						blog.setbType(data.getInt("type"));
					}
					// Counters are optional. has() guards absence and the null check guards a JSON
					// null, so either leaves the BlogInfo default untouched.
					if (data.has("praiseNum") && !data.get("praiseNum").equals(null)) {
						blog.setbPraiseNum(data.getInt("praiseNum"));
					}
					if (data.has("commentNum") && !data.get("commentNum").equals(null)) {
						blog.setbCommentNum(data.getInt("commentNum"));
					}
					if (data.has("repostNum") && !data.get("repostNum").equals(null)) {
						blog.setBrepostNum(data.getInt("repostNum"));
					}
					if (data.has("isPraise") && !data.get("isPraise").equals(null)) {
						blog.setIsPraise(data.getInt("isPraise"));
					}
					if (data.has("isVote") && !data.get("isVote").equals(null)) {
						blog.setIsVote(data.getInt("isVote"));
					}
					// The timestamp key here is "createdtime", all lowercase. The comment parser
					// reads "createdTime" instead.
					blog.setbCreatedTime(CHUtil.getDateByString(data
							.getString("createdtime")));
					blog.setCreatedTimeString(CHUtil
							.getBlogCommentDateString(blog.getbCreatedTime()));
					if (data.has("praises") && !data.get("praises").equals(null)) {
						JSONArray praises = data.getJSONArray("praises");
						JSONObject praise = null;
						// The same two keys are rewritten on each pass, so praiseAvatar ends up
						// holding only the last praiser. avatars collects every userAvatar in
						// array order, for example three praises give three URLs.
						Map<String, String> praiseAvatar = new HashMap<String, String>();
						ArrayList<String> avatars = new ArrayList<String>();
						for (int j = 0; j < praises.length(); j++) {
							praise = (JSONObject) praises.opt(j);
							praiseAvatar.put("username",
									praise.getString("username"));
							praiseAvatar.put("userAvatar",
									praise.getString("userAvatar"));
							avatars.add(praise.getString("userAvatar"));
						}
						blog.setPraiseAvatar(praiseAvatar);
						blog.setAvatarUrls(avatars);
					}
					bList.add(blog);
				}
			}
			// Runs only when every item parsed. After a JSONException the returned map is empty,
			// with neither "list" nor "isFriend".
			map.put("list", bList);
			if (dd.has("isFriend"))
				map.put("isFriend", dd.getInt("isFriend"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * Reads the blog from the reply's "data" object. It returns null if "data" is missing. If a
	 * later required key such as "title" is missing, it returns the BlogInfo filled up to that
	 * point.
	 */
	public BlogInfo getBlogByJson(JSONObject result){
		BlogInfo blog = null;
		JSONObject dd = result;
		try {
			JSONObject data = dd.getJSONObject("data");
			blog = new BlogInfo();
			blog.setBId(data.getString("id"));
			if(data.has("username")){
				blog.setUserName(data.getString("username"));
			}
			blog.setbNickName(data.getString("nickName"));
			blog.setBavatar(data.getString("avatar"));
			blog.setbTitle(data.getString("title"));
			blog.setbContent(data.getString("content"));
			if (!data.get("images").equals(null)) {
				JSONArray imagesArray = data.getJSONArray("images");
				blog.setbImages(HttpUtilForJson
						.getStringArrayByJsonArray(imagesArray));
			}
			if (!data.get("video").equals(null)) {
				blog.setbVideo(data.getString("video"));
			}
			// Unlike the list parser, videoCover is optional here and may be a JSON null.
			if (!data.get("videoCover").equals(null)) {
				blog.setbVideoCover(data.getString("videoCover"));
			}
			if (!data.get("type").equals(null)) {
				blog.setbType(data.getInt("type"));
			}
			// isFriend comes from the top-level reply, not from "data".
			if(dd.has("isFriend") && !dd.get("isFriend").equals(null)){
				blog.setIsFriend(dd.getInt("isFriend"));
			}
			if(data.has("praiseNum") && !data.get("praiseNum").equals(null)){
				blog.setbPraiseNum(data.getInt("praiseNum"));
			}
			if(data.has("commentNum") && !data.get("commentNum").equals(null)){
				blog.setbCommentNum(data.getInt("commentNum"));
			}
			if(data.has("repostNum") && !data.get("repostNum").equals(null)){
				blog.setBrepostNum(data.getInt("repostNum"));
			}
			if(data.has("isPraise") && !data.get("isPraise").equals(null)){
				blog.setIsPraise(data.getInt("isPraise"));
			}
			if (data.has("isVote") && !data.get("isVote").equals(null)) {
				blog.setIsVote(data.getInt("isVote"));
			}
			Log.d("js", "isVote:" + blog.getIsVote());
			if (data.has("vote") && !data.get("vote").equals(null)) {
				// A nested vote is parsed separately. getVoteByJson never returns null, so a
				// malformed vote still yields a partly filled VoteInfo.
				blog.setVote(getVoteByJson(data.getJSONObject("vote")));
			}
			blog.setbCreatedTime(CHUtil.getDateByString(data.getString("createdtime")));
			blog.setCreatedTimeString(CHUtil.getBlogCommentDateString(blog.getbCreatedTime()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return blog;
	}

	/**
	 * Returns "commentList" with one BlogCommentInfo per "datas" element and "commentCount" from
	 * the reply's "total". A missing "datas" gives an empty list.
	 */
	public Map<String, Object> getBlogCommentListByJson(JSONObject result) {
		ArrayList<BlogCommentInfo> list = new ArrayList<BlogCommentInfo>();
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject data = null;
		try {
			if(result.has("datas")){
				JSONArray datas = result.getJSONArray("datas");
				for (int i = 0; i < datas.length(); i++) {
					data = (JSONObject) datas.opt(i);
					BlogCommentInfo bc = new BlogCommentInfo();
					bc.setbCId(data.getString("id"));
					bc.setbCUserName(data.getString("username"));
					bc.setbCContent(data.getString("content"));
					bc.setbCUserNickName(data.getString("userNickName"));
					bc.setbCUserAvatar(data.getString("userAvatar"));
					// floor is optional and keeps the BlogCommentInfo default when absent or null.
					if(data.has("floor") && !data.get("floor").equals(null)){
						bc.setFloor(data.getInt("floor"));
					}
					bc.setbCCreatedTime(CHUtil.getDateByString(data.getString("createdTime")));
					bc.setCreatedTimeString(CHUtil.getBlogCommentDateString(bc.getbCCreatedTime()));
					list.add(bc);
				}
			}
			map.put("commentList", list);
			// total is read with getInt after the list is stored. If it is missing, the map still
			// has "commentList" but no "commentCount".
			map.put("commentCount", result.getInt("total"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * Collects praising users as PublicAccountInfo entries. total is read first, as a String, so
	 * if it is missing no entries are parsed.
	 */
	public Map<String, Object> getBlogPraiseListByJson(JSONObject result) {
		ArrayList<PublicAccountInfo> pAList = new ArrayList<PublicAccountInfo>();
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject data = null;
		try {
			map.put("total", result.getString("total"));
			if(result.has("datas")){
				JSONArray datas = result.getJSONArray("datas");
				for (int i = 0; i < datas.length(); i++) {
					data = (JSONObject) datas.opt(i);
					PublicAccountInfo publicAccount = new PublicAccountInfo();
					publicAccount.setpAId(data.getString("id"));
					publicAccount.setpAUserName(data.getString("username"));
					publicAccount.setpANickName(data.getString("userNickName"));
					publicAccount.setpAAvatar(data.getString("userAvatar"));
					pAList.add(publicAccount);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Stored outside the try, so "praiseList" is present even after a parse error, possibly
		// empty.
		map.put("praiseList", pAList);
		return map;
	}
	
	/**
	 * Fills a VoteInfo from a vote object. The fields are read in order, and the first missing
	 * required key stops parsing, leaving the later fields at their defaults.
	 */
	public VoteInfo getVoteByJson(JSONObject result){
		VoteInfo voteInfo = new VoteInfo();
		try {
			voteInfo.setVoteTitle(result.getString("title"));
			voteInfo.setVoteContent(result.getString("content"));
			voteInfo.setEndTime(CHUtil.getDateByString(result.getString("endTime")));
			if(result.has("isMute") && !result.get("isMute").equals(null)){
				voteInfo.setMute(result.getBoolean("isMute"));
			}
			voteInfo.setVoteId(result.getString("voteId"));
			if(result.has("isVote") && !result.get("isVote").equals(null)){
				voteInfo.setIsVote(result.getInt("isVote"));
			}
			if(result.has("checked") && !result.get("checked").equals(null)){
				JSONArray checked = result.getJSONArray("checked");
				// Copies the "checked" array into a String[] of the same length. For example,
				// ["a","c"] becomes {"a","c"}.
				String[] s = new String[checked.length()];
				for (int j = 0; j < s.length; j++) {
					s[j] = checked.getString(j);
				}
				voteInfo.setChecked(s);
			}
			// choices is required. Each entry becomes a map with "title", "key" and an int "num".
			JSONArray choices = result.getJSONArray("choices");
			List<Map<String, Object>> choicesMapList = new ArrayList<Map<String, Object>>();
			for (int j = 0; j < choices.length(); j++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title", choices.getJSONObject(j).getString("title"));
				map.put("num", choices.getJSONObject(j).getInt("num"));
				map.put("key", choices.getJSONObject(j).getString("key"));
				choicesMapList.add(map);
			}
			voteInfo.setChoicesMapList(choicesMapList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return voteInfo;
	}
}
