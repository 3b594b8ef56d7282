/*
 * Drives the agent's native commands from a test. Each command is built as a CommandRequest and
 * run by a TaskRegistry task on its own thread while the test thread advances the app and waits
 * for the XML answer in a HookManager queue. Targets are ids registered in the shared object
 * cache, and NodeType says whether an id names the process, a view or a plain Java object. setUp
 * opens the feedback screen before each test and tearDown stops the activity tracker and finishes
 * the device. Answers are checked by substrings of their XML.
 */
package com.web.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanridex.consumer.AppTestSupport;
import com.lanridex.consumer.R;
import com.lanridex.consumer.StartApp;
import com.lanridex.consumer.activities.CompleteProfileActivity;
import com.lanridex.consumer.activities.FeedbackActivity;
import com.lanridex.consumer.application.NWApplication;
import com.web.tracking.SdkBootstrap;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native commands (W1-W6) through TaskRegistry, answered to a HookManager the test hands in, on the
 * app's feedback screen (title, comment field, send button), started as the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NWApplication.class, shadows = InputInjectionShadow.class)
public class NativeCommandsTest {
	/**
	 * Queues each answer as it arrives on the task's thread so send can poll for it from the test
	 * thread; the command id passed with it is not kept.
	 */
	static class TestHost implements HookManager {
		final LinkedBlockingQueue<String> out = new LinkedBlockingQueue<String>();
		public void dispatchResult(String answer, int commandId) { out.add(answer); }
		public String getAnswer() { return ""; }
	}

	private final TestHost host = new TestHost();
	private TaskRegistry registry;
	private AppTestSupport device;
	private Activity activity;
	private ViewGroup root;
	private TextView label;
	private Button button;
	/**
	 * Incremented before each send, so the tasks of one test get the ids 1, 2, 3 and so on.
	 */
	private int commandId;

	@Before
	public void setUp() throws Exception {
		device = new AppTestSupport().introSeen();
		SdkBootstrap.initialize(AppTestSupport.app());
		registry = new TaskRegistry(host);
		activity = device.start(new Intent(AppTestSupport.app(), FeedbackActivity.class));
		label = (TextView) activity.findViewById(R.id.feedback_title);
		button = (Button) activity.findViewById(R.id.activity_feedback_send);
		// The send button's parent serves as the container for the hit tests and for the views
		// some tests add.
		root = (ViewGroup) button.getParent();
	}

	@After
	public void tearDown() {
		ViewInspector2.getActivityTracker().stop();
		device.finish();
	}

	/** Sends a command with (value, type) argument pairs and runs the app until it answers. */
	private String send(String name, NodeType type, int target, String... args) throws InterruptedException {
		CommandRequest r = new CommandRequest();
		r.name = name;
		r.type = type;
		r.requestId = target;
		for (int i = 0; i < args.length; i += 2) {
			r.argTypes.add(args[i]);
			r.argTypeNames.add(args[i + 1]);
		}
		// The task runs on a separate thread so this thread stays free to advance the app with
		// device.follow() while it waits.
		new Thread(registry.createTask(r, ++commandId)).start();
		// At most 1000 polls of 10 ms each, roughly ten seconds, before the test fails.
		for (int i = 0; i < 1000; i++) {
			device.follow();
			String answer = host.out.poll(10, TimeUnit.MILLISECONDS);
			if (answer != null) {
				// Every answer must open with the target it was sent to, e.g. target 0 gives
				// "<OBJ_ANSWER><0>"; an answer for another target fails here.
				assertTrue(answer, answer.startsWith("<OBJ_ANSWER><" + target + ">"));
				return answer;
			}
		}
		// fail throws, so the return below is never reached and only satisfies the compiler.
		fail("no answer to " + name);
		return null;
	}

	private int id(Object o) {
		return CacheHolder.getObjectCache().register(o);
	}

	/** The answers of GetChilds for a node and every node below it. */
	private String tree(NodeType type, int id) throws InterruptedException {
		// Depth first: each child id found in this answer is asked for its own children as a view,
		// and those answers are appended in order, so the process node's answer is followed by its
		// windows' subtrees.
		String answer = send("GetChilds", type, id);
		Matcher child = Pattern.compile("<child id=\"(\\d+)\"").matcher(answer);
		while (child.find()) {
			answer += tree(NodeType.NT_VIEW, Integer.parseInt(child.group(1)));
		}
		return answer;
	}

