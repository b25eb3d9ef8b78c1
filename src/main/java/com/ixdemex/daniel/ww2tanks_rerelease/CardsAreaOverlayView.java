/*
 * Draws guides over both cards from the shared TurnManager state: side labels rotated to read
 * upward, a result arrow over the chosen slot once the move is resolved, and dashed outlines
 * marking which card or slot to tap next. Card and slot rectangles are rebuilt on each draw from
 * the sibling CardViews' positions and their CardRenderer measurements, then shifted down by the
 * statusview_height dimension. onSizeChanged must run before any draw, because it creates the
 * arrow bitmaps, paints and density-scaled sizes that drawOverlay uses. Arrows and outlines are
 * skipped while either card view animates or either pile is empty.
 */
package com.ixdemex.daniel.ww2tanks_rerelease;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

public class CardsAreaOverlayView extends View {

	private final Paint arrowPaint = new Paint();
	private TurnManager game;
	private Bitmap playerWinsArrow;
	private Bitmap computerWinsArrow;
	private Bitmap drawArrow;
	private Paint weakHighlightPaint;
	private Paint strongHighlightPaint;
	private Paint textPaint;
	/**
	 * Read in onSizeChanged; the font size and strokeInset scale from it relative to
	 * DisplayMetrics.DENSITY_DEFAULT (160).
	 */
	int densityDpi;
	/**
	 * The number of pixels each highlighted rectangle is shrunk by on every side before it is
	 * drawn.
	 */
	int strokeInset;

	public CardsAreaOverlayView( Context context, AttributeSet attrs ) {
		super( context, attrs );
		arrowPaint.setAntiAlias( true );
		arrowPaint.setColor( Color.BLACK );
		arrowPaint.setTextSize( 12 );
		game = TurnManager.getInstance();
	}

	/**
	 * Translating by the height and rotating by -90 degrees makes text run bottom to top. In the
	 * rotated frame, x is the distance up from the bottom edge and y is the screen x. Each label
	 * therefore starts half a card height up and sits half a text size left of its card rect. The
	 * reverse rotate and translate restore the canvas for the rest of drawOverlay.
	 */
	public void drawLabels( Canvas canvas, Boolean showComputerLabel ) {
		canvas.translate( 0.0f, getHeight() );
		canvas.rotate( -90.0f );
		canvas.drawText(
				"Player",
				getPlayerCardViewCardPainter().getCardHeight() / 2,
				getPlayerCardViewRect().left - textPaint.getTextSize() / 2f,
				textPaint );
		if ( showComputerLabel ) {
			canvas.drawText(
					"Device",
					getComputerCardViewCardPainter().getCardHeight() / 2,
					getComputerCardViewRect().left - textPaint.getTextSize() / 2f,
					textPaint );
		}
		canvas.rotate( 90.0f );
		canvas.translate( 0.0f, -getHeight() );
	}

