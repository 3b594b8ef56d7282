package com.web.automation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.web.tracking.SdkBootstrap;

import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Plays the desktop tool's part: starts the app under Robolectric, starts the agent, hands in a
 * HookManager that prints each answer, and sends a few commands through TaskRegistry.
 * Run: mvn -q -o -B test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InputInjectionShadow.class)
public class HostExample implements HookManager {
	private final LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<String>();
	private final TaskRegistry registry = new TaskRegistry(this);
	private int commandId;

	public void dispatchResult(String answer, int id) {
		System.out.println("answer " + id + ": " + answer);
		answers.add(answer);
	}

	public String getAnswer() {
		return "";
	}

	private String send(String name, NodeType2 type, int target, String... valueTypePairs) throws Exception {
		CommandRequest r = new CommandRequest();
		r.name = name;
		r.type = type;
		r.requestId = target;
		for (int i = 0; i < valueTypePairs.length; i += 2) {
			r.argTypes.add(valueTypePairs[i]);
			r.argTypeNames.add(valueTypePairs[i + 1]);
		}
		System.out.println("send " + name + " to " + target);
		new Thread(registry.createTask(r, ++commandId)).start();
		String answer = null;
		while (answer == null) {
			shadowOf(Looper.getMainLooper()).idle();
			answer = answers.poll(10, TimeUnit.MILLISECONDS);
		}
		return answer;
	}

	/** Prints the tree below a node, one GetChilds per node. */
	private void printTree(NodeType2 type, int id) throws Exception {
		Matcher m = Pattern.compile("<child id=\"(\\d+)\"").matcher(send("GetChilds", type, id));
		while (m.find()) {
			printTree(NodeType2.NT_VIEW, Integer.parseInt(m.group(1)));
		}
	}

	@Test
	public void run() throws Exception {
		SdkBootstrap.initialize(RuntimeEnvironment.getApplication());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout layout = new LinearLayout(activity);
		TextView text = new TextView(activity);
		text.setText("Hello from the app");
		Button button = new Button(activity);
		button.setText("Press");
		button.setOnClickListener(v -> ((Button) v).setText("Pressed"));
		layout.addView(text);
		layout.addView(button);
		activity.setContentView(layout);
		shadowOf(Looper.getMainLooper()).idle();

		printTree(NodeType2.NT_PROCESS, 0);
		// The tool binds the text property set to TextView before asking for wText.
		ViewInspector2.getEventDispatcher().onRequest(UUID.fromString("034EAF95-9D63-490e-9D82-CB3100484413"), TextView.class, true);
		send("getProperty", NodeType2.NT_VIEW, CacheHolder.getObjectCache().getIdOf(text), "wText", "java.lang.String");
		int buttonId = CacheHolder.getObjectCache().getIdOf(button);
		send("Touch", NodeType2.NT_VIEW, buttonId, "0", "int");
		send("getProperty", NodeType2.NT_VIEW, buttonId, "wText", "java.lang.String");
		send("GetFields", NodeType2.NT_VIEW, buttonId, "mText", "java.lang.String");
		ViewInspector2.getActivityTracker().stop();
	}
}
