package com.zenvitra.quotes.epictetusaphorisms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host here: MainActivity under Robolectric as Android runs it, the splash
 * run to its end, and the citation on screen printed. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // This prints the text of the page the pager's scroll rests on once the splash has run.
        System.out.println(MainActivityTest.onScreen(MainActivityTest.startAfterSplash().get()));
    }
}
