/*
 * Exercises the mother's circle screens under Robolectric against the hospital server. Posts and
 * comments are created on the server directly through call, as another phone would, and the app's
 * boards, detail and post screens are then checked for what they show and what they send. The
 * login helper only fills SharedPrefs and the local Mother row, so no login screen runs. Replies
 * arrive on app threads, so tests wait on list counts, toasts or finishing, and use settle where
 * they must show that nothing more arrives.
 */
package com.melmenia.cqym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.melmenia.cqym.activity.ImageActivity;
import com.melmenia.cqym.activity.MomCircleDetailActivity;
import com.melmenia.cqym.activity.MomCircleHomeActivity;
import com.melmenia.cqym.activity.PostActivity;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.database.StoragePaths;
import com.melmenia.cqym.model.MomCircle;
import com.melmenia.cqym.model.Mother;
import com.melmenia.cqym.view.CircleListFragment;
import com.melmenia.cqym.view.SendView;
import com.melmenia.cqym.view.pull.PullToRefreshListView;

import hospital.HospitalServer;
import hospital.HospitalState;

/**
 * The mother's circle: the boards with their posts, a post's detail with its comments, and a new
 * post from the app.
 */
public class CircleTest extends ServerTestBase {

	/**
	 * One PNG serves as upload content, camera shot and album pick.
	 */
	private static final String PNG = "stubs/server/data/res/prof1.png";

	@Test
	public void boardsShowPostsRefreshAndOpenPhotosAndDetail() throws Exception {
		String token = login();
		String photo = upload(token);
		// One post with an uploaded photo on board 1 and one without on board 2.
		int first = post(token, 1, "第一帖", photo);
		post(token, 2, "心情帖", null);
		ActivityController<MomCircleHomeActivity> c = Robolectric.buildActivity(MomCircleHomeActivity.class).setup();
		MomCircleHomeActivity home = c.get();
		// Each board is a CircleListFragment found by its type argument; posts counts rows without
		// headers and footers.
		ListView board1 = board(home, 1);
		waitFor(() -> posts(board1) == 1);
		ListView board2 = board(home, 2);
		waitFor(() -> posts(board2) == 1);
		assertTrue(screen(home).contains("第一帖"));

		// Another mother posts; pulling down brings it in, pulling up has nothing older.
		post(token, 1, "第二帖", null);
		pull(board1, true);
		waitFor(() -> posts(board1) == 2);
		// Pulling up finds nothing older; since no count change can be waited for, settle gives
		// the reply time before the count is checked.
		pull(board1, false);
		settle();
		assertEquals(2, posts(board1));

		// The photo grid gets its adapter later than the row appears.
		waitFor(() -> photos(row(board1, "第一帖")).getAdapter() != null);
		GridView photos = photos(row(board1, "第一帖"));
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		Intent image = shadowOf(home).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
		assertEquals(photo, image.getStringArrayListExtra("images").get(0));
		ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, image).setup().get();
		// One image gives the viewer's pager one page.
		assertEquals(1, ((ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0)).getChildCount());

		row(board1, "第一帖").performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(MomCircleDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Tapping the row opens the detail for that post's cid.
		assertEquals(first, detail.getIntExtra("mom_circle_id", -1));

		HospitalServer.stop(); // no reply: the cached posts show and the loading ends
		MomCircleHomeActivity offline = Robolectric.buildActivity(MomCircleHomeActivity.class).setup().get();
		ListView cached = board(offline, 1);
		// A new home screen with the server stopped shows the two posts kept from the earlier
		// load, and its loading dialog is closed.
		waitFor(() -> posts(cached) == 2);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void detailShowsThePostTakesACommentAndSharesIt() throws Exception {
		String token = login();
		// A post on board 2 with one comment made on the server.
		int cid = post(token, 2, "求助帖", null);
		comment(token, cid, "同问", 0);
		MomCircleDetailActivity detail = detail(cid);
		ListView list = comments(detail);
		waitFor(() -> posts(list) == 1);
		assertTrue(screen(detail).contains("求助帖的内容"));
		assertTrue(screen(detail).contains("同问"));

		send(detail, "我也想知道");
		waitFor(() -> posts(list) == 2);
		JSONObject mine = serverComment(cid, "我也想知道");
		assertEquals(0, mine.getInt("parentId"));
		// A comment sent with no tapped target gets parentId 0, and the app sends msgType 2 where
		// the helper's comments use 1.
		assertEquals(2, mine.getInt("msgType"));

		menu(detail, 1);
		Intent share = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The second menu item shares through a chooser whose text opens with the app's share
		// phrase.
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
				.startsWith("妈妈圈里有一篇好帖子"));
	}

