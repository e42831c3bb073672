package com.melmenia.cqym.api;

import com.melmenia.cqym.R;
import com.melmenia.cqym.activity.BaseApplication;
import com.melmenia.cqym.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds every server URL. The base address is the string resource server_url (res/values/config.xml),
 * so it is a setting and not fixed here. Query values are URL-encoded and null values are left out.
 */
public class ApiUrls {

	private static ApiUrls instance;

	private ApiUrls() {
	}

	public static synchronized ApiUrls getInstance() {
		if (instance == null) {
			instance = new ApiUrls();
		}
		return instance;
	}

	/**
	 * Read on every call, so a changed setting takes effect at once. Always ends with "/".
	 */
	private String getBaseUrl() {
		String base = BaseApplication.getAppContext().getString(R.string.server_url);
		return base.endsWith("/") ? base : base + "/";
	}

	/**
	 * base + path, then the query from name/value pairs. Pairs with a null value are skipped.
	 */
	private String url(String path, Object... pairs) {
		StringBuilder builder = new StringBuilder(getBaseUrl()).append(path);
		char separator = '?';
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			if (pairs[i + 1] == null) {
				continue;
			}
			builder.append(separator).append(pairs[i]).append('=').append(encode(String.valueOf(pairs[i + 1])));
			separator = '&';
		}
		return builder.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	// ---------- 用户 ----------

	/**
	 * POST username, password, role, type.
	 */
	public String getLoginUrl() {
		return url("user/login");
	}

	/**
	 * GET the profile of the logged-in user.
	 */
	public String getUserInfoUrl(String token, String userId) {
		return url("user/info", "token", token, "userId", userId);
	}

	/**
	 * The no-argument form is used by ZonePopView to save a field (POST), so it is the update URL.
	 */
	public String getUserInfoUrl() {
		return getUpdateUserInfoUrl();
	}

	/**
	 * POST token, userId and the changed fields (a Zone key, birthday, or lastMenstrualTime and
	 * conceiveTime).
	 */
	public String getUpdateUserInfoUrl() {
		return url("user/update");
	}

	/**
	 * POST token, userId, lastMenstrualTime, conceiveTime. Same endpoint as getUpdateUserInfoUrl.
	 */
	public String getSaveUserInfoUrl() {
		return getUpdateUserInfoUrl();
	}

	/**
	 * GET: sets the avatar to an uploaded resource (resId from getUploadUrl).
	 */
	public String getUploadIconUrl(String token, String userId, String resId) {
		return url("user/icon", "token", token, "userId", userId, "resId", resId);
	}

	public String getModifyPasswordUrl(String token, String userId, String oldPassword, String newPassword) {
		return url("user/password", "token", token, "userId", userId, "oldPassword", oldPassword,
				"newPassword", newPassword);
	}

	// ---------- 注册与找回密码 (the session cookie ties the steps together) ----------

	/**
	 * 注册: sends a verify code to phone; the reply sets the session cookie.
	 */
	public String getSendCodeUrl(String phone) {
		return url("register/code", "phone", phone);
	}

	/**
	 * Called with two meanings: ResetPasswordActivity passes a phone number (send a reset code),
	 * RegisterFragment passes the code it received (check the register code). A phone number picks
	 * the first.
	 */
	public String getVerifyCodeUrl(String value) {
		if (value != null && AppUtil.isPhoneNumber(value)) {
			return url("password/code", "phone", value);
		}
		return url("register/verify", "code", value);
	}

	/**
	 * 注册: the password, sent with the session cookie.
	 */
	public String getRegisterUrl(String password) {
		return url("register/submit", "password", password);
	}

	/**
	 * 找回密码: checks the reset code, sent with the session cookie.
	 */
	public String getCheckVerifyCodeUrl(String code) {
		return url("password/verify", "code", code);
	}

	/**
	 * 找回密码: the new password, sent with the session cookie.
	 */
	public String getResetPasswordUrl(String password) {
		return url("password/reset", "password", password);
	}

	// ---------- 后台服务 ----------

	public String getHeartUrl(String token, String userId) {
		return url("heart", "token", token, "userId", userId);
	}

	public String getMessageListUrl(String token, String userId) {
		return url("message/list", "token", token, "userId", userId);
	}

	public String getNoticeUrl(String token, String userId, String id) {
		return url("message/notice", "token", token, "userId", userId, "id", id);
	}

	public String getConsultUrl(String token, String userId, String id) {
		return url("message/consult", "token", token, "userId", userId, "id", id);
	}

	// ---------- 专家咨询 ----------

	/**
	 * latestCreateTime may be null (everything).
	 */
	public String getProfessorsUrl(String latestCreateTime) {
		return url("professor/list", "createTime", latestCreateTime);
	}

	/**
	 * latestUpdateTime may be null (everything).
	 */
	public String getProfessorUpdatesUrl(String latestUpdateTime) {
		return url("professor/updates", "updateTime", latestUpdateTime);
	}