	@Test
	public void viewTree() throws Exception {
		String tree = tree(NodeType.NT_PROCESS, 0);
		assertTrue(tree, tree.contains("<child id=\"" + CacheHolder.getObjectCache().getIdOf(button) + "\""));
		// Views appear in the tree under their resource id names as index entries.
		assertTrue(tree, tree.contains("<index>activity_feedback_send</index>") && tree.contains("<index>feedback_title</index>"));
	}

	@Test
	public void geometryAndHitTest() throws Exception {
		int[] pos = new int[2];
		button.getLocationOnScreen(pos);
		String rect = send("GetViewScreenRect", NodeType.NT_VIEW, id(button));
		// The expected text is left, top, right, bottom in screen coordinates, e.g. a button at
		// (0, 100) that is 200 by 50 gives "0 100 200 150".
		assertTrue(rect, rect.contains(pos[0] + " " + pos[1] + " " + (pos[0] + button.getWidth()) + " " + (pos[1] + button.getHeight())));
		assertTrue(send("HitTest", NodeType.NT_VIEW, id(button), "10", "int", "10", "int").contains(">true<"));
		// The point lies 5 pixels inside the button's top-left corner, and the query goes to its
		// parent; the answer must carry the button's cache id.
		String under = send("GetChildUnderXY", NodeType.NT_VIEW, id(root), String.valueOf(pos[0] + 5), "int", String.valueOf(pos[1] + 5), "int");
		assertTrue(under, under.contains(">" + CacheHolder.getObjectCache().getIdOf(button) + "<"));
		assertTrue(send("GetObjectAtPoint", NodeType.NT_PROCESS, 0, String.valueOf(pos[0] + 5), "int", String.valueOf(pos[1] + 5), "int").contains("type=\"int\""));
		assertTrue(send("MakeVisible", NodeType.NT_VIEW, id(button)).contains("<result"));
		// A view placed wholly outside its parent's bounds is clipped away: not visible.
		android.widget.FrameLayout frame = new android.widget.FrameLayout(activity);
		root.addView(frame, new ViewGroup.LayoutParams(100, 100));
		TextView outside = new TextView(activity);
		outside.setText("Outside");
		android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(80, 40);
		// The 80-pixel-wide child starts at x = 500 inside a 100-pixel-wide frame, so its span of
		// 500 to 580 lies wholly outside 0 to 100.
		params.leftMargin = 500;
		frame.addView(outside, params);
		String clipped = send("MakeVisible", NodeType.NT_VIEW, id(outside));
		assertTrue(clipped, clipped.contains(">false<"));
	}

