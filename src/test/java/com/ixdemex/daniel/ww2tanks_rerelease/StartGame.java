/*
 * Runs the real activity under Robolectric with native graphics and saves what the window shows.
 * Each of two passes sets the frame time, clears the bitmap, draws the whole window and idles the
 * main looper, so the second drawing shows what the first one started. The PNG is written to
 * target/screen.png relative to the working directory, and that target folder must already exist
 * for the FileOutputStream to open. Afterwards it prints the top card and both pile sizes.
 */
package com.ixdemex.daniel.ww2tanks_rerelease;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import java.io.FileOutputStream;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start under Robolectric, this project's host: launches PlayCardGameActivity, lets the
 * player's card flip face up and writes the screen to target/screen.png. Not a test; the README's
 * start command runs it.
 */
@RunWith( RobolectricTestRunner.class )
@Config( qualifiers = "w400dp-h700dp-xhdpi" )
@GraphicsMode( GraphicsMode.Mode.NATIVE )
public class StartGame {

	@Test
	public void start() throws IOException {
		PlayCardGameActivity activity = Robolectric.buildActivity( PlayCardGameActivity.class ).setup().get();
		View root = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap( root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888 );
		for ( int frame = 0; frame < 2; frame++ ) {
			// no window surface here sets the frame time that view animations read
			ReflectionHelpers.setField( ReflectionHelpers.getField( root, "mAttachInfo" ), "mDrawingTime", SystemClock.uptimeMillis() );
			// Erasing to 0 makes the bitmap fully transparent, so the second pass does not paint
			// over the first.
			screen.eraseColor( 0 );
			root.draw( new Canvas( screen ) );
			shadowOf( Looper.getMainLooper() ).idle();
		}
		try ( FileOutputStream out = new FileOutputStream( "target/screen.png" ) ) {
			// PNG is lossless, so the quality of 100 has no effect.
			screen.compress( Bitmap.CompressFormat.PNG, 100, out );
		}
		// The same singleton the activity dealt into.
		TurnManager game = TurnManager.getInstance();
		System.out.println( "Game started: your card " + game.getPlayerPile().peek().name + "; piles "
				+ game.getPlayerPile().size() + " : " + game.getComputerPile().size() + "; screen in target/screen.png" );
	}
}
