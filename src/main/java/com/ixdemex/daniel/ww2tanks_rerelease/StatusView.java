/*
 * Draws two text lines from the shared game state on each onDraw: a prompt chosen from the
 * TurnManager flags, and both pile sizes. The view keeps no game state of its own beyond the
 * singleton it reads.
 */
package com.ixdemex.daniel.ww2tanks_rerelease;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The status line at the top of the screen: whose turn it is and what to tap, and both piles'
 * counts.
 */
public class StatusView extends View {

	private final Paint textPaint = new Paint();
	private TurnManager game = TurnManager.getInstance();

	public StatusView( Context context, AttributeSet attrs ) {
		super( context, attrs );
		textPaint.setAntiAlias( true );
		textPaint.setColor( Color.BLACK );
	}

	@Override
	protected void onDraw( Canvas canvas ) {
		String status;
		// The order of checks matters: computing comes before a resolved move, a resolved move
		// applies to either turn, and only then are the unresolved cases split by turn and move.
		if ( game.isComputing() ) {
			status = "Device's turn: the device is computing";
		} else if ( game.isMoveResolved() ) {
			status = ( game.isPlayerTurn() ? "Your turn" : "Device's turn" ) + ": tap a card to finish the round";
		} else if ( !game.isPlayerTurn() ) {
			status = "Device's turn: tap your card to show it";
		} else if ( game.getMove() == 0 ) {
			status = "Your turn: tap speed, range or weight";
		} else {
			status = "Your turn: tap the device's card";
		}
		// Each line takes half the height. Example: a height of 100 gives text size 33, baselines
		// at 41 and 91, and an indent of 25.
		int lineHeight = getHeight() / 2;
		textPaint.setTextSize( lineHeight * 2 / 3 );
		canvas.drawText( status, lineHeight / 2, lineHeight * 5 / 6, textPaint );
		canvas.drawText( "Player: " + game.getPlayerPile().size() + " cards    Device: "
				+ game.getComputerPile().size() + " cards", lineHeight / 2, lineHeight * 11 / 6, textPaint );
	}
}