	@Test
	public void commentsComeTenAPageAndPullingUpAddsTheNext() throws Exception {
		String token = login();
		int cid = post(token, 1, "长帖", null);
		// Twelve comments, two more than a page of ten.
		for (int i = 1; i <= 12; i++) {
			comment(token, cid, "评论" + i, 0);
		}
		MomCircleDetailActivity detail = detail(cid);
		ListView list = comments(detail);
		waitFor(() -> posts(list) == 10);
		// The first page holds ten comments, the newest among them.
		assertTrue(screen(detail).contains("评论12"));
		detail.onLoadMore(true); // what pulling up past the last comment calls
		waitFor(() -> posts(list) == 12);
		// a comment written meanwhile does not shift the pages: the next pull finds nothing older
		comment(token, cid, "评论13", 0);
		detail.onLoadMore(true);
		// settle gives the second pull time to answer, since the count is expected to stay at 12.
		settle();
		assertEquals(12, posts(list));
	}

	@Test
	public void aTappedCommentIsTheReplyTarget() throws Exception {
		String token = login();
		int cid = post(token, 1, "问答帖", null);
		int asked = comment(token, cid, "谁知道", 0);
		MomCircleDetailActivity detail = detail(cid);
		ListView list = comments(detail);
		waitFor(() -> posts(list) == 1);
		// The position just past the headers is the first comment; tapping it makes it the reply
		// target.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		send(detail, "我知道");
		waitFor(() -> posts(list) == 2);
		JSONObject reply = serverComment(cid, "我知道");
		assertEquals(asked, reply.getInt("parentId"));
		// The reply carries the tapped comment as parentId and the post as yid.
		assertEquals(cid, reply.getInt("yid"));
	}

	@Test
	public void collectTogglesAndNeedsALogin() throws Exception {
		String token = login();
		int cid = post(token, 1, "好帖", null);
		MomCircleDetailActivity detail = detail(cid);
		waitFor(() -> screen(detail).contains("好帖的内容"));
		menu(detail, 0);
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(AppDatabase.getInstance(detail).isCollected("10000", cid, 1));
		// The first menu item toggles collecting; the database state and the item label follow
		// each toggle.
		assertEquals("取消收藏", menuLabel(detail));
		menu(detail, 0);
		waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(AppDatabase.getInstance(detail).isCollected("10000", cid, 1));
		assertEquals("收藏", menuLabel(detail));

		SharedPrefs.setToken(detail, null);
		menu(detail, 0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("登录后才能收藏", ShadowToast.getTextOfLatestToast());
		// Without a token the toggle is refused locally with a toast and the label stays.
		assertEquals("收藏", menuLabel(detail));
	}

	@Test
	public void aNewPostWithPhotosAndAnAddressReachesItsBoard() throws Exception {
		login();
		// The address the post screen shows after its address row is tapped comes from this system
		// property, cleared at the end.
		System.setProperty("com.baidu.location.address", "重庆市渝中区解放碑");
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
		// Mounted storage with free space and the Media provider, as the camera path needs.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		ActivityController<MomCircleHomeActivity> c = Robolectric.buildActivity(MomCircleHomeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MomCircleHomeActivity.class).putExtra("mom_circle_type", 2)).setup();
		MomCircleHomeActivity home = c.get();
		home.findViewById(R.id.to_post).performClick();
		ShadowActivity.IntentForResult toPost = shadowOf(home).getNextStartedActivityForResult();
		PostActivity post = Robolectric.buildActivity(PostActivity.class, toPost.intent).setup().get();
		assertTrue(screen(post).contains("分享心情"));
		((EditText) post.findViewById(R.id.title)).setText("今天去产检");
		((EditText) post.findViewById(R.id.content)).setText("宝宝一切都好");

		GridView grid = (GridView) post.findViewById(R.id.grid_view);
		ShadowActivity.IntentForResult camera = addPhoto(post, grid, R.id.take_photo);
		// The camera request goes out with code 2001, the album one below with 2002.
		assertEquals(2001, camera.requestCode);
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes the PNG where the camera would put its shot.
		Files.copy(Paths.get(PNG), Paths.get(shot.getPath()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(post).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// Each photo counts once its server-named file is kept.
		waitFor(() -> uploaded() == 1);
		ShadowActivity.IntentForResult album = addPhoto(post, grid, R.id.select_album);
		assertEquals(2002, album.requestCode);
		shadowOf(post).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(PNG))));
		waitFor(() -> uploaded() == 2);
		// Two photos plus the add cell.
		assertEquals(3, grid.getAdapter().getCount());

		// a long press on the album photo offers to delete it
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(1, null, grid), 1, 1);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
		assertEquals(2, grid.getAdapter().getCount());

