/*
 * Deals a fresh game into the shared TurnManager on creation, then shows the table layout;
 * goToGameOver reports the winner in a toast and closes the activity.
 */
package com.ixdemex.daniel.ww2tanks_rerelease;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * The start: deals a new game and shows the card table.
 */
public class PlayCardGameActivity extends Activity {

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// Dealing comes before inflation, so views built by setContentView start from full piles.
		TurnManager.getInstance().newGame();
		setContentView( R.layout.activity_play_card_game );
	}

	/**
	 * Called when a round has left a pile empty: tells who won and ends the game.
	 */
	public void goToGameOver() {
		// An empty device pile means the player won; any other case is reported as a device win.
		boolean playerWins = TurnManager.getInstance().getComputerPile().size() == 0;
		Toast.makeText( this, playerWins ? "Game over: you win!" : "Game over: the device wins!", Toast.LENGTH_LONG ).show();
		finish();
	}
}
