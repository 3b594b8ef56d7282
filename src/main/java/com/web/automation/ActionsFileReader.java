/*
 * Reads actions.txt from the external storage root on its own thread, appends each chunk of up to
 * 1024 characters to the owning loader's content, and finally turns CRLF line ends into LF.
 */
package com.web.automation;

import android.os.Environment;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

class ActionsFileReader implements Runnable {
	
	final ActionsLoader owner;
	
	ActionsFileReader(ActionsLoader owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		File sdCard = Environment.getExternalStorageDirectory();
		File file = new File(sdCard, "actions.txt");
		FileReader reader;
		char[] buffer = new char[1024];
		int n = 1;

		try {
			reader = new FileReader(file);
			while (n > 0) {
				n = reader.read(buffer);
				if (n > 0) {
					owner.content = owner.content + String.valueOf(buffer, 0, n);
				}
			}
			reader.close();
			// Line ends are normalized only after the whole file is read; if an IOException
			// occurs, content keeps whatever was appended so far, still unnormalized.
			owner.content = owner.content.replace("\r\n", "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
