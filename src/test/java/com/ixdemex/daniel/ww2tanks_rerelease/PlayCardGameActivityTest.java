/*
 * Drives the whole game under Robolectric through the real layout. launch creates the activity,
 * which deals through the shared TurnManager, and can then swap in chosen piles whose first
 * element is the top card. Touches are single ACTION_DOWN events at coordinates taken from each
 * CardView's CardRenderer, so they follow the same layout as the drawing. Most tests inspect
 * recorded draw calls through ShadowCanvas; the pixel test switches to native graphics. Because
 * TurnManager is a singleton, each launch relies on newGame to reset it, and tests that launch
 * twice reuse Tank objects across games.
 */
package com.ixdemex.daniel.ww2tanks_rerelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the game as a user would: touches go to the card views, a draw of the root view stands for
 * a frame, and idling the main looper runs the animations.
 */
@RunWith( RobolectricTestRunner.class )
@Config( qualifiers = "w400dp-h700dp-xhdpi" )
public class PlayCardGameActivityTest {

	private PlayCardGameActivity activity;
	private TurnManager game;
	private CardView playerCard;
	private CardView computerCard;

	private static Tank tank( String name, int speed, int range, int weight ) {
		// Every test tank shows the same drawable and has no rank set, so its ranks are 0 unless a
		// test assigns them.
		return new Tank( "Maker", name, "DE", "tiger", speed, range, weight, "" );
	}

	/** Launches the game, replaces the dealt piles by the given ones and shows the first frame. */
	private void launch( Tank[] player, Tank[] computer ) {
		activity = Robolectric.buildActivity( PlayCardGameActivity.class ).setup().get();
		game = TurnManager.getInstance();
		// Null keeps the dealt piles; otherwise both arrays must be given, and each first element
		// becomes the top card.
		if ( player != null ) {
			game.getPlayerPile().clear();
			game.getComputerPile().clear();
			for ( Tank t : player ) game.getPlayerPile().add( t );
			for ( Tank t : computer ) game.getComputerPile().add( t );
		}
		playerCard = activity.findViewById( R.id.playerCardView );
		computerCard = activity.findViewById( R.id.computerCardView );
		// One frame is drawn and the looper idled, so whatever the first draw starts has run
		// before a test goes on.
		frame();
	}

	/** Draws the window as a frame at the current time would, without running what it starts. */
	private Bitmap draw() {
		View root = activity.getWindow().getDecorView();
		// no window surface here sets the frame time that view animations read
		ReflectionHelpers.setField( ReflectionHelpers.getField( root, "mAttachInfo" ), "mDrawingTime", SystemClock.uptimeMillis() );
		// The whole window is drawn into a fresh bitmap, so positions read from it are window
		// coordinates.
		Bitmap bitmap = Bitmap.createBitmap( root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888 );
		// Drawing can queue animation work; draw leaves it queued so a test can check the state in
		// between.
		root.draw( new Canvas( bitmap ) );
		return bitmap;
	}

	private Bitmap frame() {
		Bitmap bitmap = draw();
		// Runs the tasks already queued on the main looper, including those the draw just posted.
		shadowOf( Looper.getMainLooper() ).idle();
		return bitmap;
	}

	private static ShadowCanvas drawn( View view ) {
		// A canvas on a blank bitmap of the view's size records only this view's draw calls for
		// the shadow to report.
		Canvas canvas = new Canvas( Bitmap.createBitmap( view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888 ) );
		view.draw( canvas );
		return shadowOf( canvas );
	}