		post.findViewById(R.id.address_layout).performClick();
		waitFor(() -> screen(post).contains("重庆市渝中区解放碑"));
		post.findViewById(R.id.common_submit).performClick();
		waitFor(post::isFinishing);
		// The 1010 result is handed back by hand, then pause and resume let the home screen show
		// the new post.
		assertEquals(1010, shadowOf(post).getResultCode());
		shadowOf(home).receiveResult(toPost.intent, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
		c.pause().resume();
		ListView board2 = board(home, 2);
		waitFor(() -> posts(board2) == 1);
		assertEquals("今天去产检", ((MomCircle) board2.getItemAtPosition(board2.getHeaderViewsCount())).getTitle());

		JSONObject sent = new JSONArray(call("circle/list", params("type", "2"), null).getString("data")).getJSONObject(0);
		assertEquals("宝宝一切都好", sent.getString("content"));
		assertEquals("重庆市渝中区解放碑", sent.getString("address"));
		// The server keeps one image after the deletion, and the address sent with the post.
		assertEquals(1, sent.getJSONArray("imgs").length());
		System.clearProperty("com.baidu.location.address");
	}

	@Test
	public void aMutedMothersPostIsRefusedAndNotReportedAsPosted() throws Exception {
		login();
		// The server refuses posts from user 10000 while muted.
		server.state().mute("10000", true);
		PostActivity post = Robolectric.buildActivity(PostActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PostActivity.class).putExtra("mom_circle_type", 2)).setup().get();
		((EditText) post.findViewById(R.id.title)).setText("今天去产检");
		((EditText) post.findViewById(R.id.content)).setText("宝宝一切都好");
		post.findViewById(R.id.common_submit).performClick();
		waitFor(post::isFinishing);
		// The screen still finishes, but its result says post is false; the default true makes a
		// missing extra fail too.
		assertFalse(shadowOf(post).getResultIntent().getBooleanExtra("post", true));
	}

	// ------------------------------------------------------------------ helpers

	/** The phone's media store as far as the camera intent asks it: a scanned file keeps its own uri. */
	public static class Media extends android.content.ContentProvider {
		/**
		 * Answers every call with the file's own Uri, as the camera flow needs.
		 */
		@Override public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		/**
		 * Nothing else is used: all other operations return null or zero.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, android.content.ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Keys and values alternate, read two at a time.
	 */
	private static Map<String, String> params(String... kv) {
		Map<String, String> m = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	private static JSONObject call(String path, Map<String, String> params, byte[] file) throws Exception {
		HospitalState.Request r = new HospitalState.Request();
		// Always POST; a file is attached as p.png only when bytes are given.
		r.method = "POST";
		r.path = path;
		r.params.putAll(params);
		r.file = file;
		r.fileName = file == null ? null : "p.png";
		return new JSONObject(new String(server.state().handle(r).body, StandardCharsets.UTF_8));
	}

	/** Logs the demo mother in as the login screen leaves her: token, userId and her profile. */
	private static String login() throws Exception {
		// Takes the token and userId from the server's login answer, then saves the demo mother's
		// nickname locally.
		JSONObject data = new JSONObject(call("user/login", params("username", "13800000000", "password", "123456"), null)
				.getString("data"));
		Context ctx = RuntimeEnvironment.getApplication();
		SharedPrefs.setToken(ctx, data.getString("token"));
		SharedPrefs.setUserId(ctx, data.getString("userId"));
		Mother mother = new Mother();
		mother.setUserId("10000");
		mother.setNickName("小雨妈妈");
		AppDatabase.getInstance(ctx).saveMother(mother);
		return data.getString("token");
	}

	private static String upload(String token) throws Exception {
		// Uploads the PNG and returns the id the server gave it.
		JSONObject r = call("file/upload", params("token", token, "userId", "10000"), Files.readAllBytes(Paths.get(PNG)));
		return new JSONObject(r.getString("data")).getString("resId");
	}

	/** A post made on the server by the demo mother, as another phone would; returns its cid. */
	private static int post(String token, int type, String title, String images) throws Exception {
		// The content is the title plus a fixed suffix, which the detail tests look for on screen.
		Map<String, String> p = params("token", token, "userId", "10000", "type", String.valueOf(type), "title", title,
				"content", title + "的内容");
		if (images != null) {
			p.put("images", images);
		}
		// The post's cid comes back inside data.
		return new JSONObject(call("circle/post", p, null).getString("data")).getInt("cid");
	}

	private static int comment(String token, int cid, String content, int parentId) throws Exception {
		// Returns the new comment's id, read from data directly.
		return call("circle/comment", params("token", token, "userId", "10000", "content", content, "msgType", "1",
				"yid", String.valueOf(cid), "parentId", String.valueOf(parentId)), null).getInt("data");
	}

	/** The comment with this text as the server keeps it. */
	private static JSONObject serverComment(int cid, String content) throws Exception {
		// Searches all of the post's comments for the first with this exact text.
		JSONArray all = new JSONArray(call("circle/msgs", params("circleId", String.valueOf(cid)), null).getString("data"));
		for (int i = 0; i < all.length(); i++) {
			if (content.equals(all.getJSONObject(i).getString("content"))) {
				return all.getJSONObject(i);
			}
		}
		throw new AssertionError("no comment " + content);
	}

	private static MomCircleDetailActivity detail(int cid) {
		return Robolectric.buildActivity(MomCircleDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MomCircleDetailActivity.class).putExtra("mom_circle_id", cid))
				.setup().get();
	}

	private static ListView comments(Activity detail) {
		// The detail's comments are the refreshable view inside its PullToRefreshListView.
		return (ListView) ((PullToRefreshListView) detail.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	private static void send(Activity detail, String text) {
		SendView sendView = (SendView) detail.findViewById(R.id.send_view);
		sendView.getEditText().setText(text);
		// Sends through the SendView's own button, as a finger would.
		sendView.findViewById(R.id.send_btn).performClick();
	}

	/** Opens the top-right menu and taps its item. */
	private static void menu(Activity detail, int item) {
		ListView menu = openMenu(detail);
		// The item's shown child is passed along with its position.
		menu.performItemClick(menu.getChildAt(item), item, item);
	}

	private static String menuLabel(Activity detail) {
		ListView menu = openMenu(detail);
		View item = menu.getAdapter().getView(0, null, menu);
		// Reads the first row's label, whether the row is a TextView or a group whose first child
		// is one.
		return String.valueOf((item instanceof TextView ? (TextView) item : (TextView) ((ViewGroup) item).getChildAt(0)).getText());
	}

	private static ListView openMenu(Activity detail) {
		// The top-right button opens the menu; idling shows the popup before its list is looked
		// up.
		detail.findViewById(R.id.common_submit).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return (ListView) popup.getContentView().findViewById(R.id.menu_select_list);
	}

	/** Taps the grid's add cell, then the popup's camera or album button. */
	private static ShadowActivity.IntentForResult addPhoto(PostActivity post, GridView grid, int button) {
		// The add cell is always last in the grid.
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
		assertTrue(post.photoPopup.isShowing());
		post.photoPopup.getContentView().findViewById(button).performClick();
		return shadowOf(post).getNextStartedActivityForResult();
	}

	/** Photos kept under the name the server gave them on upload. */
	private static int uploaded() {
		File[] files = new File(StoragePaths.getImageDir()).listFiles((d, name) -> name.matches("[0-9a-f]{24}\\.png"));
		// listFiles gives null when the directory is absent, counted as 0.
		return files == null ? 0 : files.length;
	}

	private static ListView board(MomCircleHomeActivity home, int type) {
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			// Matches the fragment whose arguments name this board type.
			if (f instanceof CircleListFragment && f.getArguments().getInt("mom_circle_type") == type) {
				return (ListView) ((PullToRefreshListView) f.getView().findViewById(R.id.pull_refresh_list))
						.getRefreshableView();
			}
		}
		throw new AssertionError("no board " + type);
	}

	/** Lets the app's threads and the server work for a while. */
	private static void settle() {
		// About 1.5 seconds, with a condition that only turns true by time.
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	private static int posts(ListView list) {
		// -1 before the list has an adapter, so a wait for any count keeps waiting.
		return list.getAdapter() == null ? -1 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The shown row of the post with this title. */
	private static View row(ListView list, String title) {
		// Only rows currently laid out as children are searched.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.title);
			if (t != null && title.contentEquals(t.getText())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + title);
	}

	private static GridView photos(View row) {
		ViewGroup g = (ViewGroup) row;
		// The grid is found among the row's direct children.
		for (int i = 0; i < g.getChildCount(); i++) {
			if (g.getChildAt(i) instanceof GridView) {
				return (GridView) g.getChildAt(i);
			}
		}
		throw new AssertionError("no grid");
	}

	/** Drags the list down (or up) and lets go, as a finger would. */
	private static void pull(ListView listView, boolean down) {
		// The touches go to the pull-to-refresh container two levels up; ten moves of 35 px
		// between y 50 and 400 make the drag, downward to refresh and upward to load more.
		View list = (View) listView.getParent().getParent();
		long t = SystemClock.uptimeMillis();
		float from = down ? 50 : 400, to = down ? 400 : 50;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, to, 0));
	}
}
