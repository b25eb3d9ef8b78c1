/*
 * Draws one side's face-down pile: the view with id playerCardStackView shows the player pile and
 * any other id the computer pile, both read from the shared TurnManager on every draw. A
 * CardRenderer, resized in onSizeChanged, supplies the card back's position and the grid drawn
 * over it. An empty pile draws nothing.
 */
package com.ixdemex.daniel.ww2tanks_rerelease;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CardStackView extends View {

	private final Paint paint = new Paint();
	private TurnManager game = TurnManager.getInstance();
	private boolean isPlayerStack;
	private CardRenderer cardPainter;

	public CardStackView( Context context, AttributeSet attrs ) {
		super( context, attrs );
		isPlayerStack = getId() == R.id.playerCardStackView;
		cardPainter = new CardRenderer();
		// Before layout the width and height are zero; onSizeChanged re-initializes the renderer
		// with the real size.
		cardPainter.initialize( this, getWidth(), getHeight() );
	}

	public void drawCards( Canvas canvas ) {
		// Each stack draws its own side's pile, the same pairing CardView uses for the card views.
		TankCollection deck = isPlayerStack
				? game.getPlayerPile()
				: game.getComputerPile();
		final int cardCount = deck.size();
		if ( cardCount > 0 ) {
			canvas.drawBitmap(cardPainter.getCardBackBitmap(), cardPainter.getCardLeft(), cardPainter.getCardTop(), paint );
			cardPainter.drawGrid( canvas, cardCount );
		}
	}

	@Override
	protected void onDraw( Canvas canvas ) {
		drawCards( canvas );
	}

	@Override
	public void onSizeChanged( int w, int h, int oldw, int oldh ) {
		cardPainter.initialize( this, w, h );
	}

}
