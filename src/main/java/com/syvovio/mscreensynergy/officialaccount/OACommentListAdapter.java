/*
 * Binds a list of comments to rows showing the commenter's avatar, masked name, time, text and
 * like count, and sends like or unlike requests when a row's like area is tapped. getView passes
 * each name through getValue, which masks phone numbers and sets roleIndex from a trailing digit.
 * roleIndex then picks between the shared options and role-specific headOptions built by
 * setHeadOptions or setHeadIndex. Like taps go through onClickLikeArea, which updates the row and
 * list item at once and calls startPraise or startCancelPraise with the publicId and resId that
 * callers must set beforehand.
 */
package com.syvovio.mscreensynergy.officialaccount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.chuser.data.RoleDataList;
import com.syvovio.chuser.data.UserRoleData;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.ConstantData;
import com.syvovio.mscreensynergy.history.JsonUtil;
import com.syvovio.mscreensynergy.mainui.MainActivity;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpOnStatus;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpRequest;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountInterfaceTool;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountParseJson;
import com.syvovio.user.net.UserInstantInfoFrac;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 
 * @file OACommentListAdapter.java
 * @Description 数字机顶盒：我的订阅——评论列表界面Adapter
 *
 */
public class OACommentListAdapter extends BaseAdapter {

	private List<OfficialAccountCommentInfo> list =  new ArrayList<OfficialAccountCommentInfo>();
	private Context mContext;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private OfficialAccountHttpRequest request = null;
	private String userName = null;
	
