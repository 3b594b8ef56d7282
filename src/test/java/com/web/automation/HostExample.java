package com.web.automation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.lanridex.consumer.AppTestSupport;
import com.lanridex.consumer.StartApp;
import com.lanridex.consumer.application.NWApplication;
import com.web.tracking.SdkBootstrap;

import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The host example (README), not a test: plays the desktop tool's part. Starts the backend
 * stand-in and the app as StartApp does, with the agent started in the app, hands in a HookManager
 * that prints each answer, and sends commands through TaskRegistry: GetChilds down the window tree,
 * getProperty wText of a restaurant's name, Touch on its favorite button, then the window the touch
 * opened (the log-in dialog) and its title's text, and GetFields of a view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NWApplication.class, shadows = InputInjectionShadow.class)
public class HostExample implements HookManager {
	private final LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<String>();
	private final TaskRegistry registry = new TaskRegistry(this);
	private final StringBuilder tree = new StringBuilder();
	private int commandId;

	public static void main(String[] args) {
		StartApp.run(HostExample.class);
	}

	public void dispatchResult(String answer, int id) {
		System.out.println("< " + answer);
		answers.add(answer);
	}

	public String getAnswer() {
		return "";
	}

	private String send(String name, NodeType type, int target, String... valueTypePairs) throws Exception {
		CommandRequest r = new CommandRequest();
		r.name = name;
		r.type = type;
		r.requestId = target;
		for (int i = 0; i < valueTypePairs.length; i += 2) {
			r.argTypes.add(valueTypePairs[i]);
			r.argTypeNames.add(valueTypePairs[i + 1]);
		}
		System.out.println("> " + name + " " + type + " " + target + " " + r.argTypes);
		new Thread(registry.createTask(r, ++commandId)).start();
		String answer = null;
		while (answer == null) {
			shadowOf(Looper.getMainLooper()).idle();
			answer = answers.poll(10, TimeUnit.MILLISECONDS);
		}
		return answer;
	}

	/** Asks for the tree below a node, one GetChilds per node, as the tool fills its tree. */
	private void getTree(NodeType type, int id) throws Exception {
		String answer = send("GetChilds", type, id);
		tree.append(answer);
		Matcher m = Pattern.compile("<child id=\"(\\d+)\"").matcher(answer);
		while (m.find()) {
			getTree(NodeType.NT_VIEW, Integer.parseInt(m.group(1)));
		}
	}

	/** The id of the first node of the tree with this index (the view's id name). */
	private int find(String index) {
		Matcher m = Pattern.compile("<child id=\"(\\d+)\"[^>]*><indexes><index>" + index + "<").matcher(tree);
		m.find();
		return Integer.parseInt(m.group(1));
	}

	@Test
	public void run() throws Exception {
		AppTestSupport device = new AppTestSupport().introSeen();
		SdkBootstrap.initialize(AppTestSupport.app());
		StartApp.launch(device);

		getTree(NodeType.NT_PROCESS, 0);
		// The tool binds its text property set to TextView before asking for wText.
		ViewInspector2.getEventDispatcher().onRequest(UUID.fromString("034EAF95-9D63-490e-9D82-CB3100484413"), TextView.class, true);
		send("getProperty", NodeType.NT_VIEW, find("restaurant_name"), "wText", "java.lang.String");
		send("Touch", NodeType.NT_VIEW, find("restaurant_button_favorite"), "0", "int");
		// The touch opened a window: the tool asks for the windows again and fills the new, last one.
		String windows = send("GetChilds", NodeType.NT_PROCESS, 0);
		getTree(NodeType.NT_VIEW, Integer.parseInt(windows.replaceAll(".*<child id=\"(\\d+)\".*", "$1")));
		send("getProperty", NodeType.NT_VIEW, find("dialog_login_favorites_title"), "wText", "java.lang.String");
		send("GetFields", NodeType.NT_VIEW, find("distance"), "mText", "java.lang.String");
		ViewInspector2.getActivityTracker().stop();
		device.finish();
	}
}