	public void drawOverlay( Canvas canvas ) {
		Log.d( "drawOverlay", "Drawing overlay" );
		CardView computerCardView = getRootView().findViewById( R.id.computerCardView );
		CardView playerCardView = getRootView().findViewById( R.id.playerCardView );
		// The computer label shows only while the computer card is in states 0 to 2, and is hidden
		// during a slide-out or the flicker.
		drawLabels( canvas, computerCardView.getAnimationState() < 3 );
		if ( game.getPlayerPile().size() == 0 ||
				game.getComputerPile().size() == 0 ) {
			return;
		}
		if ( game.isMoveResolved() ) {
			// Centres the arrow, which is half a card wide. Example: a width of 800 and a card
			// width of 200 give left 350, so the arrow spans 350 to 450 around x 400. The top uses
			// slot index move-1, so the move must be 1 to 3 here.
			float left = getWidth() / 2 - getComputerCardViewCardPainter().getCardWidth() / 4;
			// offset by the status view so the arrow sits over the selected slot
			float top = getStatusViewRect().bottom + getPlayerCardViewCardPainter().getSlotTop( game.getMove() - 1 );
			if ( computerCardView.getAnimationState() > 0 ||
					playerCardView.getAnimationState() > 0 ) {
				return;
			}
			// Player ahead shows the player arrow, a tie the draw arrow, and anything else the
			// computer arrow.
			Bitmap arrow = game.isPlayerAhead() ? playerWinsArrow :
					game.isTied() ? drawArrow :
					computerWinsArrow;
			canvas.drawBitmap( arrow, left, top, arrowPaint );
		}
		if ( computerCardView.getAnimationState() > 0 ||
				playerCardView.getAnimationState() > 0 ) {
			return;
		}
		// On the player's unresolved turn, slots other than the current move get weak outlines.
		// Once a move exists, the computer card gets a strong one, matching the tap that resolves
		// it.
		if ( !game.isMoveResolved() && game.isPlayerTurn() ) {
			for ( int i = 0; i < 3; i++ ) {
				if ( game.getMove() != ( i + 1 ) ) {
					Rect ss = getPlayerSlotRect( i );
					Rect s = new Rect(
							ss.left + strokeInset,
							ss.top + strokeInset,
							ss.right - strokeInset,
							ss.bottom - strokeInset );
					canvas.drawRect( s, weakHighlightPaint );
				}
			}
			if ( game.getMove() > 0 ) {
				Rect cr = getComputerCardViewRect();
				Rect c = new Rect(
						cr.left + strokeInset,
						cr.top + strokeInset,
						cr.right - strokeInset,
						cr.bottom - strokeInset );
				canvas.drawRect( c, strongHighlightPaint );
			}
		}
		if ( game.isMoveResolved() ) {
			Rect pr = getPlayerCardViewRect();
			Rect p = new Rect(
					pr.left + strokeInset,
					pr.top + strokeInset,
					pr.right - strokeInset,
					pr.bottom - strokeInset );
			canvas.drawRect( p, weakHighlightPaint );
			Rect cr = getComputerCardViewRect();
			Rect c = new Rect(
					cr.left + strokeInset,
					cr.top + strokeInset,
					cr.right - strokeInset,
					cr.bottom - strokeInset );
			canvas.drawRect( c, weakHighlightPaint );
		}
		// On the computer's unresolved turn, the player card is outlined strongly and the computer
		// card weakly; a tap on either resolves the move.
		if ( !game.isMoveResolved() && !game.isPlayerTurn() ) {
			Rect pr = getPlayerCardViewRect();
			Rect p = new Rect(
					pr.left + strokeInset,
					pr.top + strokeInset,
					pr.right - strokeInset,
					pr.bottom - strokeInset );
			canvas.drawRect( p, strongHighlightPaint );
			Rect cr = getComputerCardViewRect();
			Rect c = new Rect(
					cr.left + strokeInset,
					cr.top + strokeInset,
					cr.right - strokeInset,
					cr.bottom - strokeInset );
			canvas.drawRect( c, weakHighlightPaint );
		}
	}

	/**
	 * Converts the card into this view's coordinates: the card view's left plus the renderer's
	 * card left, with the top taken from the view's top rather than the renderer's card top. The
	 * result is then lowered by statusview_height, and since getDimension returns a float, the
	 * compound += truncates the sum to an int.
	 */
	Rect computeCardRect( CardView cardView ) {
		Rect r = new Rect();
		CardRenderer painter = cardView.getCardPainter();
		r.left = cardView.getLeft() + painter.getCardLeft();
		r.top = cardView.getTop();
		r.right = cardView.getLeft() + painter.getCardLeft() + painter.getCardWidth();
		r.bottom = cardView.getTop() + painter.getCardHeight();
		r.top += getResources().getDimension( R.dimen.statusview_height );
		r.bottom += getResources().getDimension( R.dimen.statusview_height );
		return r;
	}

	Rect getPlayerSlotRect( int currentSlotIndex ) {
		CardView cardView = getRootView().findViewById( R.id.playerCardView );
		return getSlotRect( cardView, currentSlotIndex );
	}

	/**
	 * The slot spans the full card width and is slotHeight tall, centred at the slot centre minus
	 * a quarter of the text size, then lowered by half the bottom strip height plus the status
	 * view height. Example: view top 0, centre 300, text 40, slot height 80, strip 20 and status
	 * 60 give top 320 and bottom 400.
	 */
	Rect getSlotRect( CardView cardView, int index ) {
		Rect r = new Rect();
		int slotCenters[] = cardView.getCardPainter().getSlotCenters();
		r.left = cardView.getLeft() + cardView.getCardPainter().getCardLeft();
		r.top = cardView.getTop() + slotCenters[ index ] -
				cardView.getCardPainter().getTextSize() / 4 -
				cardView.getCardPainter().getSlotHeight() / 2;
		r.right = cardView.getLeft() + cardView.getCardPainter().getCardLeft() + cardView.getCardPainter().getCardWidth();
		r.bottom = cardView.getTop() + slotCenters[ index ] -
				cardView.getCardPainter().getTextSize() / 4 + cardView.getCardPainter().getSlotHeight() / 2;
		r.top += cardView.getCardPainter().getBottomStripHeight() / 2;
		r.bottom += cardView.getCardPainter().getBottomStripHeight() / 2;
		r.top += getResources().getDimension( R.dimen.statusview_height );
		r.bottom += getResources().getDimension( R.dimen.statusview_height );
		return r;
	}