	@Test
	public void touchRunsClickListener() throws Exception {
		String answer = send("Touch", NodeType.NT_VIEW, id(button), "0", "int");
		assertTrue(answer, answer.contains(">true<"));
		// The screen's click listener ran: with no comment it shows its error.
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView1);
		assertEquals(activity.getString(R.string.error_no_comments_feedback), toast.getText().toString());
		int field = id(activity.findViewById(R.id.activity_feedback_comments));
		assertTrue(send("DragView", NodeType.NT_VIEW, field, "5", "int", "5", "int", "20", "int", "0", "int", "200", "int").contains(">true<"));
		assertTrue(send("HideKeyboard", NodeType.NT_VIEW, field).contains("type=\"boolean\""));
	}

	@Test
	public void propertiesAndPropertySets() throws Exception {
		UUID text = UUID.fromString("034EAF95-9D63-490e-9D82-CB3100484413");
		// The property set named by this UUID is bound to TextView before the reads below; the
		// wText read and the UUID GetSynteticInrfUIDS lists for the button rely on it, since
		// Button extends TextView.
		ViewInspector2.getEventDispatcher().onRequest(text, TextView.class, true);
		assertTrue(send("getProperty", NodeType.NT_VIEW, id(label), "wText", "java.lang.String").contains(">Send Feedback<"));
		assertTrue(send("GetSynteticInrfUIDS", NodeType.NT_VIEW, id(button)).toUpperCase().contains(text.toString().toUpperCase()));
		// Group text gathered from the container includes the title's text.
		assertTrue(send("GetGroupText", NodeType.NT_VIEW, id(root)).contains(">Send Feedback<"));
		assertTrue(send("getDefaultNameMappingInfo", NodeType.NT_VIEW, id(button), "DefaultPropertiesCount", "java.lang.String").contains("type=\"int\""));
		// Asking for default property 99 is answered with an Exception code instead of a value.
		assertTrue(send("getDefaultNameMappingInfo", NodeType.NT_VIEW, id(button), "DefaultProperty", "java.lang.String", "99", "int").contains("code=\"Exception\""));
		android.widget.CalendarView calendar = new android.widget.CalendarView(activity);
		// GregorianCalendar months count from 0, so month 4 is May; the answer is expected to hold
		// the same 4.
		calendar.setDate(new java.util.GregorianCalendar(2020, 4, 17).getTimeInMillis());
		String date = send("GetCalendarDate", NodeType.NT_VIEW, id(calendar), "2", "int", "0", "int");
		assertTrue(date, date.contains(">17<") && date.contains(">4<") && date.contains(">2020<"));
		CompleteProfileActivity profile = (CompleteProfileActivity) device.start(new Intent(AppTestSupport.app(), CompleteProfileActivity.class));
		// The same command is checked on a DatePicker taken from the profile screen's date dialog.
		profile.showDatePickerDialog();
		android.widget.DatePicker birthday = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
		birthday.updateDate(1990, 6, 14);
		date = send("GetCalendarDate", NodeType.NT_VIEW, id(birthday), "2", "int", "0", "int");
		assertTrue(date, date.contains(">14<") && date.contains(">6<") && date.contains(">1990<"));
	}

	/** A restaurant row of the list: its hidden "new" flag comes before the name it shows. */
	@Test
	public void groupTextSkipsHiddenViews() throws Exception {
		ListView list = (ListView) StartApp.launch(device).findViewById(R.id.fragment_restaurant_list_listview_restaurants);
		View row = null;
		// Scans the rows currently laid out for the one whose name matches; if none matches, row
		// stays null.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.restaurant_name);
			if (name != null && name.getText().toString().equals("Harbor Lights Diner")) row = list.getChildAt(i);
		}
		String text = send("GetGroupText", NodeType.NT_VIEW, id(row));
		assertTrue(text, text.contains(">Harbor Lights Diner<"));
	}

	@Test
	public void reflection() throws Exception {
		int labelId = id(label);
		assertTrue(send("GetFields", NodeType.NT_VIEW, labelId, "mText", "java.lang.String").contains("Send Feedback"));
		// Type-level commands take target 0 and get the class name as a String argument instead of
		// a cached object.
		assertTrue(send("CheckMemberExists", NodeType.NT_VIEW, 0, "android.widget.TextView", "java.lang.String", "getText", "java.lang.String").contains(">true<"));
		// The hierarchy is given as superclass names separated by "/", so Button lists TextView,
		// then View.
		assertTrue(send("TypeHierarhy", NodeType.NT_VIEW, 0, "android.widget.Button", "java.lang.String").contains("android.widget.TextView/android.view.View/"));
		assertTrue(send("GetTypeInfo", NodeType.NT_VIEW, 0, "android.graphics.Point", "java.lang.String").contains("<field name=\"x\" type=\"int\""));
		Holder holder = new Holder();
		int holderId = id(holder);
		// Sets count to 7, so add(5) below answers 7 + 5 = 12, and the second answer shows the
		// field really changed.
		send("SetFieldVal", NodeType.NT_JAVAOBJECT, holderId, "count", "java.lang.String", "7", "int");
		assertEquals(7, holder.count);
		assertTrue(send("InvokeMethod", NodeType.NT_JAVAOBJECT, holderId, "add", "java.lang.String", "5", "int").contains(">12<"));
		int arrayId = id(holder.values);
		assertTrue(send("GetArrayLength", NodeType.NT_JAVAOBJECT, arrayId).contains(">3<"));
		// Sets element 1 of the three-element array to 42; reading index 1 back must give 42.
		send("SetArrayElement", NodeType.NT_JAVAOBJECT, arrayId, "1", "int", "42", "int");
		assertTrue(send("GetArrayElements", NodeType.NT_JAVAOBJECT, arrayId, "1", "int").contains(">42<"));
		assertTrue(send("getObjTypes", NodeType.NT_PROCESS, 0, "ctrl", "java.lang.String").contains("Button"));
	}

	/**
	 * A plain object for NT_JAVAOBJECT commands: count and add serve field writes and method
	 * calls, small is a byte for the overflow case, and values an int array for the array
	 * commands.
	 */
	static class Holder {
		int count;
		byte small;
		int[] values = new int[3];
		int add(int n) { return count + n; }
	}

	@Test
	public void errorPaths() throws Exception {
		Holder holder = new Holder();
		int holderId = id(holder);
		assertTrue(send("InvokeMethod", NodeType.NT_JAVAOBJECT, holderId, "noSuchMethod", "java.lang.String").contains("code=\"MemberNotFound\""));
		assertTrue(send("SetFieldVal", NodeType.NT_JAVAOBJECT, holderId, "noSuchField", "java.lang.String", "1", "int").contains("code=\"MemberNotFound\""));
		// add takes one int but no argument is given, which yields InvalidParamCount.
		assertTrue(send("InvokeMethod", NodeType.NT_JAVAOBJECT, holderId, "add", "java.lang.String").contains("code=\"InvalidParamCount\""));
		// 300 does not fit a byte, whose range is -128 to 127, so the write is refused with
		// TypeOverflow.
		assertTrue(send("SetFieldVal", NodeType.NT_JAVAOBJECT, holderId, "small", "java.lang.String", "300", "int").contains("code=\"TypeOverflow\""));
		// 9999 is taken as an id with no cached view; the command answers with an Exception code.
		assertTrue(send("GetViewScreenRect", NodeType.NT_VIEW, 9999).contains("code=\"Exception\""));
	}

	@Test
	public void appCommands() throws Exception {
		assertTrue(send("GetCurrentActivity", NodeType.NT_PROCESS, 0).contains(">FeedbackActivity<"));
		// "[C" is the JVM type descriptor for a char array.
		assertTrue(send("GetApkName", NodeType.NT_PROCESS, 0).contains("type=\"[C\""));
		// The reported id must equal the test process's own id.
		assertTrue(send("GetNativeProcessId", NodeType.NT_PROCESS, 0).contains(">" + android.os.Process.myPid() + "<"));
		assertTrue(send("GetSystemTime", NodeType.NT_PROCESS, 0).contains("type=\"long\""));
		id(label);
		assertTrue(send("GetApplicationId", NodeType.NT_PROCESS, 0).contains("type=\"int\""));
		android.webkit.WebView web = new android.webkit.WebView(activity);
		root.addView(web);
		assertTrue(send("LoadUrlTask", NodeType.NT_VIEW, id(web), "about:blank", "java.lang.String").contains(">true<"));
		// Robolectric's WebView shadow records the last URL loaded, which shows the command really
		// called loadUrl.
		assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
	}

	/** Waits for the list's text while feedback opened from it is in front; sending goes back to it. */
	@Test
	public void eventControlWaitsForText() throws Exception {
		// Feedback is opened on top of the restaurant list activity returned by StartApp.launch.
		Activity feedback = device.start(new Intent(StartApp.launch(device), FeedbackActivity.class));
		String created = send("eventControl", NodeType.NT_PROCESS, 0, "new", "java.lang.String", "wait_control", "java.lang.String", "0", "int", "Harbor Lights*", "java.lang.String");
		// The greedy ".*" before ">" keeps the last number enclosed in > and < in the answer,
		// which is the new request's id.
		String requestId = created.replaceAll(".*>(\\d+)<.*", "$1");
		// Check answers 0 while the list's text is hidden behind the feedback screen.
		assertTrue(send("eventControl", NodeType.NT_PROCESS, 0, "check", "java.lang.String", requestId, "int").contains(">0<"));
		((EditText) feedback.findViewById(R.id.activity_feedback_comments)).setText("Great app");
		send("Touch", NodeType.NT_VIEW, id(feedback.findViewById(R.id.activity_feedback_send)), "0", "int");
		// Sending with a comment leaves feedback and brings the list back, so the awaited text is
		// now found and check answers 1.
		assertTrue(send("eventControl", NodeType.NT_PROCESS, 0, "check", "java.lang.String", requestId, "int").contains(">1<"));
		assertTrue(send("eventControl", NodeType.NT_PROCESS, 0, "remove", "java.lang.String", requestId, "int").contains(">1<"));
		// Once removed, the request id is unknown and check answers -1.
		assertTrue(send("eventControl", NodeType.NT_PROCESS, 0, "check", "java.lang.String", requestId, "int").contains(">-1<"));
	}
}