	private static void tap( View view, float x, float y ) {
		// Only a down event is sent, with both times 0; the tests rely on the views acting on the
		// down event alone.
		view.dispatchTouchEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_DOWN, x, y, 0 ) );
	}

	private static void tapCard( CardView view ) {
		CardRenderer r = view.getCardPainter();
		// Taps the centre of the card, in the view's own coordinates.
		tap( view, r.getCardLeft() + r.getCardWidth() / 2f, r.getCardTop() + r.getCardHeight() / 2f );
	}

	private void tapSlot( int i ) {
		CardRenderer r = playerCard.getCardPainter();
		// Taps 10 px in from the card's left edge, halfway down slot i, which stands for move i +
		// 1.
		tap( playerCard, r.getCardLeft() + 10, ( r.getSlotTop( i ) + r.getSlotBottom( i ) ) / 2f );
	}

	/** The player picks a slot, reveals the device card and sees it flip. */
	private void pickAndReveal( int slot ) {
		tapSlot( slot );
		tapCard( computerCard );
		frame();
	}

	private String status( int line ) {
		return drawn( activity.findViewById( R.id.statusView ) ).getDrawnTextEvent( line ).text;
	}

	@Test
	public void launchDealsTwoEqualPilesAndLaysOutEveryView() {
		launch( null, null );
		// N_CARDS of 20 is split evenly.
		assertEquals( 10, game.getPlayerPile().size() );
		assertEquals( 10, game.getComputerPile().size() );
		int[] ids = { R.id.statusView, R.id.playerCardView, R.id.computerCardView, R.id.cardsAreaOverlayView,
				R.id.playerCardStackView, R.id.computerCardStackView };
		for ( int id : ids ) {
			View view = activity.findViewById( id );
			assertTrue( view.getWidth() > 0 && view.getHeight() > 0 );
		}
		// The card views hold the current top cards, compared by identity.
		assertSame( game.getPlayerPile().peek(), playerCard.getCard() );
		assertSame( game.getComputerPile().peek(), computerCard.getCard() );
	}

	@Test
	public void playerPicksAMoveOnlyInsideASlot() {
		launch( null, null );
		// At launch the player's top card is already face up and the device's is not.
		assertTrue( playerCard.getCard().isSelected() );
		assertFalse( computerCard.getCard().isSelected() );
		CardRenderer r = playerCard.getCardPainter();
		// A tap on the device card before any move, one pixel below slot 0 (in the gap before slot
		// 1) and 10 px above slot 0 all leave the move at 0.
		tapCard( computerCard );
		tap( playerCard, r.getCardLeft() + 10, r.getSlotBottom( 0 ) + 1 );
		tap( playerCard, r.getCardLeft() + 10, r.getSlotTop( 0 ) - 10 );
		assertEquals( 0, game.getMove() );
		assertFalse( game.isMoveResolved() );

		// every slot is dimmed, over the rows that the touches use
		ShadowCanvas overlay = drawn( activity.findViewById( R.id.cardsAreaOverlayView ) );
		assertEquals( 3, overlay.getRectPaintHistoryCount() );
		int statusHeight = activity.findViewById( R.id.statusView ).getHeight();
		for ( int i = 0; i < 3; i++ ) {
			float top = overlay.getDrawnRect( i ).rect.top;
			// Each overlay rectangle starts below the renderer's slot top by the status view's
			// height plus less than 20 px.
			assertTrue( top > statusHeight + r.getSlotTop( i ) && top < statusHeight + r.getSlotTop( i ) + 20 );
		}

		// Each slot tap replaces the previous move, ending at 3.
		for ( int i = 0; i < 3; i++ ) {
			tapSlot( i );
			assertEquals( i + 1, game.getMove() );
		}
		// two slots dimmed and the strong frame on the device card
		overlay = drawn( activity.findViewById( R.id.cardsAreaOverlayView ) );
		assertEquals( 3, overlay.getRectPaintHistoryCount() );
		assertEquals( Color.argb( 200, 200, 0, 0 ), overlay.getDrawnRect( 2 ).paint.getColor() );
		// The third recorded rectangle is the frame, and it lies right of the player card view's
		// width.
		assertTrue( overlay.getDrawnRect( 2 ).rect.left > playerCard.getWidth() );
	}

	@Test
	@GraphicsMode( GraphicsMode.Mode.NATIVE )
	public void tapOnTheDeviceCardRevealsItWithTheArrowAtTheChosenSlot() {
		// Range 200 against 100, so with slot 1 chosen the player is ahead.
		launch( new Tank[]{ tank( "A", 30, 200, 9000 ), tank( "B", 1, 1, 1 ) },
				new Tank[]{ tank( "C", 20, 100, 9000 ), tank( "D", 1, 1, 1 ) } );
		tapSlot( 1 );
		tapCard( computerCard );
		// The reveal tap resolves the move at once; the card turns face up only after the next
		// frame runs.
		assertTrue( game.isMoveResolved() );
		frame();
		assertTrue( computerCard.getCard().isSelected() );

		// the blue player-wins arrow stands in the middle of the range slot
		CardRenderer r = playerCard.getCardPainter();
		int[] overlayAt = new int[ 2 ];
		activity.findViewById( R.id.cardsAreaOverlayView ).getLocationInWindow( overlayAt );
		int statusHeight = activity.findViewById( R.id.statusView ).getHeight();
		Bitmap screen = draw();
		int x = overlayAt[ 0 ] + screen.getWidth() / 2;
		// Reads a point on the window's middle column, cardHeight/16 below the top of the range
		// slot; the overlay's window offset and the status height are both added.
		int y = overlayAt[ 1 ] + statusHeight + r.getSlotTop( 1 ) + r.getCardHeight() / 16;
		assertEquals( Color.rgb( 30, 90, 220 ), screen.getPixel( x, y ) );
	}

	@Test
	public void finishingARoundGivesBothTopCardsToTheWinner() {
		// won: the device card slides out and the player's pile takes both
		Tank a = tank( "A", 50, 1, 1 ), b = tank( "B", 1, 1, 1 ), c = tank( "C", 20, 1, 1 ), d = tank( "D", 1, 1, 1 );
		launch( new Tank[]{ a, b }, new Tank[]{ c, d } );
		pickAndReveal( 0 );
		tapCard( computerCard );
		// Read before idling, while the end of the round is still pending; 3 is what the device
		// card view reports at this point.
		assertEquals( 3, computerCard.getAnimationState() );
		shadowOf( Looper.getMainLooper() ).idle();
		assertEquals( 3, game.getPlayerPile().size() );
		assertEquals( 1, game.getComputerPile().size() );
		// b rises to the top, and a then c are added behind it.
		assertSame( b, game.getPlayerPile().get( 0 ) );
		assertSame( c, game.getPlayerPile().get( 2 ) );
		// resolveRound has turned both cards face down again.
		assertFalse( a.isSelected() || c.isSelected() );
		assertTrue( game.isPlayerTurn() );
		assertEquals( 0, game.getMove() );

		// lost: the player's card slides out and the device's pile takes both
		launch( new Tank[]{ c, b }, new Tank[]{ a, d } );
		pickAndReveal( 0 );
		tapCard( playerCard );
		assertEquals( 4, playerCard.getAnimationState() );
		shadowOf( Looper.getMainLooper() ).idle();
		assertEquals( 1, game.getPlayerPile().size() );
		assertEquals( 3, game.getComputerPile().size() );
		assertFalse( game.isPlayerTurn() );

		// draw: no slide, each card goes under its own pile and the turn stays
		launch( new Tank[]{ a, b }, new Tank[]{ tank( "E", 50, 1, 1 ), d } );
		pickAndReveal( 0 );
		tapCard( computerCard );
		// Both views report state 0, and the piles are checked without idling, because a draw is
		// resolved during the tap itself.
		assertEquals( 0, computerCard.getAnimationState() + playerCard.getAnimationState() );
		assertSame( a, game.getPlayerPile().get( 1 ) );
		assertSame( d, game.getComputerPile().get( 0 ) );
		assertTrue( game.isPlayerTurn() );
		assertFalse( game.isMoveResolved() );
	}

	@Test
	public void deviceTurnFlickersThenPlaysItsBestValueAndWaitsForTheReveal() {
		// Ranks 0, 2, 1 make range the best value of the device's next card.
		Tank next = tank( "D", 1, 1, 1 );
		next.speedRank = 0;
		next.rangeRank = 2;
		next.weightRank = 1;
		// C's speed 50 beats A's 1, so the turn passes to the device and bestMove picks from next.
		launch( new Tank[]{ tank( "A", 1, 1, 1 ), tank( "B", 1, 1, 1 ) },
				new Tank[]{ tank( "C", 50, 1, 1 ), next } );
		pickAndReveal( 0 );
		tapCard( playerCard );
		shadowOf( Looper.getMainLooper() ).idle();
		assertFalse( game.isPlayerTurn() );
		assertEquals( 2, game.getMove() );
		assertFalse( game.isComputing() );
		assertEquals( "Device's turn: tap your card to show it", status( 0 ) );

		// its card flips, then the choice flickers while the status line says it is computing
		draw();
		// Steps the looper one task at a time, at most 100, until the device starts computing, so
		// the state in between can be checked.
		for ( int i = 0; i < 100 && !game.isComputing(); i++ ) {
			shadowOf( Looper.getMainLooper() ).runOneTask();
		}
		assertTrue( next.isSelected() );
		assertEquals( 5, computerCard.getAnimationState() );
		assertEquals( "Device's turn: the device is computing", status( 0 ) );
		shadowOf( Looper.getMainLooper() ).idle();
		assertFalse( game.isComputing() );
		assertEquals( 2, game.getMove() );
		// After computing, the player's new top card is still face down.
		assertFalse( game.getPlayerPile().peek().isSelected() );

		// a tap on the player's card reveals it, and the next tap finishes the round
		tapCard( playerCard );
		assertTrue( game.isMoveResolved() );
		frame();
		assertTrue( game.getPlayerPile().peek().isSelected() );
		tapCard( playerCard );
		shadowOf( Looper.getMainLooper() ).idle();
		assertEquals( 3, game.getComputerPile().size() );
	}

	@Test
	public void stacksDrawTheBackAndAGridOfTheirOwnPileCount() {
		// Three cards against one give three grid squares and one.
		launch( new Tank[]{ tank( "A", 1, 1, 1 ), tank( "B", 1, 1, 1 ), tank( "C", 1, 1, 1 ) },
				new Tank[]{ tank( "D", 1, 1, 1 ) } );
		ShadowCanvas stack = drawn( activity.findViewById( R.id.playerCardStackView ) );
		assertTrue( stack.getDescription().contains( "cardback" ) );
		assertEquals( 3, stack.getRectPaintHistoryCount() );
		assertEquals( 1, drawn( activity.findViewById( R.id.computerCardStackView ) ).getRectPaintHistoryCount() );

		// Empties the pile directly; the next draw shows neither the card back nor any square.
		game.getComputerPile().clear();
		stack = drawn( activity.findViewById( R.id.computerCardStackView ) );
		assertFalse( stack.getDescription().contains( "cardback" ) );
		assertEquals( 0, stack.getRectPaintHistoryCount() );
	}

	@Test
	public void statusLineTellsTurnWhatToTapAndTheCounts() {
		launch( new Tank[]{ tank( "A", 1, 1, 1 ), tank( "B", 1, 1, 1 ) }, new Tank[]{ tank( "C", 1, 1, 1 ) } );
		assertEquals( "Your turn: tap speed, range or weight", status( 0 ) );
		// The counts come from the replaced piles, two and one.
		assertEquals( "Player: 2 cards    Device: 1 cards", status( 1 ) );
		tapSlot( 0 );
		assertEquals( "Your turn: tap the device's card", status( 0 ) );
		tapCard( computerCard );
		assertEquals( "Your turn: tap a card to finish the round", status( 0 ) );
	}

	@Test
	public void roundThatEmptiesAPileEndsTheGameWithItsWinner() {
		// One card each, so the round the player wins empties the device pile.
		launch( new Tank[]{ tank( "A", 50, 1, 1 ) }, new Tank[]{ tank( "B", 20, 1, 1 ) } );
		pickAndReveal( 0 );
		tapCard( computerCard );
		shadowOf( Looper.getMainLooper() ).idle();
		assertEquals( "Game over: you win!", ShadowToast.getTextOfLatestToast() );
		assertTrue( activity.isFinishing() );

		// The second game starts from a new activity and a fresh deal; the check reads the latest
		// toast.
		launch( new Tank[]{ tank( "A", 20, 1, 1 ) }, new Tank[]{ tank( "B", 50, 1, 1 ) } );
		pickAndReveal( 0 );
		tapCard( computerCard );
		shadowOf( Looper.getMainLooper() ).idle();
		assertEquals( "Game over: the device wins!", ShadowToast.getTextOfLatestToast() );
		assertTrue( activity.isFinishing() );
	}
}
