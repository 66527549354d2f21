/*
 * Checks the static state and error text that ToastAdListener sets from each banner callback, with
 * a null context passed in.
 */
package org.libsdl.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ad state that the engine reads, as the banner's callbacks set it. */
@RunWith(RobolectricTestRunner.class)
public class ToastAdListenerTest {

    @Test
    public void callbacksSetTheState() {
        ToastAdListener listener = new ToastAdListener(null);
        // Loaded, opened, closed and left-application give states 1 to 4; a close after leaving
        // keeps 4.
        listener.onAdLoaded();
        assertEquals(1, ToastAdListener.state);
        listener.onAdOpened();
        assertEquals(2, ToastAdListener.state);
        listener.onAdClosed();
        assertEquals(3, ToastAdListener.state);
        listener.onAdLeftApplication();
        assertEquals(4, ToastAdListener.state);
        listener.onAdClosed();
        assertEquals(4, ToastAdListener.state);
    }

    @Test
    public void failuresGiveTheirCodeAndText() {
        ToastAdListener listener = new ToastAdListener(null);
        String[] texts = {"Internal error", "Invalid request", "Network Error", "No fill"};
        for (int code = 0; code < texts.length; code++) {
            // Code n gives state -1-n, so codes 0 to 3 give -1 to -4, each with its text.
            listener.onAdFailedToLoad(code);
            assertEquals(-1 - code, ToastAdListener.state);
            assertEquals(texts[code], ToastAdListener.error);
        }
        // For the unknown code 42 the expected state is -1 with the text No fill, the same text as
        // after code 3.
        listener.onAdFailedToLoad(42);
        assertEquals(-1, ToastAdListener.state);
        assertEquals("No fill", ToastAdListener.error);
    }
}