	public String doctorInfoUrl(String token, String professorId) {
		return url("professor/info", "token", token, "professorId", professorId);
	}

	public String consultHistoryUrl(String token, String userId, String professorId) {
		return url("consult/history", "token", token, "userId", userId, "professorId", professorId);
	}

	/**
	 * POST token, userId, doctor, content, sendType, type.
	 */
	public String sendConsultUrl() {
		return url("consult/send");
	}

	// ---------- 首页与课程 ----------

	public String getHomeUrl() {
		return url("home/banners");
	}

	public String getCoursesUrl(String userId, int offset) {
		return url("course/list", "userId", userId, "offset", offset);
	}

	public String getHistoryCoursesUrl(String userId, int offset) {
		return url("course/history", "userId", userId, "offset", offset);
	}

	public String getCourseUrl(String userId, int courseId) {
		return url("course/detail", "userId", userId, "courseId", courseId);
	}

	/**
	 * sort may be null.
	 */
	public String getForumUrl(String userId, int courseId, int pageIndex, String sort) {
		return url("course/forum", "userId", userId, "courseId", courseId, "page", pageIndex, "sort", sort);
	}

	/**
	 * POST token, userId, content, msgType, parentId, yid (the course id).
	 */
	public String getSendMsgUrl() {
		return url("course/forum/send");
	}

	public String getPraiseUrl(String token, String userId, int type, int fid) {
		return url("course/forum/praise", "token", token, "userId", userId, "type", type, "fid", fid);
	}

	public String getCancelPraiseUrl(String token, String userId, int type, int fid) {
		return url("course/forum/unpraise", "token", token, "userId", userId, "type", type, "fid", fid);
	}

	public String getCollectUrl(int cid) {
		return url("course/collect", "cid", cid);
	}

	/**
	 * POST token, userId, cid, name, phone, num.
	 */
	public String submitApplyUrl() {
		return url("course/apply");
	}

	public String cancelApplyUrl(String token, String userId, int courseId) {
		return url("course/apply/cancel", "token", token, "userId", userId, "courseId", courseId);
	}

	/**
	 * A web page link put into shared text; not requested by the app.
	 */
	public String getShareUrl() {
		return url("share");
	}

	// ---------- 妈妈圈 ----------

	/**
	 * latestTime may be null.
	 */
	public String getMomCirclesUrl(String userId, int type, int offset, String latestTime) {
		return url("circle/list", "userId", userId, "type", type, "offset", offset, "latestTime", latestTime);
	}

	public String getMomCircleDetailUrl(String userId, int circleId) {
		return url("circle/detail", "userId", userId, "circleId", circleId);
	}

	/**
	 * lastMsgId may be null.
	 */
	public String getMsgListUrl(String userId, int circleId, int pageIndex, String lastMsgId) {
		return url("circle/msgs", "userId", userId, "circleId", circleId, "page", pageIndex, "lastMsgId", lastMsgId);
	}

	/**
	 * POST token, userId, content, msgType, yid, and parentId for a reply.
	 */
	public String getCommentUrl() {
		return url("circle/comment");
	}

	/**
	 * POST token, userId, title, content, type, and optional address and images (comma-separated
	 * resIds).
	 */
	public String getPostUrl() {
		return url("circle/post");
	}

	// ---------- 其他 ----------

	/**
	 * POST content and optional phoneNumber.
	 */
	public String getSuggestUrl() {
		return url("suggest");
	}

	/**
	 * POST notes, logsStauts, type and optional userno.
	 */
	public String getExceptionLogUrl() {
		return url("log/exception");
	}

	public String getUpdateUrl(String versionName) {
		return url("app/update", "version", versionName);
	}

	/**
	 * The newest APK, fetched by DownloadTask.
	 */
	public String getApkUrl() {
		return url("app/apk");
	}

	/**
	 * Multipart POST (field "file" plus userId, token); the reply data holds the resId.
	 */
	public String getUploadUrl() {
		return url("file/upload");
	}

	// ---------- 资源 ----------

	/**
	 * An absolute URL is returned as it is. A path with "/" is taken as relative to the base, and
	 * a bare name as an uploaded resource under "upload/".
	 */
	public String buildUrl(String path) {
		if (path == null) {
			return null;
		}
		String lower = path.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			return path;
		}
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		return getBaseUrl() + (path.contains("/") ? path : "upload/" + path);
	}

	/**
	 * Same as buildUrl; the server keeps one variant of each image.
	 */
	public String getCachedImageUrl(String path) {
		return buildUrl(path);
	}

	public String getDirectImageUrl(String path) {
		return buildUrl(path);
	}

	public String getImageUrl(String path) {
		return buildUrl(path);
	}

	/**
	 * name is the resId of an uploaded voice message, without extension.
	 */
	public String getAudioUrl(String name) {
		return buildUrl(name);
	}
}