	CardRenderer getComputerCardViewCardPainter() {
		return ( (CardView) getRootView().findViewById( R.id.computerCardView ) ).getCardPainter();
	}

	Rect getComputerCardViewRect() {
		CardView cardView = getRootView().findViewById( R.id.computerCardView );
		Rect r = computeCardRect( cardView );
		// The computer rect is moved right by the card view's own width, on top of its getLeft.
		r.left += cardView.getWidth();
		r.right += cardView.getWidth();
		return r;
	}

	CardRenderer getPlayerCardViewCardPainter() {
		return ( (CardView) getRootView().findViewById( R.id.playerCardView ) ).getCardPainter();
	}

	Rect getPlayerCardViewRect() {
		return computeCardRect( getRootView().findViewById( R.id.playerCardView ) );
	}

	int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform dimen named status_bar_height; the result stays 0 when no
		// identifier is found.
		int resourceId = getResources().getIdentifier( "status_bar_height", "dimen", "android" );
		if ( resourceId > 0 ) {
			result = getResources().getDimensionPixelSize( resourceId );
		}
		return result;
	}

	Rect getStatusViewRect() {
		View statusView = getRootView().findViewById( R.id.statusView );
		return new Rect( statusView.getLeft(), statusView.getTop(), statusView.getRight(), statusView.getBottom() );
	}

	@Override
	protected void onDraw( Canvas canvas ) {
		drawOverlay( canvas );
	}

	@Override
	public void onSizeChanged( int width, int height, int old_width, int old_height ) {
		int w = 320;
		int h = 100;
		playerWinsArrow = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 );
		computerWinsArrow = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 );
		// Each arrow is decoded at a sampled size for 320 by 100 pixels, then scaled to half the
		// computer card's width and an eighth of its height as the renderer reports them now.
		// Example: a 200 by 320 card gives 100 by 40 arrows.
		playerWinsArrow = CardRenderer.decodeSampledBitmap(
				getResources(),
				R.drawable.playerwinsarrow,
				w,
				h );
		playerWinsArrow = Bitmap.createScaledBitmap(
				playerWinsArrow,
				getComputerCardViewCardPainter().getCardWidth() / 2,
				getComputerCardViewCardPainter().getCardHeight() / 8,
				false );
		computerWinsArrow = CardRenderer.decodeSampledBitmap(
				getResources(),
				R.drawable.computerwinsarrow,
				w,
				h );
		computerWinsArrow = Bitmap.createScaledBitmap(
				computerWinsArrow,
				getComputerCardViewCardPainter().getCardWidth() / 2,
				getComputerCardViewCardPainter().getCardHeight() / 8,
				false );
		drawArrow = CardRenderer.decodeSampledBitmap(
				getResources(),
				R.drawable.drawarrow,
				w,
				h );
		drawArrow = Bitmap.createScaledBitmap(
				drawArrow,
				getComputerCardViewCardPainter().getCardWidth() / 2,
				getComputerCardViewCardPainter().getCardHeight() / 8,
				false );

		weakHighlightPaint = new Paint();
		weakHighlightPaint.setAntiAlias( true );
		// The weak and strong paints differ only in alpha, 100 against 200.
		weakHighlightPaint.setColor( Color.argb( 100, 200, 0, 0 ) );
		weakHighlightPaint.setStyle( Paint.Style.STROKE );
		weakHighlightPaint.setStrokeWidth( 3 );
		weakHighlightPaint.setPathEffect( new DashPathEffect( new float[]{ 4, 4 }, 0 ) );
		weakHighlightPaint.setStrokeCap( Paint.Cap.ROUND );

		strongHighlightPaint = new Paint();
		strongHighlightPaint.setAntiAlias( true );
		strongHighlightPaint.setColor( Color.argb( 200, 200, 0, 0 ) );
		strongHighlightPaint.setStyle( Paint.Style.STROKE );
		strongHighlightPaint.setStrokeWidth( 3 );
		strongHighlightPaint.setPathEffect( new DashPathEffect( new float[]{ 4, 4 }, 0 ) );
		strongHighlightPaint.setStrokeCap( Paint.Cap.ROUND );

		densityDpi = getResources().getDisplayMetrics().densityDpi;
		// Example: 480 dpi gives a 36 px font and a strokeInset of 12 px.
		int fontSize = ( densityDpi * 12 ) / DisplayMetrics.DENSITY_DEFAULT;
		textPaint = new Paint();
		textPaint.setAntiAlias( true );
		textPaint.setColor( Color.BLACK );
		textPaint.setTextSize( fontSize );
		strokeInset = ( densityDpi * 4 ) / DisplayMetrics.DENSITY_DEFAULT;
	}

}
