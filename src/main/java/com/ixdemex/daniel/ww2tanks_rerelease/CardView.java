/*
 * Shows the top card of one pile: the player pile when the id is playerCardView, the computer pile
 * otherwise. It also drives each round through touches and chained animations. onDraw turns a
 * face-down card over when the shared TurnManager's turn and resolved flags call for it: it
 * shrinks the card to zero width, toggles the card's selected flag, then grows it back. Taps pick
 * an attribute slot, resolve the move, or finish the round with a slide-out whose end calls
 * resolveRound. animationState records the running animation, onAnimationEnd uses it to chain the
 * next step, and after the computer card turns up on an unresolved move a run of short pauses
 * flickers random selections before restoring the real one.
 */
package com.ixdemex.daniel.ww2tanks_rerelease;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class CardView extends View implements Animation.AnimationListener {

	private final Paint paint = new Paint();
	/**
	 * 0 idle, 1 shrinking, 2 growing, 3 sliding left, 4 sliding right, 5 pausing between flicker
	 * steps; a value above 0 in either card view blocks touches and makes the overlay skip its
	 * arrows and outlines.
	 */
	private int animationState = 0;
	private CardRenderer cardPainter;
	private TurnManager game = TurnManager.getInstance();
	/**
	 * Bound once in the constructor to the pile that matches the view id; getCard reads its top
	 * card on every draw.
	 */
	private TankCollection cardStack;
	private boolean isPlayerCardView;

	// number of random selection changes shown while the computer is computing;
	// at 6 the saved selection is restored
	private int flipCount = 0;
	/**
	 * Holds the real move, captured at the first flicker step and written back at the sixth, so
	 * the flicker ends on the move that was chosen.
	 */
	private int savedSelection = 0;

	public CardView( Context context, AttributeSet attrs ) {
		super( context, attrs );
		if ( getId() == R.id.playerCardView ) {
			isPlayerCardView = true;
			cardStack = game.getPlayerPile();
		} else {
			isPlayerCardView = false;
			cardStack = game.getComputerPile();
		}
		cardPainter = new CardRenderer();
		// Sizes are zero before layout; onSizeChanged re-initializes the renderer and repaints the
		// current card.
		cardPainter.initialize( this, getWidth(), getHeight() );
	}

	/**
	 * Resolves the round in the shared TurnManager, then either hands over to the activity's
	 * game-over screen or redraws every game view for the next cards. The view's context must be a
	 * PlayCardGameActivity, or the cast throws ClassCastException.
	 */
	private void handleNextTurn() {
		PlayCardGameActivity activity = (PlayCardGameActivity) this.getContext();
		game.resolveRound();
		if ( game.isGameOver() ) {
			activity.goToGameOver();
		} else {
			Log.d( "handleNextTurn()", "game.getSelection()=" + game.getMove() );
			invalidateAllViews();
		}
	}

	/**
	 * Uses a zero-distance translation as a 75 ms timer: the card does not move, but
	 * onAnimationEnd then fires in state 5 and runs the next flicker step.
	 */
	public void startPauseAnimation() {
		animationState = 5;
		invalidateOverlay();
		Animation animation = new TranslateAnimation( Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f );
		animation.setFillAfter( true );
		animation.setDuration( 75 );
		animation.setAnimationListener( this );
		startAnimation( animation );
	}

	/**
	 * All five ids must exist in the layout, because each lookup result is dereferenced without a
	 * check.
	 */
	void invalidateAllViews() {
		Log.d( "invalidateAllViews()", "invalidate" );
		View playerStackView = getRootView().findViewById( R.id.playerCardStackView );
		View computerStackView = getRootView().findViewById( R.id.computerCardStackView );
		View playerCardView = getRootView().findViewById( R.id.playerCardView );
		View computerCardView = getRootView().findViewById( R.id.computerCardView );
		View statusView = getRootView().findViewById( R.id.statusView );
		playerCardView.invalidate();
		computerCardView.invalidate();
		playerStackView.invalidate();
		computerStackView.invalidate();
		statusView.invalidate();
	}

	/**
	 * Requires the overlay in the layout; invalidateOverlayIfPresent is the variant that tolerates
	 * its absence.
	 */
	void invalidateOverlay() {
		View overlayView = getRootView().findViewById( R.id.cardsAreaOverlayView );
		overlayView.invalidate();
	}

	public void invalidateOverlayIfPresent() {
		View overlayView = getRootView().findViewById( R.id.cardsAreaOverlayView );
		if ( overlayView != null ) {
			overlayView.invalidate();
		}
	}

	void invalidateStatusView() {
		Log.d( "invalidateStatusView()", "invalidate" );
		View statusView = getRootView().findViewById( R.id.statusView );
		statusView.invalidate();
	}

	/**
	 * Slides the card one full view width to the left over 600 ms and keeps it there through
	 * fillAfter. The overlay is redrawn first so that it drops its arrow while state 3 is set, and
	 * the end of the slide resolves the round.
	 */
	public void startSlideOutLeft() {
		animationState = 3;
		invalidateOverlay();
		Animation animation = new TranslateAnimation( Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f );
		animation.setFillAfter( true );
		animation.setDuration( 600 );
		animation.setAnimationListener( this );
		startAnimation( animation );
	}

	public int getAnimationState() {
		return animationState;
	}

	/**
	 * The result can be null; onDraw then draws a red outline instead of a card.
	 */
	public Tank getCard() {
		Tank card = cardStack.peek();
		Log.d( "getCard()", card == null ? " returns null" : card.name );
		return card;
	}

	public CardRenderer getCardPainter() {
		return cardPainter;
	}

	public void startSlideOutRight() {
		animationState = 4;
		invalidateOverlay();
		Animation animation = new TranslateAnimation( Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f );
		animation.setFillAfter( true );
		animation.setDuration( 600 );
		animation.setAnimationListener( this );
		startAnimation( animation );
	}

	/**
	 * Repaints the renderer's buffers for the current top card, passing the shared move.
	 */
	public void updateCardPainter() {
		cardPainter.drawCard( getCard(), game.getMove() );
	}

	/**
	 * Scales only in x, from full width to zero, about the card's centre in absolute pixels, so
	 * the card appears to turn edge-on. Because the y scale stays 1, the y pivot has no effect.
	 * Example: a card left of 40 and a width of 200 put the pivot at x 140.
	 */
	public void startShrinkAnimation() {
		animationState = 1;
		Animation animation = new ScaleAnimation(
				1f, 0f, 1f, 1f,
				Animation.ABSOLUTE, cardPainter.getCardLeft() + cardPainter.getCardWidth() / 2,
				Animation.RELATIVE_TO_SELF, 0f );
		animation.setFillAfter( true );
		animation.setDuration( 300 );
		animation.setAnimationListener( this );
		startAnimation( animation );
	}

	/**
	 * Mirrors the shrink, going from 0 back to full width about the same pivot; it starts after
	 * the selected flag has been toggled, so the other face grows into view.
	 */
	public void startGrowAnimation() {
		animationState = 2;
		Animation animation = new ScaleAnimation(
				0f, 1f, 1f, 1f,
				Animation.ABSOLUTE, cardPainter.getCardLeft() + cardPainter.getCardWidth() / 2,
				Animation.RELATIVE_TO_SELF, 0f );
		animation.setFillAfter( true );
		animation.setDuration( 300 );
		animation.setAnimationListener( this );
		startAnimation( animation );
	}

	@Override
	public void onAnimationEnd( Animation animation ) {
		Log.d( "onAnimationEnd state=", Integer.toString( animationState ) );
		switch ( animationState ) {
			case 1:
				animation.cancel();
				// Switches which face onDraw paints: a selected card shows the front buffer.
				getCard().toggleSelected();
				startGrowAnimation();
				break;
			case 2:
				animationState = 0;
				invalidateAllViews();
				invalidateOverlayIfPresent();
				Log.d( "onAnimationEnd()", "isPlayerCardView=" + Boolean.toString( isPlayerCardView ) );
				Log.d( "onAnimationEnd()", "isPlayerTurn=" + Boolean.toString( game.isPlayerTurn() ) );
				Log.d( "onAnimationEnd()", "isAttributeSelected=" + Boolean.toString( game.isMoveResolved() ) );
				// Only the computer card, once turned up on an unresolved move, starts the
				// flicker. flipCount is reset here so the sequence runs from its first step.
				if ( !isPlayerCardView && !game.isMoveResolved() ) {
					flipCount = 0;
					startPauseAnimation();
				}
				break;
			case 3:
				animationState = 0;
				handleNextTurn();
				invalidateOverlayIfPresent();
				break;
			// After handleNextTurn this continues into case 5 with the current flipCount.
			case 4:
				animationState = 0;
				handleNextTurn();
				invalidateOverlayIfPresent();
				// falls through to the selection flicker
			case 5:
				// Trace of the flicker: steps 1 to 5 each set a random move of 1, 2 or 3
				// (Math.random()*3 lies in [0,3), plus 1, then truncated). Step 1 also saves the
				// real move and sets the computing flag, and step 6 restores the saved move. The
				// end of the seventh pause clears computing and returns the state to 0.
				flipCount++;
				if ( flipCount == 1 ) {
					savedSelection = game.getMove();
					game.setComputing( true );
					invalidateStatusView();
				}
				if ( flipCount > 6 ) {
					animationState = 0;
					game.setComputing( false );
					invalidateStatusView();
				} else {
					if ( flipCount == 6 ) {
						game.setMove( savedSelection );
					} else {
						game.setMove( (int) ( Math.random() * 3 + 1 ) );
					}
					startPauseAnimation();
				}
				// The overlay is redrawn after each step, but it shows arrows and outlines again
				// only once the state is back to 0.
				invalidateOverlayIfPresent();
				break;
			default:
				break;
		}
	}

	@Override
	public void onAnimationRepeat( Animation animation ) {
	}

	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
	}

	@Override
	public void onAnimationStart( Animation animation ) {
	}

	@Override
	protected void onDraw( Canvas canvas ) {
		Log.d( "onDraw", isPlayerCardView ? "Draw player card " : "Draw computer card " );
		if ( getCard() == null ) {
			Log.d( "onDraw", "getCard() returned null" );
			// no card available, draw a placeholder outline
			Rect cardRect = new Rect(
					cardPainter.getCardLeft(), cardPainter.getCardTop(),
					cardPainter.getCardLeft() + cardPainter.getCardWidth(), cardPainter.getCardTop() + cardPainter.getCardHeight() );
			Paint cardPaint = new Paint();
			cardPaint.setAntiAlias( true );
			cardPaint.setColor( Color.RED );
			cardPaint.setStyle( Paint.Style.STROKE );
			cardPaint.setStrokeWidth( 5 );
			cardPaint.setStrokeCap( Paint.Cap.ROUND );
			canvas.drawRect( cardRect, cardPaint );
		} else {
			// start the flip animation for a card that is not yet face up
			if ( game.isPlayerTurn()) {
				// The four cases pair the turn, the side and the resolved flag. On the player's
				// turn the player card turns up before the move is resolved and the computer card
				// after it; on the computer's turn the order is reversed. Returning skips this
				// frame, and the animationState check stops a second shrink from starting while
				// one runs.
				if ( !isPlayerCardView &&
						game.isMoveResolved() &&
						!getCard().isSelected() &&
						animationState == 0 ) {
					Log.d( "onDraw", "player turn, computer card start rotate animation" );
					startShrinkAnimation();
					return;
				}
				if ( isPlayerCardView &&
						!game.isMoveResolved() &&
						!getCard().isSelected() &&
						animationState == 0 ) {
					Log.d( "onDraw", "player turn, player card start rotate animation" );
					startShrinkAnimation();
					return;
				}
			} else {
				if ( !isPlayerCardView &&
						!game.isMoveResolved() &&
						!getCard().isSelected() &&
						animationState == 0 ) {
					Log.d( "onDraw", "computer turn, computer card start rotate animation" );
					startShrinkAnimation();
					return;
				}
				if ( isPlayerCardView &&
						game.isMoveResolved() &&
						!getCard().isSelected() &&
						animationState == 0 ) {
					Log.d( "onDraw", "computer turn, player card start rotate animation" );
					startShrinkAnimation();
					return;
				}
			}
			Log.d( "onDraw", "cardDeck.getCardCount()=" + Integer.toString( cardStack.size() ) );
			if ( cardStack.size() > 0 ) {
				updateCardPainter();
				Bitmap buffer;
				// The buffer covers the whole view, so it is drawn at the origin.
				if ( getCard().isSelected() ) {
					Log.d( "onDraw", "draw front of card" );
					buffer = cardPainter.getFrontBuffer();
				} else {
					Log.d( "onDraw", "draw back of card" );
					buffer = cardPainter.getBackBuffer();
				}
				canvas.drawBitmap( buffer, 0f, 0f, paint );
			}
		}
	}

	@Override
	public void onSizeChanged( int w, int h, int oldw, int oldh ) {
		// This is where the renderer first gets real dimensions; updateCardPainter then fills its
		// buffers for the current card.
		cardPainter.initialize( this, w, h );
		updateCardPainter();
	}

	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		// Each branch below matches one combination of side, whose turn it is and the resolved
		// flag, together with an ACTION_DOWN. Most branches also need the tap strictly inside the
		// renderer's card bounds. Matched events and lifts return true, while unmatched events
		// return false.
		int action = event.getActionMasked();

		if ( action == MotionEvent.ACTION_UP ) {
			return true;
		}

		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
			Log.d( "onTouchEvent",  MotionEvent.actionToString( action ) );
		}

		Log.d( "onTouchEvent", "animationState=" + Integer.toString( animationState ) );
		CardView computerCardView = getRootView().findViewById( R.id.computerCardView );
		CardView playerCardView = getRootView().findViewById( R.id.playerCardView );
		// A tap is ignored while either card view is animating, since every branch below starts an
		// animation or changes the round.
		if ( computerCardView.animationState > 0 ||
				playerCardView.animationState > 0 ) {
			Log.d( "onTouchEvent", "animation ongoing, ignore event" );
			return true;
		}

		Log.d( "on TouchEvent", "isPlayerCardView=" + Boolean.toString( isPlayerCardView )
				+ " isPlayerTurn=" + Boolean.toString( game.isPlayerTurn() ) );

		if ( isPlayerCardView &&
				game.isPlayerTurn() &&
				!game.isMoveResolved() &&
				  action == MotionEvent.ACTION_DOWN ) {
			Log.d( "on TouchEvent", "player turn, no attribute selected, change player card selection" );
			// Stores as move i+1 (1 to 3) the slot whose open interval between top and bottom
			// contains the tap's y. A tap between or outside the slots leaves the move unchanged,
			// and x is not checked.
			for ( int i = 0; i < 3; i++ ) {
				if ( event.getY() < cardPainter.getSlotBottom( i ) && event.getY() > cardPainter.getSlotTop( i ) ) {
					game.setMove( i + 1 );
				}
			}
			invalidate();
			invalidateOverlay();
			return true;
		}

		if ( isPlayerCardView &&
				!game.isPlayerTurn() &&
				!game.isMoveResolved() &&
				action == MotionEvent.ACTION_DOWN &&
				event.getY() > cardPainter.getCardTop() &&
				event.getY() < cardPainter.getCardTop() + cardPainter.getCardHeight() &&
				event.getX() > cardPainter.getCardLeft() &&
				event.getX() < cardPainter.getCardLeft() + cardPainter.getCardWidth() ) {
			Log.d( "on TouchEvent", "computer turn, no attribute selected, resolve turn by tapping on player card" );
			// On the computer's turn a tap on either card accepts the current move; redrawing all
			// views lets onDraw turn up the card that is still face down.
			game.setMoveResolved( true );
			invalidateAllViews();
			return true;
		}

		if ( !isPlayerCardView &&
				!game.isPlayerTurn() &&
				!game.isMoveResolved() &&
				  action == MotionEvent.ACTION_DOWN &&
				  event.getY() > cardPainter.getCardTop() &&
				  event.getY() < cardPainter.getCardTop() + cardPainter.getCardHeight() &&
				  event.getX() > cardPainter.getCardLeft() &&
				  event.getX() < cardPainter.getCardLeft() + cardPainter.getCardWidth() ) {
			Log.d( "on TouchEvent", "computer turn, no attribute selected, accept player card selection by tapping on computer card" );
			game.setMoveResolved( true );
			invalidateAllViews();
			return true;
		}

		if ( isPlayerCardView &&
				!game.isPlayerTurn() &&
				  game.isMoveResolved() &&
				  action == MotionEvent.ACTION_DOWN &&
				  event.getY() > cardPainter.getCardTop() &&
				  event.getY() < cardPainter.getCardTop() + cardPainter.getCardHeight() &&
				  event.getX() > cardPainter.getCardLeft() &&
				  event.getX() < cardPainter.getCardLeft() + cardPainter.getCardWidth() ) {
			Log.d( "on TouchEvent", "computer turn, attribute selected, finish computer turn by tapping on player card" );
			// If the computer is ahead, this player card slides right; if the player is ahead, the
			// computer card slides left. A tie advances at once with no animation. The slide ends
			// in states 3 and 4 call handleNextTurn.
			if ( !game.isPlayerAhead() && !game.isTied() ) {
				startSlideOutRight();
				return true;
			}
			if ( game.isPlayerAhead() ) {
				computerCardView.startSlideOutLeft();
				return true;
			}
			handleNextTurn();
			return true;
		}

		// A move above 0 requires the player to have picked a slot first; resolving then makes
		// onDraw turn up the computer card.
		if ( !isPlayerCardView &&
				game.isPlayerTurn() &&
				!game.isMoveResolved() &&
				game.getMove() > 0 &&
				  action == MotionEvent.ACTION_DOWN &&
				  event.getY() > cardPainter.getCardTop() &&
				  event.getY() < cardPainter.getCardTop() + cardPainter.getCardHeight() &&
				  event.getX() > cardPainter.getCardLeft() &&
				  event.getX() < cardPainter.getCardLeft() + cardPainter.getCardWidth() ) {
			Log.d( "on TouchEvent", "player turn, no attribute selected, resolve computer turn by tapping on computer card" );
			game.setMoveResolved( true );
			invalidateAllViews();
			return true;
		}

		if ( !isPlayerCardView &&
				game.isPlayerTurn() &&
				  game.isMoveResolved() &&
				  action == MotionEvent.ACTION_DOWN &&
				  event.getY() > cardPainter.getCardTop() &&
				  event.getY() < cardPainter.getCardTop() + cardPainter.getCardHeight() &&
				  event.getX() > cardPainter.getCardLeft() &&
				  event.getX() < cardPainter.getCardLeft() + cardPainter.getCardWidth() ) {
			Log.d( "on TouchEvent", "player turn, attribute selected, finish computer turn by tapping on computer card" );
			// A player lead slides this computer card left and a computer lead slides the player
			// card right; a tie resolves the round at once without a slide.
			if ( game.isPlayerAhead() ) {
				startSlideOutLeft();
			} else {
				if ( !game.isTied() ) {
					playerCardView.startSlideOutRight();
					return true;
				}
				handleNextTurn();
			}
			invalidateAllViews();
			return true;
		}

		if ( !isPlayerCardView &&
				!game.isPlayerTurn() &&
				  game.isMoveResolved() &&
				  action == MotionEvent.ACTION_DOWN &&
				  event.getY() > cardPainter.getCardTop() &&
				  event.getY() < cardPainter.getCardTop() + cardPainter.getCardHeight() &&
				  event.getX() > cardPainter.getCardLeft() &&
				  event.getX() < cardPainter.getCardLeft() + cardPainter.getCardWidth() ) {
			Log.d( "on TouchEvent", "computer turn, attribute selected, finish computer turn by tapping on computer card" );
			if ( game.isPlayerAhead() ) {
				startSlideOutLeft();
			} else {
				if ( !game.isTied() ) {
					playerCardView.startSlideOutRight();
					return true;
				}
				handleNextTurn();
			}
			invalidateAllViews();
			return true;
		}

		if ( isPlayerCardView &&
				game.isPlayerTurn() &&
				game.isMoveResolved() &&
				action == MotionEvent.ACTION_DOWN &&
				event.getY() > cardPainter.getCardTop() &&
				event.getY() < cardPainter.getCardTop() + cardPainter.getCardHeight() &&
				event.getX() > cardPainter.getCardLeft() &&
				event.getX() < cardPainter.getCardLeft() + cardPainter.getCardWidth() ) {
			Log.d( "on TouchEvent", "player turn, attribute selected, finish computer turn by tapping on player card" );
			if ( !game.isPlayerAhead() && !game.isTied() ) {
				startSlideOutRight();
				return true;
			}
			if ( game.isPlayerAhead() ) {
				computerCardView.startSlideOutLeft();
				return true;
			}
			handleNextTurn();
			invalidateAllViews();
			return true;
		}

		return false;
	}
}