	public OACommentListAdapter(Context context){
		this.mContext = context;
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		setHeadIndex();
		// Loads the saved role list stored as JSON under "main_user_role_info" into data;
		// setHeadOptions later reads it by role number. If there are no prefs or the string is
		// empty, data stays null.
		if (MainActivity.sharedPref != null)
		{
			String user_role_data = MainActivity.sharedPref.getString("main_user_role_info", "");
			if(user_role_data != null && !user_role_data.equals(""))
			{
				roleDataList = JsonUtil.fromJson(user_role_data, RoleDataList.class);
				if(roleDataList != null)
				{
					data = roleDataList.getdata();
				}
			}
		}
		// These options show the generic comment head while loading, on failure, or for an empty
		// URL, and they cache in memory and on disk.
		options = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.oa_comment_head)
						.showImageOnFail(R.drawable.oa_comment_head)
						.cacheInMemory(true)
						.showImageOnLoading(R.drawable.oa_comment_head)
						.cacheOnDisk(true).build();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.official_account_comment_list, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.headLayout = (LinearLayout) convertView.findViewById(R.id.head_extend);
			viewHolder.image = (ImageView)convertView.findViewById(R.id.oa_comment_head);
			viewHolder.userName = (TextView)convertView.findViewById(R.id.oa_comment_userName);
			viewHolder.createTime = (TextView)convertView.findViewById(R.id.oa_comment_createTime);
			viewHolder.blogCommentContent = (TextView)convertView.findViewById(R.id.oa_comment_content);
			viewHolder.praiseButton = (ImageButton)convertView.findViewById(R.id.oa_like_comment_img);
			viewHolder.praiseNumTextView = (TextView)convertView.findViewById(R.id.oa_like_comments_num);
			viewHolder.rightLikeArea = (RelativeLayout)convertView.findViewById(R.id.oa_like_comment_rlayout);
			viewHolder.oAExtendTextView = (TextView)convertView.findViewById(R.id.oa_extend_like_are);
			viewHolder.divImage = (ImageView) convertView.findViewById(R.id.oa_comment_list_div_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// getValue sets roleIndex only for long names, so it is reset here to stop one row's role
		// number carrying into the next.
		roleIndex = 0;
		// An empty or all-space name shows the placeholder and skips getValue, so roleIndex stays
		// 0 and the default options are used.
		if (list.get(position).getUserName().trim().equals("")) {
			viewHolder.userName.setText(mContext.getResources().getString(R.string.oa_no_name));	// 无名
		} else {
			viewHolder.userName.setText((getValue(list.get(position).getUserName().trim(), reg)));
		}
		
		if (roleIndex == 0) {	// 用户名不带角色序号
			imageLoader.displayImage(list.get(position).getUserPictureUrl(), viewHolder.image, options);
		} else if (roleIndex < 5 && OfficialAccountHttpRequest.userName != null) {	// 使用对应角色的默认头像
			setHeadOptions(roleIndex);
			if (headOptions != null) {
				imageLoader.displayImage(list.get(position).getUserPictureUrl(), viewHolder.image, headOptions);
			} else {
				// If no role list entry gave headOptions, the current user's own role icon is
				// tried instead.
				setHeadIndex();
				imageLoader.displayImage(list.get(position).getUserPictureUrl(), viewHolder.image, headOptions);
			}
		} else {
			imageLoader.displayImage(list.get(position).getUserPictureUrl(), viewHolder.image, options);
		}
		
		viewHolder.createTime.setText(OfficialAccountInterfaceTool.getOATime(list.get(position).getCommentTime(),"MM-dd HH:mm","yyyyMMddHHmm"));
		viewHolder.blogCommentContent.setText(list.get(position).getComments().trim());
		viewHolder.praiseNumTextView.setText(list.get(position).getPraiseNum()+"");
		if (list.get(position).getIsPraise()) {
			viewHolder.praiseButton.setImageResource(R.drawable.like_1);
		} else {
			viewHolder.praiseButton.setImageResource(R.drawable.like_0);
		}
		
		// The divider is hidden under the last row only.
		if (position == list.size()-1) {
			viewHolder.divImage.setVisibility(View.GONE);
		} else{
			viewHolder.divImage.setVisibility(View.VISIBLE);
		}
		
		// The first row hides the head_extend block, and every other row shows it.
		if (position == 0) {
			viewHolder.headLayout.setVisibility(View.GONE);
		} else{
			viewHolder.headLayout.setVisibility(View.VISIBLE);
		}
		
		final ViewHolder holder = viewHolder;
		
		// All four like views share one handler, with the position and holder captured for this
		// bind, so a recycled row gets fresh listeners on each call.
		viewHolder.rightLikeArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onClickLikeArea(holder, position);
			}
		});
		viewHolder.praiseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onClickLikeArea(holder, position);
			}
		});
		viewHolder.praiseNumTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onClickLikeArea(holder, position);
			}
		});
		viewHolder.oAExtendTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onClickLikeArea(holder, position);
			}
		});
		return convertView;
	}
	
	/**
	 * Returns the adapter's own list; changes to it show only after notifyDataSetChanged.
	 */
	public List<OfficialAccountCommentInfo> getList() {
		return list;
	}
	
	/**
	 * Keeps the caller's list itself, so later edits to it change what the adapter shows.
	 */
	public void setList(List<OfficialAccountCommentInfo> list) {
		this.list = list;
	}

	private String resId = null;		// 资源ID
	private String publicId = null;	// 公众号ID
	
	public String getResId() {
		return resId;
	}
	 
	public void setResId(String resId) {
		this.resId = resId;
	}
	
	public String getPublicId() {
		return publicId;
	}
	
	public void setPublicId(String publicId) {
		this.publicId = publicId;
	}
	
	/**
	 * 评论点赞
	 * 类型:2评论
	 */
	public void startPraise(String commentId){
		// One request object is created lazily and shared by liking and unliking.
		if (request == null) {
			request = new OfficialAccountHttpRequest();
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");	// 设置日期格式
		// Type "2" matches OAConstant.Praise.PRAISETYPE_COMMENT, and the time is sent as
		// yyyyMMddHHmm. The reply is not inspected, so the count already shown is never rolled
		// back.
		request.userPraise("2",publicId, resId, df.format(new Date()), commentId, new OfficialAccountHttpOnStatus() {
			
			@Override
			public void onStart() {
			}

			@Override
			public void onResult(JSONObject result) {
			}
		});
	}
	
	class ViewHolder{
		public LinearLayout headLayout;
		public ImageView image;
		public TextView userName,createTime,blogCommentContent;
		public ImageButton praiseButton;
		public TextView praiseNumTextView;
		public RelativeLayout rightLikeArea;
		public TextView oAExtendTextView;
		public ImageView divImage;
	}
	
	public void onClickLikeArea(final ViewHolder viewHolder,final int position){
		// When not logged in, the tap does nothing at all.
		if (OfficialAccountHttpRequest.isLogin(mContext)) {
			if (list.get(position).getIsPraise()) {	// 已点赞
				startCancelPraise(list.get(position).getCommentId());
				viewHolder.praiseButton.setImageResource(R.drawable.like_0);
				// The row is updated before the server answers. For example, with 5 likes and
				// already liked, a tap sends the cancel request, shows 4 and marks the item as not
				// liked.
				list.get(position).setPraiseNum(list.get(position).getPraiseNum()-1);
				viewHolder.praiseNumTextView.setText(list.get(position).getPraiseNum()+"");
				list.get(position).setIsPraise(false);
			} else {
				startPraise(list.get(position).getCommentId());
				viewHolder.praiseButton.setImageResource(R.drawable.like_1);
				list.get(position).setPraiseNum(list.get(position).getPraiseNum()+1);
				viewHolder.praiseNumTextView.setText(list.get(position).getPraiseNum()+"");
				list.get(position).setIsPraise(true);
			}
		}
	}
	
	/**
	 * 取消评论点赞
	 * 类型:2评论
	 */
	public void startCancelPraise(String commentId){
		if (request == null) {
			request = new OfficialAccountHttpRequest();
		}
		// Unliking sends resId and the comment id but not publicId or a time. The reply goes to
		// isExecuteOk, and nothing here changes the row afterwards.
		request.cancelPraise("2", resId, commentId, new OfficialAccountHttpOnStatus() {
			
			@Override
			public void onStart() {
			}

			@Override
			public void onResult(JSONObject result) {
				OfficialAccountParseJson.isExecuteOk(result);
			}
		});
	}
	
	/**
	 * Matches 11 digits starting 13, 15 or 18, optionally preceded by 86, that are not next to
	 * other digits.
	 */
	public static String reg = "(?<!\\d)(?:(?:1[358]\\d{9})|(?:861[358]\\d{9}))(?!\\d)";	// 手机号正则匹配
	private int roleIndex = 0;	// 用户名末位的角色序号
	
	/**
	 * A name longer than 11 characters that ends in a digit is taken to end in a one-digit role
	 * number. Example: "13800000000" + "2" gives roleIndex 2 and shows
	 * "138****0000".
	 */
	public String getValue(String con,String reg) {
		// Names of 11 characters or fewer keep all their characters, so "abc" is unchanged and
		// roleIndex is not touched.
		if (con.length() > 11 && Character.isDigit(con.charAt(con.length()-1))) {
			roleIndex = Integer.parseInt(con.substring(con.length()-1));
			con = con.substring(0,con.length()-1);
		}
		String res = con;
		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(con);
		// Only the first phone number in the name is masked.
		if (m.find()) {
			res = hideAllPhoneNum(res, m.start(), m.end(), m.group());
		}
		return res;
	}
	
	/**
	 * @param orignStr 源字符串
	 * @param start 电话起始位置
	 * @param end 电话末尾位置
	 * @param phoneNum 电话号码
	 */
	public static String hideAllPhoneNum(String orignStr,int start,int end,String phoneNum){
		// Keeps the first 3 characters of the match, replaces the next 4 with stars and keeps the
		// rest. For example, "8613800000000" becomes "861****000000".
		String rex = orignStr.substring(0, start) + phoneNum.substring(0, 3) + "****" + phoneNum.substring(7) + orignStr.substring(end);
		return rex;

	}

	public DisplayImageOptions getOptions() {
		return options;
	}

	public void setOptions(DisplayImageOptions options) {
		this.options = options;
	}

	/**
	 * Compares both names without their last character, so "abc1" and "abc2" are equal; a null
	 * userName gives false.
	 */
	public boolean nameEqual(String name,String userName){
		if (userName==null) {
			return false;
		}
		String nameWithoutRole = name.substring(0, name.length()-1);
		String userNameWithoutRole = userName.substring(0, userName.length()-1);
		return nameWithoutRole.equals(userNameWithoutRole);
	}

	private RoleDataList roleDataList = null;
	/**
	 * Role entries from the saved prefs, where role number n is at index n-1; null when nothing
	 * was saved.
	 */
	public List<UserRoleData> data = null;
	
	/**
	 * 获取用户对应的默认头像下标
	 */
	private int headIndex = -1;
	private DisplayImageOptions headOptions;
	
	/**
	 * Builds headOptions from the current user's role icon when it is a number rather than an http
	 * URL. For example, an icon value of "3" gives headIndex 2 and head_id[2]. A bad number or an
	 * index outside head_id is caught, and headOptions keeps its previous value.
	 */
	public void setHeadIndex() {
		UserInstantInfoFrac uFrac = UserInstantInfoFrac.getInstance();
		UserRoleData data = uFrac.getUserRoleObj();
		if (data != null) {
			try {
				String headUrl = data.geticonURL();
				if (headUrl != null && !headUrl.equals("") && !headUrl.contains("http:")) {
					headIndex = Integer.parseInt(headUrl.trim());
					headIndex--;
					
					headOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(ConstantData.head_id[headIndex])
					.showImageOnFail(ConstantData.head_id[headIndex])
					.cacheInMemory(true)
					.showImageOnLoading(ConstantData.head_id[headIndex])
					.cacheOnDisk(true).build();
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setHeadOptions(int index) {
		// Proceeds only for a role number from 1 to data.size(); otherwise headOptions is left as
		// it was.
		if (index != 0 && data != null && data.size() != 0 && data.size() > index-1) {
			String headUri = data.get(index-1).geticonURL();	// 获取默认头像URI[1-5]
			if (headUri != null && !headUri.contains("http:")) {
				try {
				// A non-numeric icon, or one outside head_id after subtracting 1, is caught here,
				// and headOptions is not replaced.
				int uri = Integer.parseInt(headUri);
				headOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(ConstantData.head_id[uri-1])
                .showImageOnFail(ConstantData.head_id[uri-1])	// 加载失败显示默认图片
                .cacheInMemory(true)
                .showImageOnLoading(ConstantData.head_id[uri-1]) // 正在加载的时候显示默认图片
                .cacheOnDisk(true)
                .build();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
