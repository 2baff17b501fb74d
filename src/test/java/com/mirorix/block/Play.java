package com.mirorix.block;

import android.view.KeyEvent;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import timeserver.TimeServer;

/**
 * Starts the game and prints its state; with -Dplay=FILE it then plays the actions in FILE,
 * one a line: tap X Y, key back, key home, ok, cancel, wait MS, pause, resume, relaunch.
 * Run it with: mvn -q test -Dtest=Play [-Dplay=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play() throws Exception {
		TimeServer time = TimeServer.start();
		// The time server is stopped even when an action throws or the file cannot be read.
		try {
			Driver d = Driver.launch();
			System.out.println("start: " + d.state());
			String file = System.getProperty("play");
			if (file == null) {
				return;
			}
			for (String line : Files.readAllLines(Paths.get(file))) {
				// Text after # is dropped; a blank or comment-only line splits to one empty word
				// and is skipped below.
				String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
				switch (w[0]) {
				case "":
					continue;
				case "tap":
					d.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
					break;
				case "key":
					// Any key other than home is sent as back.
					d.key(w[1].equals("home") ? KeyEvent.KEYCODE_HOME : KeyEvent.KEYCODE_BACK);
					break;
				case "ok":
				case "cancel":
					d.press(w[0].equals("ok"));
					break;
				case "wait":
					d.waitMs(Long.parseLong(w[1]));
					break;
				case "pause":
					d.pause();
					break;
				case "resume":
					d.resume();
					break;
				case "relaunch":
					d.relaunch();
					break;
				default:
					throw new IllegalArgumentException("unknown action: " + line);
				}
				// The state is printed after every action, so the output follows the file line by
				// line.
				System.out.println(line.trim() + ": " + d.state());
			}
		} finally {
			time.stop();
		}
	}
}
