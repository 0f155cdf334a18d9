package com.galravio.main;

import org.junit.Test;

/*
 * The app's start in its host, Robolectric, against the platform stand-in started by hand (README).
 * Not part of the test suite: mvn -q test -Dtest=StartExample
 */
public class StartExample extends AppTestBase {

	@Override
	void startServer(String dataFile) {
		useStandIn(9300, 9301, 9302);
	}

	@Override
	public void stopServer() {
	}

	@Test
	public void start() throws Exception {
		MainView main = mainViewWithCentre();
		for (int i = 0; i < main.mainList.size(); i++) {
			System.out.println("tile " + i + ": " + tile(main, i));
		}
		System.out.println("alarms: " + MainView.warminfo.replace("\n", " "));
	}
}
